/*
 * Looks up a location code and shows the result on the map, building on the base MapFragment. A
 * code can come from the fragment arguments, from a code-entry view laid over the map, or from the
 * position of a map tap made in Normal mode. Each case starts a background CodeFindTask whose
 * result goes to onCodeFindTaskResult, which draws the returned WKT geometry and a marker into
 * selectionFolder; resetMap empties that folder. Tapping a marker opens a drawer fragment whose
 * listener callbacks lead on to panorama, routing or archive views.
 */
package com.garmeria.esup.fragments;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.tasks.MapFindTask;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.ResourceUtils;
import com.garmeria.esupcommon.Utils;
import com.garmeria.map.contract.MapUserProfile;
import com.garmeria.map.fragment.MapCommon;
import com.garmeria.map.fragment.MapFragment;
import com.garmeria.views.NosaziCodeView;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;

public class EsupMapFragment extends MapFragment {

    /**
     * Argument key whose value onCreate stores in code.
     */
    public static final String ARGS_NOSAZI_CODE = "com.garmeria.esup.map.ARGS_NOSAZI_CODE";

    /**
     * Holds every lookup result. It is created in initMap, and resetMap and onCodeFindTaskResult
     * use it without a null check, so initMap must run first.
     */
    protected FolderOverlay selectionFolder;
    protected NosaziCodeView nosaziCodeView;
    protected String code;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no arguments, code stays null and onProfileLoaded starts no search.
        Bundle args = getArguments();
        if (args != null)
            code = args.getString(ARGS_NOSAZI_CODE);
    }

    @Override
    public void init() {
        super.init();

        initNosaziCodeView();
    }

    @Override
    protected void initMap() {
        super.initMap();

        selectionFolder = new FolderOverlay();
        // Adding the folder to the map's overlays is what gets its items drawn.
        mapView.getOverlays().add(selectionFolder);
    }

    @Override
    public void resetMap() {
        super.resetMap();

        selectionFolder.getItems().clear();
    }

    /** The esup map offers the layer changes (MapCommon shows the toolbar's changes item only when this is on). */
    @Override
    public boolean isVersioningEnabled() {
        return true;
    }

    @Override
    protected void onLocationSelected(GeoPoint p) {
        // The mode is read before calling super because super switches Selection back to Normal;
        // reading it afterwards would make a Selection tap start a lookup too.
        boolean normal = mapMode == MapCommon.MapMode.Normal; // super turns Selection back to Normal
        super.onLocationSelected(p);

        if (normal) {
            CodeFindTask task =
                    new CodeFindTask(getContext(), cookie, new double[]{p.getLatitude(), p.getLongitude()},
                            (code, position, wkt) -> {
                                if (!TextUtils.isEmpty(code)) {
                                    // On success the last item in markersFolder, taken as the
                                    // marker for this tap, is removed so that the result marker
                                    // stands in its place; on failure it stays.
                                    Overlay selectOverlay = markersFolder.getItems().get(markersFolder.getItems().size() - 1);
                                    markersFolder.remove(selectOverlay);
                                    mapView.postInvalidate();
                                }

                                // Called even for an empty code, so that onCodeFindTaskResult can
                                // show its failure toast.
                                onCodeFindTaskResult(code, position, wkt);
                            });

            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    protected void onProfileLoaded(MapUserProfile userProfile) {
        super.onProfileLoaded(userProfile);

        // The argument code is searched only after the profile has loaded, and again on every
        // later profile load.
        if (!TextUtils.isEmpty(code))
            findCode(code);
    }

    @Override
    protected void showLocationInfo(Marker marker) {
        // Most callbacks close the start drawer themselves; onRoute leaves it open, and onArchive
        // closes it in showArchive only after the access checks pass.
        EsupLocationFragment.EsupLocationListener esupListener =
                new EsupLocationFragment.EsupLocationListener() {
                    @Override
                    public void onClose() {
                        MapCommon.drawerSwitch(EsupMapFragment.this, Gravity.START, false);
                    }

                    @Override
                    public void onClear() {
                        MapCommon.drawerSwitch(EsupMapFragment.this, Gravity.START, false);
                        clearMarker(marker);
                    }

                    @Override
                    public void onPano(double x, double y) {
                        MapCommon.drawerSwitch(EsupMapFragment.this, Gravity.START, false);
                        // The callback's x and y are passed to showPano in reverse order.
                        MapCommon.showPano(EsupMapFragment.this, y, x, null);
                    }

                    @Override
                    public void onRoute(double x, double y) {
                        showRouting(new GeoPoint(x, y));
                    }

                    @Override
                    public void onArchive(String nosaziCode) {
                        showArchive(nosaziCode);
                    }
                };

        EsupLocationFragment esupLocationFragment = new EsupLocationFragment();
        esupLocationFragment.setArguments(getLocationFragmentArgs(marker));
        esupLocationFragment.setEsupLocationListener(esupListener);

        getChildFragmentManager().beginTransaction()
                .replace(R.id.drawer_left_container, esupLocationFragment)
                .commit();

        MapCommon.drawerSwitch(this, Gravity.START, true);
    }

    @Override
    protected Bundle getLocationFragmentArgs(Marker marker) {
        Bundle bundle = super.getLocationFragmentArgs(marker);

        // Only markers whose related object is a JSON string, as set in onCodeFindTaskResult, get
        // a code argument; a parse error is logged and the bundle is still returned.
        Object obj = marker.getRelatedObject();
        if (obj instanceof String) {
            try {
                JSONObject relatedObject = new JSONObject((String) obj);
                // optString gives an empty string when the JSON has no code key.
                bundle.putString("arg.nosazi.code", relatedObject.optString("code"));
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        return bundle;
    }

    protected void initNosaziCodeView() {
        final Context context = getContext();
        if (context == null)
            return;

        // px is the pixel size of one dip; with a density of 2, px is 2 and the fallback top is
        // 130 pixels.
        int px = Utils.dip2pix(getContext(), 1);
        int top = px * 65; // default value if attr not found below

        int[] attr = {android.R.attr.actionBarSize};
        TypedValue typedValue = new TypedValue();
        TypedArray a = context.obtainStyledAttributes(typedValue.data, attr);
        // Keeps the 65dp fallback when the attribute cannot be resolved.
        top = a.getDimensionPixelSize(0, top);
        a.recycle();

        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // The view sits just below the action bar height and leaves 60dp clear on the end side.
        layoutParams.setMargins(0, top, px * 60, 0);

        nosaziCodeView = new NosaziCodeView(getContext());
        nosaziCodeView.setLayoutParams(layoutParams);
        nosaziCodeView.setTextBackgrounds(R.drawable.nosazi_code_item_bg);
        // A code entered in the view runs the same lookup as an argument code.
        nosaziCodeView.setNosaziListener(this::findCode);

        rootView.addView(nosaziCodeView);
    }

    /**
     * Each call starts a new task, and its result is added to selectionFolder alongside earlier
     * results rather than replacing them.
     */
    protected void findCode(String code) {
        CodeFindTask task =
                new CodeFindTask(getContext(), cookie, code, this::onCodeFindTaskResult);

        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void showArchive(String nosaziCode) {
        // The permission is checked before the code format, so a user without permission gets the
        // toast even when the code is malformed.
        if (!ResourceUtils.hasPermission(getPermissions(), Constants.RESOURCE_ID_ARCHIVE_FULL)) {
            ToastEx.show(getContext(), "\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u06cc");
            return;
        }

        // The code needs a dash after its first character; for "12-3-4" the domain checked is
        // "12", while "-5" and "125" return without any message.
        if (TextUtils.isEmpty(nosaziCode) || nosaziCode.indexOf("-") <= 0)
            return;

        if (!user.hasDomainAccess(nosaziCode.split("-")[0])) {
            ToastEx.show(getContext(), "\u0639\u062f\u0645 \u062f\u0633\u062a\u0631\u0633\u06cc \u0645\u0646\u0637\u0642\u0647");
            return;
        }

        MapCommon.drawerSwitch(this, Gravity.START, false);

        com.garmeria.esup.Utils.showArchive(getContext(), cookie, user, nosaziCode, "", permissions);
    }

    protected void onCodeFindTaskResult(String code, double[] position, String wkt) {
        // A missing position or an empty code shows an error toast and draws nothing.
        if (position == null || TextUtils.isEmpty(code)) {
            ToastEx.show(getContext(), "\u062e\u0637\u0627 \u062f\u0631 \u0634\u0646\u0627\u0633\u0627\u06cc\u06cc \u06a9\u062f");
            return;
        }

        GeoPoint p = new GeoPoint(position[0], position[1]);

        Overlay overlay = com.garmeria.map.Utils.createOverlayFromWKT(mapView, wkt, null);
        // The geometry is added before the marker, so the marker is drawn above it.
        selectionFolder.add(overlay);

        Marker marker = com.garmeria.map.Utils.createPoint(mapView, p, markerClickListener);

        try {
            // The JSON string lets getLocationFragmentArgs read the code back when the marker is
            // tapped.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("wkt", wkt);

            marker.setRelatedObject(jsonObject.toString());
        } catch (Exception e) {
            Logger.log(e);
        }

        selectionFolder.add(marker);

        // Zoom is set first, then the view animates to the point at zoom 18.
        mapView.getController().setZoom(18);
        mapView.getController().animateTo(p);
    }

    /**
     * Chooses between a code lookup and a position lookup through its two constructors, then
     * passes the result to an optional listener after the base class has handled it.
     */
    protected static class CodeFindTask extends MapFindTask {
        Listener listener;

        CodeFindTask(Context context, Cookie cookie, String locationCode, Listener listener) {
            super(context, cookie, locationCode);
            this.listener = listener;
        }

        CodeFindTask(Context context, Cookie cookie, double[] position, Listener listener) {
            super(context, cookie, position);
            this.listener = listener;
        }

        @Override
        protected void OnResult(String locationCode, double[] posCenter, String wkt) {
            // The base handling runs before the listener, so the listener sees the same arguments
            // after it.
            super.OnResult(locationCode, posCenter, wkt);

            if (listener != null)
                listener.onResult(locationCode, posCenter, wkt);
        }

        /**
         * The listener receives the code, the position as latitude then longitude, and the WKT
         * geometry; onCodeFindTaskResult treats a null position or an empty code as failure.
         */
        interface Listener {
            void onResult(String code, double[] position, String wkt);
        }
    }
}
