/*
 * Static helpers shared by the map fragments: each call works on the state held by an
 * IMapFragment, with the owning Fragment supplying the context, fragment managers and arguments.
 * onCreateView inflates a DrawerLayout with two drawers and a bottom sheet and asks for
 * permissions, and onResume runs init once they are granted. Opening a drawer or expanding the
 * sheet pushes a named, empty back-stack entry, and a back-stack listener closes whichever of the
 * two no longer owns the top entry, so Back closes them. Editing runs startEditing, then drawing,
 * then saveDrawing, which opens a feature or user-place dialog. buffer and BufferTask project a
 * geometry to UTM, buffer it in metres and return the ring in EPSG:4326.
 */
package com.garmeria.map.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.garmeria.common.BaseServiceHelper;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.ResourceUtils;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.UserGroup;
import com.garmeria.map.MapServiceHelper;
import com.garmeria.map.R;
import com.garmeria.map.contract.ClsFeature;
import com.garmeria.map.contract.KeyStyle;
import com.garmeria.map.contract.LayerExtendFieldHeader;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.MapService_GetLayerListResult;
import com.garmeria.map.contract.MapService_SessionWorkflowLog;
import com.garmeria.map.contract.MapService_SrvGetSessionResult;
import com.garmeria.map.contract.MapUserProfile;
import com.garmeria.map.contract.UserPlace;
import com.garmeria.map.contract.ClsExtendedFeature;
import com.garmeria.map.fragment.mobile_gis.FormConfigFragment;
import com.garmeria.map.fragment.tracking.TrackingChartFragment;
import com.garmeria.map.fragment.tracking.TrackingFragment;
import com.garmeria.map.fragment.tracking.TrackingHistoryFragment;
import com.garmeria.map.fragment.tracking.TrackingHistoryPathFragment;
import com.garmeria.map.task.GetLayerExtendFieldHeaderTask;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.PrecisionModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Holds no state of its own: all mutable UI state (drawers, sheet, cached child fragments, modes,
 * tasks) lives on the IMapFragment passed in, so the same helpers serve any fragment that
 * implements it.
 */
public class MapCommon {
    /**
     * Request code handed to requestPermissions; the owner's permission result is expected to
     * reach onRequestPermissionsResult, which re-checks both permissions itself.
     */
    public static final int REQUEST_PERMISSIONS = 0;
    /**
     * Name of the empty back-stack entry pushed while a drawer is open; popping it (e.g. with
     * Back) makes the back-stack listener close the drawers.
     */
    public static final String BACK_STACK_DRAWER_TAG = "map.back.stack.drawer.item";
    /**
     * Same marker for the bottom sheet, pushed only when the sheet reaches STATE_EXPANDED and
     * popped when it becomes hidden.
     */
    public static final String BACK_STACK_SHEET_TAG = "map.back.stack.sheet.item";

    /**
     * Request code for the panorama activity; onActivityResult acts only when it matches and the
     * result is RESULT_OK.
     */
    public static final int REQUEST_PANO = 101;
    /**
     * The three extra keys are used both ways: showPano writes them into the launch intent and
     * handlePano reads the same keys back from the result intent.
     */
    public static final String PANO_EXTRA_LNG = "com.garmeria.panorama.EXTRA_LNG";
    public static final String PANO_EXTRA_LAT = "com.garmeria.panorama.EXTRA_LAT";
    public static final String PANO_EXTRA_LAYER_SET = "com.garmeria.panorama.EXTRA_LAYER_SET";

    /**
     * Order matters: the back-stack listener and permission request are set up first, then every
     * view lookup below searches inside the inflated drawer layout, so it must be stored before
     * the drawers, root view and sheet are fetched.
     */
    public static void onCreateView(Fragment owner, IMapFragment fragment, @NonNull LayoutInflater inflater, ViewGroup container) {
        setupFragmentManager(owner, fragment);
        setPermissionsGranted(owner, fragment);

        // The inflated root is the DrawerLayout itself; the caller's fragment reads it back
        // through getDrawerLayout.
        fragment.setDrawerLayout((DrawerLayout) inflater.inflate(R.layout.fragment_map_base, container, false));
        // The listener keeps the drawer's open state mirrored on the back stack (see
        // getDrawerListener).
        fragment.getDrawerLayout().addDrawerListener(getDrawerListener(owner));
        // Locking closed stops swipe gestures from opening either drawer; drawers are opened only
        // through drawerSwitch calls.
        fragment.getDrawerLayout().setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        fragment.setDrawerRight(fragment.getDrawerLayout().findViewById(R.id.drawer_right));
        fragment.setDrawerLeft(fragment.getDrawerLayout().findViewById(R.id.drawer_left));
        fragment.setRootView(fragment.getDrawerLayout().findViewById(R.id.rootView));

        // The sheet starts hidden and is raised by the show* helpers, which set STATE_EXPANDED
        // after putting a fragment in sheet_container.
        fragment.setSheetBehavior(BottomSheetBehavior.from(fragment.getDrawerLayout().findViewById(R.id.sheet)));
        fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
        fragment.getSheetBehavior().setBottomSheetCallback(getBottomSheetCallback(owner, fragment));
    }

    /**
     * Ignores the raw grant results and re-queries both permissions, so the flag is true only when
     * storage and fine location are both held; otherwise a message dialog is shown and onResume
     * keeps skipping init.
     */
    public static void onRequestPermissionsResult(@NonNull Fragment owner, @NonNull IMapFragment fragment) {
        if (owner.getContext() != null) {
            fragment.setPermissionsGranted(Utils.hasPermissionExternalStorage(owner.getContext()) && Utils.hasPermissionLocation(owner.getContext()));
            if (!fragment.getPermissionsGranted())
                new AlertDialog.Builder(owner.getContext())
                        .setMessage("Permission Error")
                        .show();
        }
    }

    /**
     * init runs at most once per attachment and only after permissions are granted; onDetach
     * clears the flag so a re-attached fragment initialises again.
     */
    public static void onResume(@NonNull IMapFragment fragment) {
        if (!fragment.getInitialized() && fragment.getPermissionsGranted()) {
            fragment.init();
            fragment.setInitialized(true);
        }

        // When the back button is visible a single feature is being shown from the layer options
        // list, so that dialog is kept hidden on resume instead of reappearing over the map.
        if (fragment.getButtonBack() != null && fragment.getButtonBack().getVisibility() == View.VISIBLE) {
            fragment.getButtonBack().setVisibility(View.VISIBLE);
            fragment.getLayerOptionsFragment().hideDialog();
        }
    }

    public static void onDetach(@NonNull IMapFragment fragment) {
        fragment.setInitialized(false);
    }

    /**
     * Owners forward their onActivityResult here; any request code other than REQUEST_PANO is
     * ignored.
     */
    public static void onActivityResult(@NonNull Fragment owner, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PANO && resultCode == Activity.RESULT_OK)
            handlePano(owner, data);
    }

    /**
     * Does nothing without a context. The activity is addressed by class name, and the layer-set
     * extra is only added when non-empty, so handlePano can tell the two cases apart.
     */
    public static void showPano(@NonNull Fragment owner, double lng, double lat, String layerSet) {
        if (owner.getContext() != null) {
            Intent intent = new Intent();
            intent.setClassName(owner.getContext(), "com.garmeria.panorama.PanoActivity");
            intent.putExtra(PANO_EXTRA_LNG, lng);
            intent.putExtra(PANO_EXTRA_LAT, lat);
            if (!TextUtils.isEmpty(layerSet))
                intent.putExtra(PANO_EXTRA_LAYER_SET, layerSet);
            owner.startActivityForResult(intent, REQUEST_PANO);
        }
    }

    /**
     * Relaunches the panorama only when the result carries a non-empty layer set, at the returned
     * coordinates; a missing coordinate extra defaults to 0.
     */
    public static void handlePano(@NonNull Fragment owner, @NonNull Intent data) {
        if (!TextUtils.isEmpty(data.getStringExtra(PANO_EXTRA_LAYER_SET)))
            showPano(owner, data.getDoubleExtra(PANO_EXTRA_LNG, 0), data.getDoubleExtra(PANO_EXTRA_LAT, 0), data.getStringExtra(PANO_EXTRA_LAYER_SET));
    }

    /**
     * Registers on the owner's own fragment manager (not the child one), where the drawer and
     * sheet markers are pushed; nothing is registered when the owner has no manager yet.
     */
    public static void setupFragmentManager(@NonNull Fragment owner, IMapFragment fragment) {
        FragmentManager fragmentManager = owner.getFragmentManager();
        if (fragmentManager != null)
            fragmentManager.addOnBackStackChangedListener(() -> {
                if (!BACK_STACK_DRAWER_TAG.equals(getLastBackStackEntry(owner)) && fragment.getDrawerLayout() != null) {
                    fragment.getDrawerLayout().closeDrawers();
                }

                if (!BACK_STACK_SHEET_TAG.equals(getLastBackStackEntry(owner)) && fragment.getSheetBehavior() != null) {
                    fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
                }
            });
    }

    /**
     * Returns the name of the topmost back-stack entry, or null when the owner has no fragment
     * manager or the stack is empty.
     */
    @Nullable
    public static String getLastBackStackEntry(@NonNull Fragment owner) {
        FragmentManager fragmentManager = owner.getFragmentManager();
        int stackCount = fragmentManager != null ? fragmentManager.getBackStackEntryCount() : 0;
        FragmentManager.BackStackEntry backStackEntry = stackCount > 0 ? fragmentManager.getBackStackEntryAt(stackCount - 1) : null;
        return backStackEntry != null ? backStackEntry.getName() : null;
    }

    /**
     * Requests both permissions in one call when either is missing; the answer arrives
     * asynchronously through onRequestPermissionsResult, so the flag set here may still be false
     * on the first onResume.
     */
    public static void setPermissionsGranted(@NonNull Fragment owner, @NonNull IMapFragment fragment) {
        fragment.setPermissionsGranted(Utils.hasPermissionExternalStorage(owner.getContext()) && Utils.hasPermissionLocation(owner.getContext()));
        if (!fragment.getPermissionsGranted()) {
            owner.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS);
        }
    }

    /**
     * Keeps the drawer in sync with the back stack: opening pushes one marker, closing pops it.
     */
    public static DrawerLayout.DrawerListener getDrawerListener(@NonNull Fragment owner) {
        return new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                // The top-of-stack check stops a second marker being pushed when a drawer opens
                // while the first is still on top.
                if (!BACK_STACK_DRAWER_TAG.equals(getLastBackStackEntry(owner)) && owner.getFragmentManager() != null)
                    owner.getFragmentManager().beginTransaction().addToBackStack(BACK_STACK_DRAWER_TAG).commit();
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Pops only when the drawer marker is on top, so closing a drawer never removes an
                // entry that belongs to the sheet or another transaction.
                if (BACK_STACK_DRAWER_TAG.equals(getLastBackStackEntry(owner)) && owner.getFragmentManager() != null)
                    owner.getFragmentManager().popBackStack();
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        };
    }

    /**
     * The sheet callback both syncs the back stack and keeps the map's visible area above the
     * sheet while it moves.
     */
    public static BottomSheetBehavior.BottomSheetCallback getBottomSheetCallback(@NonNull Fragment owner, IMapFragment fragment) {
        return new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                handleSheetStateChanged(owner, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // Bottom padding equals the part of the sheet visible on screen: with a drawer
                // layout 1000 px tall and the sheet top at 600 px the root view gets 400 px of
                // padding, then the map is redrawn for the new area.
                fragment.getRootView().setPadding(0, 0, 0, fragment.getDrawerLayout().getHeight() - bottomSheet.getTop());
                fragment.refreshMap();
            }
        };
    }

    /**
     * Only the hidden and expanded states touch the back stack; collapsed, dragging and settling
     * states leave it as is. Hiding pops the sheet marker if it is on top, expanding pushes it if
     * it is not already there.
     */
    public static void handleSheetStateChanged(@NonNull Fragment owner, int newState) {
        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
            if (BACK_STACK_SHEET_TAG.equals(getLastBackStackEntry(owner)) && owner.getFragmentManager() != null)
                owner.getFragmentManager().popBackStack();
        } else if (newState == BottomSheetBehavior.STATE_EXPANDED && !BACK_STACK_SHEET_TAG.equals(getLastBackStackEntry(owner)) && owner.getFragmentManager() != null) {
            owner.getFragmentManager().beginTransaction().addToBackStack(BACK_STACK_SHEET_TAG).commit();
        }
    }

    /**
     * Builds a comma-separated list of single-quoted GUIDs, the user's first and then each group's
     * in order, e.g. 'u1','g1','g2'; duplicates are kept, a null group list gives just the user,
     * and a null user gives null.
     */
    @Nullable
    public static String getIdList(User user) {
        if (user != null) {
            StringBuilder idList = new StringBuilder("'" + user.getGUID().toString() + "'");
            if (user.getGroups() != null)
                for (UserGroup userGroup : user.getGroups()) {
                    idList.append(",").append("'").append(userGroup.getGUID()).append("'");
                }
            return idList.toString();
        }
        return null;
    }

    /**
     * Same ids as getIdList but as UUIDs with duplicates dropped, e.g. a group whose GUID equals
     * an earlier entry is skipped; returns null for a null user.
     */
    public static List<UUID> getIds(User user) {
        if (user != null) {
            List<UUID> ids = new ArrayList<>();
            ids.add(user.getGUID());
            if (user.getGroups() != null)
                for (UserGroup userGroup : user.getGroups()) {
                    if (!ids.contains(userGroup.getGUID()))
                        ids.add(userGroup.getGUID());
                }
            return ids;
        }
        return null;
    }

    /**
     * The profile's layer string wins whenever a profile exists, even if it is empty (giving an
     * empty list); only a null profile falls back to the config key.
     */
    public static List<Integer> getDefaultLayers(MapUserProfile mapUserProfile) {
        List<Integer> layers = new ArrayList<>();
        String layersStr = mapUserProfile != null ? mapUserProfile.getSetLayerOn() : EsupFactory.getConfigString("setting.map.init.key", "");
        if (!TextUtils.isEmpty(layersStr)) {
            // Separators may be comma, '#' or '-', so "3,7#12" yields [3, 7, 12]; any token that
            // is not an integer, including an empty one between two separators, makes parseInt
            // throw NumberFormatException.
            String[] layersStrArray = layersStr.split("[,#-]");
            for (String layerStr : layersStrArray) {
                layers.add(Integer.parseInt(layerStr));
            }
        }
        return layers;
    }

    public static int getDefaultZoom(MapUserProfile mapUserProfile) {
        // A profile scale is used only when positive; otherwise the configured zoom, defaulting to
        // "6", is parsed and a non-integer value throws.
        return mapUserProfile != null && mapUserProfile.getMapScale() > 0 ? mapUserProfile.getMapScale() : Integer.parseInt(EsupFactory.getConfigString("setting.map.init.zoom", "6"));
    }

    public static double getDefaultX(MapUserProfile mapUserProfile) {
        // The profile centre is used only when it is a number above 0.000001, so a zero or
        // negative longitude falls back to the configured one (default 53.0).
        return mapUserProfile != null && !Double.isNaN(mapUserProfile.getCenterX()) && mapUserProfile.getCenterX() > .000001 ? mapUserProfile.getCenterX() : Double.parseDouble(EsupFactory.getConfigString("setting.map.init.lng", "53.0"));
    }

    public static double getDefaultY(MapUserProfile mapUserProfile) {
        // Same rule for latitude, falling back to the configured value (default 32.0).
        return mapUserProfile != null && !Double.isNaN(mapUserProfile.getCenterY()) && mapUserProfile.getCenterY() > .000001 ? mapUserProfile.getCenterY() : Double.parseDouble(EsupFactory.getConfigString("setting.map.init.lat", "32.0"));
    }

    /**
     * Needs the root view set first. The tracking item is hidden without the tracking resource
     * permission, and the changes item is shown only when versioning is enabled.
     */
    public static void initToolbarMain(@NonNull IMapFragment fragment, List<Permission> permissions, Toolbar.OnMenuItemClickListener menuItemClickListener) {
        fragment.setToolbarMain(fragment.getRootView().findViewById(R.id.toolbar_main));
        fragment.getToolbarMain().inflateMenu(R.menu.menu_main);
        fragment.getToolbarMain().setOnMenuItemClickListener(menuItemClickListener);
        if (!ResourceUtils.hasPermission(permissions, Constants.RESOURCE_ID_TRACKING))
            fragment.getToolbarMain().getMenu().findItem(R.id.tracking).setVisible(false);
        fragment.getToolbarMain().getMenu().findItem(R.id.changes).setVisible(fragment.isVersioningEnabled());
    }

    /**
     * Inflates the edit menu into the edit toolbar; startEditing later makes this toolbar visible.
     */
    public static void initToolbarEdit(@NonNull IMapFragment fragment, Toolbar.OnMenuItemClickListener menuItemClickListener) {
        fragment.setToolbarEdit(fragment.getRootView().findViewById(R.id.toolbar_edit));
        fragment.getToolbarEdit().inflateMenu(R.menu.menu_edit);
        fragment.getToolbarEdit().setOnMenuItemClickListener(menuItemClickListener);
    }

    /**
     * The back button returns from a single shown feature to the layer options dialog that
     * showFeature hid.
     */
    public static void initButtonBack(@NonNull IMapFragment fragment) {
        fragment.setButtonBack(fragment.getRootView().findViewById(R.id.back));
        fragment.getButtonBack().setOnClickListener((view) -> showLayerOptions(fragment));
    }

    /**
     * The layers panel receives the serialized cookie and the user's quoted id list as arguments
     * and replaces whatever is in the right drawer container.
     */
    public static void initLayersFragment(@NonNull Fragment owner, @NonNull IMapFragment fragment, LayersFragment.LayersListener layersListener) {
        Bundle args = new Bundle();
        args.putString("arg.cookie", HttpUtil.serializeCookie(fragment.getCookie()));
        args.putString("arg.id.list", MapCommon.getIdList(fragment.getUser()));
        fragment.setLayersFragment(new LayersFragment());
        fragment.getLayersFragment().setArguments(args);
        fragment.getLayersFragment().setLayersListener(layersListener);
        owner.getChildFragmentManager().beginTransaction().replace(R.id.drawer_right_container, fragment.getLayersFragment()).commit();
    }

    /**
     * Acts only when the drawer's state differs from the requested one, so repeated calls are
     * harmless and trigger no extra drawer events.
     */
    public static void drawerSwitch(@NonNull IMapFragment fragment, int gravity, boolean open) {
        if (open && !fragment.getDrawerLayout().isDrawerOpen(gravity))
            fragment.getDrawerLayout().openDrawer(gravity);
        if (!open && fragment.getDrawerLayout().isDrawerOpen(gravity))
            fragment.getDrawerLayout().closeDrawer(gravity);
    }

    /**
     * The search fragment is created once and cached on the map fragment, so the listener and
     * arguments from the first call stay in use on later calls.
     */
    public static void showSearch(Fragment owner, @NonNull IMapFragment fragment, SearchFragment.SearchListener listener) {
        if (fragment.getSearchFragment() == null) {
            SearchFragment searchFragment = new SearchFragment();
            searchFragment.setArguments(owner.getArguments());
            searchFragment.setListener(listener);
            fragment.setSearchFragment(searchFragment);
        }
        owner.getChildFragmentManager().beginTransaction().replace(R.id.sheet_container, fragment.getSearchFragment()).commit();
        // Expanding the sheet fires handleSheetStateChanged, which pushes the sheet marker so Back
        // hides it.
        fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Cached like the search fragment, but placed in the left drawer, which is then opened.
     */
    public static void showTracking(Fragment owner, @NonNull IMapFragment fragment, TrackingFragment.TrackingListener listener) {
        if (fragment.getTrackingFragment() == null) {
            TrackingFragment trackingLogFragment = new TrackingFragment();
            trackingLogFragment.setArguments(owner.getArguments());
            trackingLogFragment.setTrackingListener(listener);
            fragment.setTrackingFragment(trackingLogFragment);
        }
        owner.getChildFragmentManager().beginTransaction().replace(R.id.drawer_left_container, fragment.getTrackingFragment()).commit();
        MapCommon.drawerSwitch(fragment, GravityCompat.START, true);
    }

    /**
     * Gson-serializes the change, its workflow logs and the layer key style into a copy of the
     * list fragment's arguments; the change screen's callback closes the dialog and reloads the
     * list so the edited change is refreshed.
     */
    public static void showChange(@NonNull ChangesFragment owner, MapService_SrvGetSessionResult change, List<MapService_SessionWorkflowLog> workflows, KeyStyle keyStyle) {
        MapDialogFragment dialogFragment = new MapDialogFragment();

        Gson gson = new Gson();
        Bundle changeArgs = new Bundle(owner.getArguments());
        changeArgs.putString("arg.change", gson.toJson(change));
        changeArgs.putString("arg.logs", gson.toJson(workflows));
        changeArgs.putString("arg.key.style", gson.toJson(keyStyle));
        ChangeFragment changeFragment = new ChangeFragment();
        changeFragment.setArguments(changeArgs);
        changeFragment.setCallbacks(() -> {
            dialogFragment.dismiss();
            owner.load();
        });

        dialogFragment.show(owner.getChildFragmentManager(), "LayerChange");
        dialogFragment.addFragment("تغییرات لایه", changeFragment);
    }

    /**
     * Opens the list of layer changes in a dialog; each item click fetches the data needed for its
     * detail screen in two steps.
     */
    public static void showChanges(@NonNull Fragment fragment) {
        MapDialogFragment dialogFragment = new MapDialogFragment();

        ChangesFragment changesFragment = new ChangesFragment();
        changesFragment.setArguments(new Bundle(fragment.getArguments()));
        changesFragment.setListener(new ChangesFragment.ChangesListener() {
            @Override
            public void onItemClick(MapService_SrvGetSessionResult change) {
                // Indeterminate, non-cancelable progress dialog kept open across both requests and
                // dismissed on success or on either failure.
                ProgressDialog progressDialog = ProgressDialog.show(fragment.getContext(), "", "", true, false);

                BaseServiceHelper.Callback<List<MapService_SessionWorkflowLog>> workflowsLoaded = new BaseServiceHelper.Callback<List<MapService_SessionWorkflowLog>>() {
                    @Override
                    public void onResponse(List<MapService_SessionWorkflowLog> workflows) {
                        progressDialog.setMessage(fragment.getString(R.string.prompt_get_layer_header));
                        // Second step, started only after the workflow logs arrive: the key style
                        // is fetched by the change's layer id, and only then is showChange called
                        // with both results.
                        MapServiceHelper.GetKeyStyleAsync(change.getNidLayer().toString(), new BaseServiceHelper.Callback<KeyStyle>() {
                            @Override
                            public void onResponse(KeyStyle keyStyle) {
                                progressDialog.dismiss();
                                showChange(changesFragment, change, workflows, keyStyle);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                progressDialog.dismiss();
                                Logger.log(error);
                                ToastEx.show(fragment.getContext(), R.string.error_get_layer_header);
                            }
                        });
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        progressDialog.dismiss();
                        Logger.log(error);
                        ToastEx.show(fragment.getContext(), R.string.error_get_change);
                    }
                };
                // First step: workflow logs are requested by session id; the message is updated
                // before the key-style request so the user sees which step is running.
                progressDialog.setMessage(fragment.getString(R.string.prompt_get_change));
                MapServiceHelper.GetMapService_SessionWorkflowLogAsync(change.getNidSession(), workflowsLoaded);
            }

            @Override
            public void onRefresh() {

            }
        });

        dialogFragment.show(fragment.getChildFragmentManager(), "LayerChanges");
        dialogFragment.addFragment(fragment.getString(R.string.menu_main_changes), changesFragment);
    }

    /**
     * The places fragment is created once with the account id of the user passed on that first
     * call; later calls just reattach it in the left drawer and open it.
     */
    public static void showUserPlaces(Fragment owner, @NonNull IMapFragment fragment, User user, UserPlacesFragment.UserPlacesListener listener) {
        if (fragment.getUserPlacesFragment() == null) {
            Bundle args = new Bundle(owner.getArguments());
            args.putString("arg.account.id", user.getGUID().toString());
            UserPlacesFragment userPlacesFragment = new UserPlacesFragment();
            userPlacesFragment.setArguments(args);
            userPlacesFragment.setListener(listener);
            fragment.setUserPlacesFragment(userPlacesFragment);
        }
        owner.getChildFragmentManager().beginTransaction().replace(R.id.drawer_left_container, fragment.getUserPlacesFragment()).commit();
        drawerSwitch(fragment, GravityCompat.START, true);
    }

    /**
     * A successful save closes the dialog and reloads the places list only if that list has
     * already been created.
     */
    public static void showAddUserPlaceDialog(@NonNull Fragment fragment, @NonNull IMapFragment mapFragment, UserPlace userPlace) {
        MapDialogFragment dialogFragment = new MapDialogFragment();
        AddUserPlaceFragment addUserPlaceFragment = new AddUserPlaceFragment();
        addUserPlaceFragment.setAddUserPlaceListener(() -> {
            dialogFragment.dismiss();
            if (mapFragment.getUserPlacesFragment() != null)
                mapFragment.getUserPlacesFragment().load();
        });
        Bundle args = new Bundle();
        args.putString("arg.cookie", HttpUtil.serializeCookie(mapFragment.getCookie()));
        args.putString("arg.user.place", new Gson().toJson(userPlace));
        addUserPlaceFragment.setArguments(args);
        dialogFragment.addFragment("افزودن موقعیت", addUserPlaceFragment);
        dialogFragment.show(fragment.getChildFragmentManager(), "AddUserPlace");
    }

    /**
     * Unlike the cached panels, a new LocationFragment is built on every call with the coordinates
     * and address text.
     */
    public static void showLocationInfo(@NonNull Fragment owner, @NonNull IMapFragment fragment, double lat, double lng, String address, LocationFragment.LocationListener listener) {
        Bundle args = new Bundle();
        args.putDouble("arg.lat", lat);
        args.putDouble("arg.lng", lng);
        args.putString("arg.data", address);
        LocationFragment locationFragment = new LocationFragment();
        locationFragment.setArguments(args);
        locationFragment.setLocationListener(listener);
        owner.getChildFragmentManager().beginTransaction().replace(R.id.drawer_left_container, locationFragment).commit();
        drawerSwitch(fragment, GravityCompat.START, true);
    }

    /**
     * Re-shows the existing layer options dialog and hides the back button; the options fragment
     * must already exist.
     */
    public static void showLayerOptions(@NonNull IMapFragment fragment) {
        fragment.getButtonBack().setVisibility(View.GONE);
        fragment.getLayerOptionsFragment().showDialog();
    }

    /**
     * Headers are cached on the node: the first call loads them through loadHeaders, stores them
     * and then opens the options, later calls open directly; no WKT geometries are passed in
     * either case.
     */
    public static void showLayerOptions(@NonNull Fragment owner, @NonNull IMapFragment fragment, @NonNull MapLayerNode node, boolean indirectEnabled) {
        if (node.getLayerHeaders() != null) {
            openLayerOptions(owner, fragment, node, new String[0], indirectEnabled);
        } else {
            loadHeaders(owner, fragment, node, (headers) -> {
                node.setLayerHeaders(Arrays.asList(headers));
                openLayerOptions(owner, fragment, node, new String[0], indirectEnabled);
            });
        }
    }

    /**
     * Variant with indirect saving disabled.
     */
    public static void showLayerOptions(@NonNull Fragment owner, @NonNull IMapFragment fragment, @NonNull MapLayerNode node) {
        showLayerOptions(owner, fragment, node, false);
    }

    /**
     * The history fragment is created once, but its location is replaced on every call so the
     * sheet shows the newly chosen tracking point.
     */
    public static void showTrackingHistory(@NonNull Fragment owner, @NonNull IMapFragment fragment, TrackingLocation trackingLocation, TrackingHistoryFragment.Listener listener) {
        if (fragment.getTrackingHistoryFragment() == null) {
            fragment.setTrackingHistoryFragment(new TrackingHistoryFragment());
            fragment.getTrackingHistoryFragment().setArguments(owner.getArguments());
            fragment.getTrackingHistoryFragment().setListener(listener);
        }
        fragment.getTrackingHistoryFragment().setLocation(trackingLocation);

        owner.getChildFragmentManager().beginTransaction().replace(R.id.sheet_container, fragment.getTrackingHistoryFragment()).commit();
        fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Same pattern as showTrackingHistory for the path history view.
     */
    public static void showTrackingPathHistory(@NonNull Fragment owner, @NonNull IMapFragment fragment, TrackingLocation trackingLocation, TrackingHistoryPathFragment.Listener listener) {
        if (fragment.getTrackingHistoryPathFragment() == null) {
            fragment.setTrackingHistoryPathFragment(new TrackingHistoryPathFragment());
            fragment.getTrackingHistoryPathFragment().setArguments(owner.getArguments());
            fragment.getTrackingHistoryPathFragment().setListener(listener);
        }
        fragment.getTrackingHistoryPathFragment().setLocation(trackingLocation);

        owner.getChildFragmentManager().beginTransaction().replace(R.id.sheet_container, fragment.getTrackingHistoryPathFragment()).commit();
        fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * The chart needs the full screen height, so the sheet and its container are switched to
     * MATCH_PARENT and a relayout is requested before the chart fragment is attached.
     */
    public static void showTrackingChart(@NonNull Fragment owner, @NonNull IMapFragment fragment) {
        LinearLayout sheet = fragment.getDrawerLayout().findViewById(R.id.sheet);
        ViewGroup.LayoutParams lp = sheet.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        sheet.setLayoutParams(lp);

        FrameLayout frameLayout = fragment.getDrawerLayout().findViewById(R.id.sheet_container);
        lp = frameLayout.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(lp);
        frameLayout.invalidate();
        fragment.getDrawerLayout().invalidate();
        fragment.getDrawerLayout().requestLayout();

        if (fragment.getTrackingChartFragment() == null) {
            fragment.setTrackingChartFragment(new TrackingChartFragment());
            // The chart's listener hides the sheet, which also pops the sheet marker through
            // handleSheetStateChanged.
            fragment.getTrackingChartFragment().setListener(() -> fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN));
        }
        fragment.getTrackingChartFragment().getView();

        owner.getChildFragmentManager().beginTransaction().replace(R.id.sheet_container, fragment.getTrackingChartFragment()).commit();
        fragment.getSheetBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Runs only one header request at a time: while a task is stored on the fragment, further
     * calls are ignored and their callbacks never run. The task field is cleared in the completion
     * callback, which allows the next request.
     */
    public static void loadHeaders(@NonNull Fragment owner, @NonNull IMapFragment fragment, MapLayerNode node, GetData<LayerExtendFieldHeader[]> headersLoaded) {
        if (fragment.getLayerHeaderTask() == null) {
            // A progress dialog is shown only when a context is available; its message is the
            // header-loading prompt.
            ProgressDialog progressDialog = owner.getContext() != null ? ProgressDialog.show(owner.getContext(), "", owner.getContext().getString(R.string.prompt_get_layer_header), true, false) : null;
            fragment.setLayerHeaderTask(new GetLayerExtendFieldHeaderTask(fragment.getCookie(), fragment.getUser(), fragment.getPermissions(), node, (headers, exception) -> {
                if (progressDialog != null)
                    progressDialog.dismiss();
                // On success the headers go to the caller; on failure (null headers) only a toast
                // is shown and headersLoaded is not invoked.
                if (headers != null) {
                    if (headersLoaded != null)
                        headersLoaded.onResult(headers);
                } else {
                    if (owner.getContext() != null)
                        ToastEx.show(owner.getContext(), R.string.error_get_layer_header);
                }
                fragment.setLayerHeaderTask(null);
            }));
            fragment.getLayerHeaderTask().execute();
        }
    }

    /**
     * Dismissing can throw, for example after the fragment state is saved; the error is logged and
     * the field is cleared anyway so the next openLayerOptions builds a fresh dialog.
     */
    public static void closeLayerOptions(@NonNull IMapFragment fragment) {
        if (fragment.getLayerOptionsFragment() != null) {
            try {
                fragment.getLayerOptionsFragment().dismiss();
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        fragment.setLayerOptionsFragment(null);
    }

    /**
     * Identity comparison: asking again for the node already shown only re-shows the open dialog,
     * with its original WKT array and tabs; a different node closes the old dialog and builds a
     * new one.
     */
    public static void openLayerOptions(@NonNull Fragment owner, @NonNull IMapFragment fragment, MapLayerNode node, String[] wktArray, boolean indirectEnabled) {
        if (fragment.getLayerOptionsNode() != node) {
            closeLayerOptions(fragment);
            fragment.setLayerOptionsNode(node);

            Bundle args = new Bundle(owner.getArguments());
            args.putString("arg.node", new Gson().toJson(node));
            args.putStringArray("arg.wkt.array", wktArray);
            FeaturesFragment featuresFragment = new FeaturesFragment();
            featuresFragment.setArguments(args);
            featuresFragment.setFeaturesListener(new FeaturesFragment.FeaturesListener() {
                @Override
                public void onFeatureShow(ClsExtendedFeature feature) {
                    showFeature(fragment, feature);
                }

                @Override
                public void onFeatureEdit(ClsExtendedFeature feature) {
                    // Reads the options node at click time; the dismiss listener below clears it
                    // to null once the dialog is closed.
                    editFeature(owner, fragment, feature, fragment.getLayerOptionsNode(), indirectEnabled);
                }
            });
            featuresFragment.setContextMenuListener(fragment.getFeaturesContextMenu());

            fragment.setLayerOptionsFragment(new MapDialogFragment());
            // On dismiss the node is forgotten, so the next request for the same node rebuilds the
            // dialog instead of re-showing a closed one.
            fragment.getLayerOptionsFragment().setMapDialogListener(() -> {
                fragment.setLayerOptionsNode(null);
                if (fragment.getButtonBack() != null)
                    fragment.getButtonBack().setVisibility(View.GONE);
            });
            fragment.getLayerOptionsFragment().show(owner.getChildFragmentManager(), "LayerOptions");
            fragment.getLayerOptionsFragment().addFragment("لیست عارضه", featuresFragment);

            Bundle argsFeaturesFilter = new Bundle(owner.getArguments());
            argsFeaturesFilter.putString("arg.node", new Gson().toJson(node));
            FeaturesFilterFragment featuresFilterFragment = new FeaturesFilterFragment();
            featuresFilterFragment.setArguments(argsFeaturesFilter);
            // The filter tab feeds its result straight into the feature list tab through
            // setFilter.
            featuresFilterFragment.setCallbacks(featuresFragment::setFilter);
            fragment.getLayerOptionsFragment().addFragment("فیلتر", featuresFilterFragment);

            // The form configuration tab is added only when indirect saving is enabled and the
            // user has the form-config resource permission.
            if (indirectEnabled && ResourceUtils.hasPermission(fragment.getPermissions(), Constants.RESOURCE_ID_MOBILE_GIS_FORM_CONFIG)) {
                Bundle argsFormConfig = new Bundle(owner.getArguments());
                argsFormConfig.putString("arg.node", new Gson().toJson(node));
                FormConfigFragment formConfigFragment = new FormConfigFragment();
                formConfigFragment.setArguments(argsFormConfig);
                fragment.getLayerOptionsFragment().addFragment("تنظیمات فرم", formConfigFragment);
            }
        } else {
            showLayerOptions(fragment);
        }
    }

    /**
     * The dialog gets the node, the feature and, when editing an existing one, its record as JSON,
     * plus the indirect-save flag; a successful send closes the dialog and shows a toast.
     */
    public static void showFeatureDialog(@NonNull Fragment owner, @NonNull IMapFragment fragment, MapLayerNode node, ClsFeature feature, ClsExtendedFeature featureRecord, boolean indirectEnabled) {
        Bundle args = new Bundle(owner.getArguments());
        args.putString("arg.cookie", HttpUtil.serializeCookie(fragment.getCookie()));
        args.putString("arg.node", new Gson().toJson(node));
        args.putString("arg.feature", new Gson().toJson(feature));
        if (featureRecord != null)
            args.putString("arg.feature.data", new Gson().toJson(featureRecord));
        args.putBoolean("arg.save.indirect", indirectEnabled);

        MapDialogFragment dialogFragment = new MapDialogFragment();
        FeatureFragment featureFragment = new FeatureFragment();
        featureFragment.setArguments(args);
        featureFragment.setFeatureListener(() -> {
            dialogFragment.dismiss();
            if (owner.getContext() != null)
                ToastEx.show(owner.getContext(), "ارسال موفق");
        });
        dialogFragment.addFragment("عارضه", featureFragment);
        dialogFragment.show(owner.getChildFragmentManager(), "Feature");
    }

    /**
     * Geofence check. A negative configured distance (default -1) disables it and returns true;
     * otherwise the user's location is required and the nearest distance to the WKT must not
     * exceed the limit, e.g. limit 50 and distance 30 passes, distance 80 shows both values and
     * returns false.
     */
    public static boolean checkDistance(Context context, double[] latLng, String wkt) {
        int validDistance = Integer.parseInt(EsupFactory.getConfigString("setting.map.geo_fence.distance", "-1"));
        if (validDistance >= 0) {
            if (latLng != null) {
                int distance = com.garmeria.map.Utils.getMinDistance(wkt, latLng);
                if (distance <= validDistance)
                    return true;
                else
                    ToastEx.show(context, "عدم رعایت فاصله" + "\n" + "فاصله مجاز " + validDistance + " فاصله کنونی " + distance);
            } else {
                ToastEx.show(context, R.string.error_user_location);
            }
            return false;
        }
        return true;
    }

    /**
     * Only Feature and POI drawing modes do anything; Unknown and Identify fall through the
     * switch. A null drawn geometry shows an error.
     */
    public static void saveDrawing(@NonNull Fragment owner, @NonNull IMapFragment fragment, boolean indirectEnabled) {
        Geometry geom = fragment.getEditingGeometry();
        if (geom != null) {
            switch (fragment.getMapDrawingMode()) {
                case Feature:
                    MapLayerNode layerNode = fragment.getLayerEditingNode();
                    if (layerNode != null) {
                        MapService_GetLayerListResult layer = layerNode.getLayer();
                        if (layer.isAllowEdit()) {
                            int geomType = layer.getGeomType();
                            GeometryType geometryType = fragment.getGeometryType();
                            // Layer geometry codes: 0 accepts any drawn type, 1 only a line, 2
                            // only a polygon, 3 only a point; any other combination shows a type
                            // error.
                            if ((geomType == 0) || (geomType == 1 && geometryType == GeometryType.LineString) || (geomType == 2 && geometryType == GeometryType.Polygon) || (geomType == 3 && geometryType == GeometryType.Point)) {
                                // The new feature dialog opens only after the geofence check
                                // passes, using a feature built from the drawn WKT with no GUID.
                                if (checkDistance(owner.getContext(), fragment.getUserLatLon(), geom.toText()))
                                    showFeatureDialog(owner, fragment, layerNode, MapCommon.getFeature(geom.toText(), layer, fragment.getUser()), null, indirectEnabled);
                            } else {
                                ToastEx.show(owner.getContext(), R.string.error_feature_type);
                            }
                        } else
                            ToastEx.show(owner.getContext(), R.string.error_permission_edit);
                    } else
                        ToastEx.show(owner.getContext(), R.string.error_layer_node);
                    break;
                case POI:
                    // In POI mode the drawn geometry becomes a user place for the current user and
                    // goes to the add-place dialog.
                    UserPlace userPlace = new UserPlace();
                    userPlace.setNidAccount(fragment.getUser().getGUID().toString());
                    userPlace.setWKT(geom.toText());
                    MapCommon.showAddUserPlaceDialog(owner, fragment, userPlace);
                    break;
            }
        } else {
            ToastEx.show(owner.getContext(), R.string.error_drawing);
        }
    }

    public static void saveDrawing(@NonNull Fragment owner, @NonNull IMapFragment fragment) {
        saveDrawing(owner, fragment, false);
    }

    /**
     * Hides rather than dismisses the options dialog and shows the back button, so
     * showLayerOptions can bring the same list back.
     */
    public static void showFeature(@NonNull IMapFragment fragment, ClsExtendedFeature feature) {
        fragment.resetMap();
        fragment.getButtonBack().setVisibility(View.VISIBLE);
        fragment.getLayerOptionsFragment().hideDialog();
        fragment.showFeature(feature);
    }

    /**
     * Unlike showFeature, the options dialog is closed for good before the selection is reported
     * to the callbacks.
     */
    public static void selectFeature(@NonNull IMapFragment fragment, ClsExtendedFeature feature) {
        fragment.resetMap();
        MapCommon.closeLayerOptions(fragment);
        if (fragment.getCallbacks() != null)
            fragment.getCallbacks().onFeatureSelected(feature);
    }

    /**
     * Rebuilds a ClsFeature from the existing record, keeping its GUID (UUID.fromString throws on
     * a malformed id) and taking layer details from the node, then opens the dialog with the
     * record as existing data.
     */
    public static void editFeature(@NonNull Fragment owner, @NonNull IMapFragment fragment, @NonNull ClsExtendedFeature feature, @NonNull MapLayerNode node, boolean indirectEnabled) {
        fragment.resetMap();
        closeLayerOptions(fragment);
        ClsFeature clsFeature = new ClsFeature();
        clsFeature.setGUID(UUID.fromString(feature.getGUID()));
        clsFeature.setLayerName(node.getLayer().getFarsiName());
        clsFeature.setLayerID(node.getLayer().getID());
        clsFeature.setSubLayerID(node.getLayer().getMainLayerId());
        clsFeature.setNidUser(fragment.getUser().getGUID().toString());
        clsFeature.setUserName(fragment.getUser().getFullName());
        clsFeature.setNidUserGroupPerimeision(MapCommon.getIdList(fragment.getUser()));
        clsFeature.setGeogWKT(feature.getWkt());
        showFeatureDialog(owner, fragment, node, clsFeature, feature, indirectEnabled);
    }

    /**
     * Clears the map, enters drawing mode and shows the edit toolbar; callers set the drawing mode
     * afterwards.
     */
    public static void startEditing(@NonNull IMapFragment fragment) {
        fragment.resetMap();
        fragment.setMapMode(MapMode.Drawing);
        fragment.getToolbarEdit().setVisibility(View.VISIBLE);
    }

    /**
     * Editing starts only after the node's headers load, and the node's headers are replaced with
     * the fresh ones; if a header request is already running, nothing happens.
     */
    public static void startEditing(@NonNull Fragment owner, @NonNull IMapFragment fragment, MapLayerNode node) {
        loadHeaders(owner, fragment, node, (headers) -> {
            if (headers != null) {
                startEditing(fragment);
                fragment.setLayerEditingNode(node);
                fragment.getLayerEditingNode().setLayerHeaders(Arrays.asList(headers));
                fragment.setMapDrawingMode(MapDrawingMode.Feature);
            }
        });
    }

    /**
     * Closes the left drawer so the map is uncovered for drawing the place.
     */
    public static void startAddingUserPlace(@NonNull IMapFragment fragment) {
        startEditing(fragment);
        MapCommon.drawerSwitch(fragment, GravityCompat.START, false);
        fragment.setMapDrawingMode(MapDrawingMode.POI);
    }

    /**
     * Builds a new feature with no GUID from a WKT, the layer's id and names, and the user's id,
     * name and quoted id list.
     */
    public static ClsFeature getFeature(String wkt, @NonNull MapService_GetLayerListResult layer, @NonNull User user) {
        ClsFeature feature = new ClsFeature();
        feature.setLayerName(layer.getFarsiName());
        feature.setLayerID(layer.getID());
        feature.setSubLayerID(layer.getMainLayerId());
        feature.setNidUser(user.getGUID().toString());
        feature.setUserName(user.getFullName());
        feature.setNidUserGroupPerimeision(MapCommon.getIdList(user));
        feature.setGeogWKT(wkt);
        return feature;
    }

    /**
     * Treats the point as x = longitude, y = latitude, projects it to UTM so the buffer distance
     * is in metres, buffers it, and converts each ring vertex back to EPSG:4326; vertices that
     * fail to convert are dropped, and null is returned when projection or point creation fails.
     */
    @Nullable
    public static List<Coordinate> getBuffer(@NonNull Coordinate point, double distance) {
        double[] latLng = new double[]{point.y, point.x};
        double[] utm = com.garmeria.map.Utils.toUTM(latLng);
        if (utm != null) {
            int srid = com.garmeria.map.Utils.getUtmSrid(latLng);
            Geometry geometry = getGeometry(srid, new Coordinate[]{new Coordinate(utm[0], utm[1])}, GeometryType.Point);
            if (geometry != null) {
                Coordinate[] coordsBuffer = geometry.buffer(distance).getCoordinates();
                List<Coordinate> list = new ArrayList<>();
                for (Coordinate coordinate : coordsBuffer) {
                    double[] latLngBuffer = com.garmeria.map.Utils.transform("EPSG:" + srid, "EPSG:4326", new double[]{coordinate.x, coordinate.y});
                    if (latLngBuffer != null)
                        list.add(new Coordinate(latLngBuffer[0], latLngBuffer[1]));
                }
                return list;
            }
        }
        return null;
    }

    /**
     * Validates point counts per type: a point needs exactly one coordinate, a line more than one
     * and a polygon more than two; too few points, an Unknown type or a construction error logged
     * below all give null.
     */
    @Nullable
    public static Geometry getGeometry(int srid, Coordinate[] points, @NonNull GeometryType geometryType) {
        // EPSG:4326 geometries get a fixed-precision model with the scale shown; all other SRIDs
        // use single floating precision.
        PrecisionModel pm = srid == 4326 ? new PrecisionModel(9007199254740992.0) : new PrecisionModel(PrecisionModel.FLOATING_SINGLE);
        GeometryFactory geometryFactory = new GeometryFactory(pm, srid);
        switch (geometryType) {
            case Point:
                if (points.length == 1) {
                    return geometryFactory.createPoint(points[0]);
                }
                break;
            case LineString:
                if (points.length > 1) {
                    try {
                        return geometryFactory.createLineString(points);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
                break;
            case Polygon:
                if (points.length > 2) {
                    try {
                        // close the ring when the last point differs from the first
                        return geometryFactory.createPolygon(!points[0].equals2D(points[points.length - 1]) ? ArrayUtils.addAll(points, points[0]) : points);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Silently returns without a context, and shows an error when there is no drawn geometry or
     * its type is unknown.
     */
    public static void buffer(@NonNull Fragment owner, @NonNull IMapFragment fragment, GetData<List<Coordinate>> bufferCalculated) {
        if (owner.getContext() == null) {
            return;
        }

        if (fragment.getEditingGeometry() == null || fragment.getGeometryType() == GeometryType.Unknown) {
            ToastEx.show(owner.getContext(), R.string.error_feature);
            return;
        }

        // One dip in pixels, used to give the input a margin of 10 dp on each side.
        int dp1 = Utils.dip2pix(owner.getContext(), 1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(10 * dp1, 0, 10 * dp1, 0);
        EditText editText = new EditText(owner.getContext());
        // Signed decimal input lets a negative distance be entered, which shrinks the geometry
        // instead of growing it.
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setLayoutParams(lp);
        new AlertDialog.Builder(owner.getContext())
                .setCancelable(false)
                .setTitle("")
                .setMessage("فاصله بافر (متر)")
                .setView(editText)
                .setPositiveButton("محاسبه", (dialogInterface, i) -> {
                    // A value that cannot be parsed is only logged and the dialog closes without
                    // computing anything.
                    try {
                        double distance = Double.parseDouble(editText.getText().toString());
                        ProgressDialog progressDialog = ProgressDialog.show(owner.getContext(), "", owner.getContext().getString(R.string.prompt_calculating), true, false);
                        // Runs on the thread-pool executor so the buffer does not queue behind
                        // other AsyncTasks on the default serial executor; a null result shows a
                        // calculation error.
                        new BufferTask(fragment.getEditingGeometry(), fragment.getGeometryType(), distance, coordinates -> {
                            progressDialog.dismiss();
                            if (coordinates == null)
                                ToastEx.show(owner.getContext(), R.string.error_calculation);
                            else if (bufferCalculated != null)
                                bufferCalculated.onResult(coordinates);
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } catch (Exception e) {
                        Logger.log(e);
                    }
                })
                .setNegativeButton("انصراف", (dialogInterface, i) -> {
                })
                .create().show();
    }

    /**
     * Switches to identify mode only when a layer is selected for editing; otherwise shows the
     * missing-layer error.
     */
    public static void select(@NonNull Fragment owner, @NonNull IMapFragment fragment) {
        if (fragment.getLayerEditingNode() != null)
            fragment.setMapDrawingMode(MapDrawingMode.Identify);
        else {
            ToastEx.show(owner.getContext(), R.string.error_layer_node);
        }
    }

    /**
     * Uses the given geometry, else the drawn one, so the WKT array holds zero or one entry; it is
     * passed to the options dialog for the editing node.
     */
    public static void identify(@NonNull Fragment owner, @NonNull IMapFragment fragment, Geometry inputGeom, boolean indirectEnabled) {
        if (fragment.getLayerEditingNode() != null) {
            List<String> wktList = new ArrayList<>();
            Geometry geometry = inputGeom != null ? inputGeom : fragment.getEditingGeometry();
            if (geometry != null) {
                wktList.add(geometry.toText());
            }
            MapCommon.openLayerOptions(owner, fragment, fragment.getLayerEditingNode(), wktList.toArray(new String[0]), indirectEnabled);
        } else {
            ToastEx.show(owner.getContext(), R.string.error_layer_node);
        }
    }

    /**
     * Variant with indirect saving disabled.
     */
    public static void identify(@NonNull Fragment owner, @NonNull IMapFragment fragment, Geometry inputGeom) {
        identify(owner, fragment, inputGeom, false);
    }

    /**
     * One-shot result callback used for loaded headers and computed buffers.
     */
    public interface GetData<T> {
        void onResult(T data);
    }

    /**
     * Receives the feature picked through selectFeature.
     */
    public interface Callbacks {
        void onFeatureSelected(ClsExtendedFeature feature);
    }

    /**
     * The map's interaction mode; startEditing switches it to Drawing.
     */
    public enum MapMode {
        Normal,
        Selection,
        Drawing
    }

    /**
     * Decides what a finished drawing means: saveDrawing acts on POI and Feature, and select
     * switches to Identify.
     */
    public enum MapDrawingMode {
        Unknown,
        POI,
        Feature,
        Identify
    }

    /**
     * Type of the drawn geometry; it drives getGeometry's point-count rules and the layer type
     * check in saveDrawing.
     */
    public enum GeometryType {
        Unknown,
        Point,
        LineString,
        Polygon
    }

    /**
     * Computes a buffer off the UI thread; all inputs are fixed at construction and the result
     * goes to the callback on the UI thread.
     */
    public static class BufferTask extends AsyncTask<Void, Void, List<Coordinate>> {
        Geometry geom;
        MapCommon.GeometryType geomType;
        double distance;

        GetData<List<Coordinate>> callback;

        public BufferTask(Geometry geom, MapCommon.GeometryType geomType, double distance, GetData<List<Coordinate>> callback) {
            this.geom = geom;
            this.geomType = geomType;
            this.distance = distance;
            this.callback = callback;
        }

        @Nullable
        @Override
        protected List<Coordinate> doInBackground(Void... voids) {
            // A distance under 0.001 in magnitude counts as zero and returns null, which buffer()
            // reports as a calculation error.
            if (Math.abs(distance) < 0.001)
                return null;
            if (geom != null) {
                List<Coordinate> inputGeomCoordsUtm = new ArrayList<>();
                // Each vertex is read as x = longitude, y = latitude and projected to UTM;
                // vertices that fail are skipped, which can leave too few points for getGeometry
                // and so give null.
                for (int i = 0; i < geom.getCoordinates().length; i++) {
                    double[] latLng = new double[]{geom.getCoordinates()[i].y, geom.getCoordinates()[i].x};
                    double[] utm = com.garmeria.map.Utils.toUTM(latLng);
                    if (utm != null)
                        inputGeomCoordsUtm.add(new Coordinate(utm[0], utm[1]));
                }
                // The UTM zone SRID comes from the first vertex only and is applied to the whole
                // geometry and to the conversion back.
                double[] latLng = new double[]{geom.getCoordinates()[0].y, geom.getCoordinates()[0].x};
                int srid = com.garmeria.map.Utils.getUtmSrid(latLng);
                Geometry geometry = MapCommon.getGeometry(srid, inputGeomCoordsUtm.toArray(new Coordinate[0]), geomType);
                if (geometry != null) {
                    // Buffered in projected units, i.e. metres, so the typed distance maps
                    // directly onto the ground.
                    Geometry geometryBuffer = geometry.buffer(distance);
                    List<Coordinate> list = new ArrayList<>();
                    for (int i = 0; i < geometryBuffer.getCoordinates().length; i++) {
                        double[] latLngBuffer = com.garmeria.map.Utils.transform("EPSG:" + srid, "EPSG:4326", new double[]{geometryBuffer.getCoordinates()[i].x, geometryBuffer.getCoordinates()[i].y});
                        if (latLngBuffer != null)
                            list.add(new Coordinate(latLngBuffer[0], latLngBuffer[1]));
                    }
                    return list;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<Coordinate> list) {
            if (callback != null)
                callback.onResult(list);
        }
    }
}
