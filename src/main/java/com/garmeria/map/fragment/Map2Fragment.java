/*
 * Hosts a Mapbox map fragment that shows search results, user places, tracking data and routes,
 * and lets the user draw or identify features. onCreateView reads the cookie, user and permissions
 * from the fragment arguments, has MapCommon build the drawer layout, and moves the map view into
 * the root frame. init wires both toolbars and the layers drawer. When the layer list arrives, the
 * four annotation managers are built on the map style, the profile is loaded and long-click
 * handling starts. Long-clicks go through onLocationSelected, whose effect depends on mapMode and
 * mapDrawingMode and on the shared vertex list layerEditingPoints.
 */
package com.garmeria.map.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.reflect.TypeToken;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponentOptions;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.Style;
import com.mapbox.mapboxsdk.plugins.annotation.Circle;
import com.mapbox.mapboxsdk.plugins.annotation.CircleManager;
import com.mapbox.mapboxsdk.plugins.annotation.CircleOptions;
import com.mapbox.mapboxsdk.plugins.annotation.Fill;
import com.mapbox.mapboxsdk.plugins.annotation.FillManager;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.LineManager;
import com.mapbox.mapboxsdk.plugins.annotation.LineOptions;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolManager;
import com.mapbox.mapboxsdk.plugins.annotation.SymbolOptions;
import com.mapbox.mapboxsdk.utils.ColorUtils;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsElastic;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.TrackingPath;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.map.R;
import com.garmeria.map.Utils;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.MapService_GetLayerListResult;
import com.garmeria.map.contract.UserPlace;
import com.garmeria.map.contract.ClsExtendedFeature;
import com.garmeria.map.fragment.tracking.TrackingChartFragment;
import com.garmeria.map.fragment.tracking.TrackingFragment;
import com.garmeria.map.fragment.tracking.TrackingHistoryFragment;
import com.garmeria.map.fragment.tracking.TrackingHistoryPathFragment;
import com.garmeria.map.task.GetLayerExtendFieldHeaderTask;
import com.garmeria.map.task.GetMapProfileTask;
import com.garmeria.map2.contracts.RasterLayer;
import com.garmeria.map2.fragments.BaseMapFragment;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.io.WKTReader;
import com.vividsolutions.jts.io.geojson.GeoJsonWriter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;
import org.osmdroid.util.GeoPoint;

/**
 * Implements IMapFragment mostly through plain getters and setters, so that MapCommon's static
 * helpers can build, read and change this fragment's views, child fragments and modes. The map,
 * mapView, camera helpers and raster layer helpers come from BaseMapFragment.
 */
public class Map2Fragment extends BaseMapFragment implements IMapFragment {

    //region - Fields

    protected boolean permissionsGranted;
    /**
     * Read and written only through its getter and setter; nothing in this class checks it
     * directly.
     */
    protected boolean initialized;

    /**
     * onCreateView inserts the map view and a transparent frame into this view at index 0, so it
     * must already be set when MapCommon.onCreateView returns.
     */
    protected FrameLayout rootView;
    /**
     * Returned from onCreateView as the fragment's whole view, so it must also be set by
     * MapCommon.onCreateView.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Hidden by the close callbacks of the search and tracking history panels.
     */
    protected BottomSheetBehavior sheetBehavior;
    /**
     * Opened and closed with GravityCompat.END; it holds the layer tree.
     */
    protected NavigationView drawerRight;
    /**
     * Opened and closed with GravityCompat.START; it hosts user places, location info, routing and
     * tracking panels.
     */
    protected NavigationView drawerLeft;
    protected ImageView buttonBack;
    protected Toolbar toolbarMain;
    protected Toolbar toolbarEdit;
    protected MapDialogFragment layerOptionsFragment;
    protected LayersFragment layersFragment;

    protected SearchFragment searchFragment;
    protected TrackingFragment trackingFragment;
    protected TrackingHistoryFragment trackingHistoryFragment;
    protected TrackingHistoryPathFragment trackingHistoryPathFragment;
    protected TrackingChartFragment trackingChartFragment;
    protected UserPlacesFragment userPlacesFragment;
    /**
     * A new instance is created on each showRouting call. While the map is in Selection mode,
     * onLocationSelected sends the next long-clicked point to it.
     */
    protected RoutingFragment routingFragment;
    /**
     * Session cookie taken from the "arg.cookie" argument and passed to the profile task.
     */
    protected Cookie cookie;
    protected User user;
    /**
     * Starts as an empty list. onCreateView replaces it with whatever Gson parses from
     * "arg.permissions", and Gson gives null for a null string.
     */
    protected List<Permission> permissions = new ArrayList<>();
    protected GetLayerExtendFieldHeaderTask layerHeaderTask;
    /**
     * Selection is set only by the routing panel's location request and is cleared after one
     * long-click.
     */
    protected MapCommon.MapMode mapMode = MapCommon.MapMode.Normal;
    /**
     * Identify acts once and is reset to Unknown by onLocationSelected.
     */
    protected MapCommon.MapDrawingMode mapDrawingMode = MapCommon.MapDrawingMode.Unknown;
    protected MapLayerNode layerEditingNode;
    protected MapLayerNode layerOptionsNode;
    /**
     * Null until an edit-toolbar item or resetMap sets it. While it is Unknown, long-clicks in
     * drawing mode add no vertex.
     */
    protected MapCommon.GeometryType geometryType;
    /**
     * Vertices of the shape being drawn, in tap order. resetMap and buffer replace the list, and
     * clearDrawing empties it.
     */
    protected List<LatLng> layerEditingPoints;
    protected MapCommon.Callbacks callbacks;

    /**
     * Holds the JSON text shown in the location panel for each symbol. Only symbols added with
     * non-null info have an entry.
     */
    protected Map<Symbol, String> symbolTags;
    /**
     * Red highlight lines from the last path click, kept so the next click can delete them before
     * drawing new ones.
     */
    protected List<Line> trackingPolylines;

    /**
     * All four managers stay null until the layer list has loaded and the map has a style.
     */
    protected SymbolManager symbolManager;
    protected CircleManager circleManager;
    protected LineManager lineManager;
    protected FillManager fillManager;

    //endregion

    //region - Lifecycle

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class creates mapView here. Its returned view is dropped because the drawer
        // layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle arguments = getArguments();

        if (arguments != null) {
            // Each argument is optional. A missing bundle leaves the cookie and user null and the
            // permissions as an empty list.
            setCookie(HttpUtil.deserializeCookie(arguments.getString("arg.cookie")));
            setUser(GsonUtil.createGson().fromJson(arguments.getString("arg.user"), User.class));
            // A TypeToken keeps the generic List<Permission> type, which a plain class literal
            // would lose to erasure.
            setPermissions(GsonUtil.createGson().fromJson(arguments.getString("arg.permissions"), new TypeToken<List<Permission>>() {}.getType()));
        }

        // The map API root is read from app config before MapCommon builds the views.
        setApiRoot(EsupFactory.getConfigString("setting.root.map"));
        setIdList(MapCommon.getIds(getUser()));

        // Builds the layout and stores the created views through this fragment's setters.
        // getRootView and getDrawerLayout are used right after this call.
        MapCommon.onCreateView(this, this, inflater, container);

        // A full-size transparent frame placed in the root. After the map view is inserted at
        // index 0, this frame sits directly above the map.
        FrameLayout rcSubmit = new FrameLayout(inflater.getContext());
        rcSubmit.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rcSubmit.setBackgroundColor(Color.TRANSPARENT);
        getRootView().addView(rcSubmit, 0);

        // A view may have only one parent, so mapView must be removed from the parent the base
        // class gave it before addView; otherwise addView throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mapView.getParent();
        parent.removeView(mapView);
        // Index 0 puts the map below every other child of the root, including the transparent
        // frame added above.
        getRootView().addView(mapView, 0);

        return getDrawerLayout();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Lets MapCommon act on the new permission state after the base class has handled the
        // result.
        MapCommon.onRequestPermissionsResult(this, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        MapCommon.onResume(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        MapCommon.onDetach(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each manager is destroyed only if it was built, because they are built only after the
        // layer list loads with a style present.
        if (symbolManager != null) symbolManager.onDestroy();
        if (circleManager != null) circleManager.onDestroy();
        if (lineManager != null) lineManager.onDestroy();
        if (fillManager != null) fillManager.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MapCommon.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void init() {
        // Menu taps on the main toolbar go to the matching panel or action. Returning true marks
        // the tap as handled; unknown ids fall through to false.
        MapCommon.initToolbarMain(this, getPermissions(), (MenuItem item) -> {
            int id = item.getItemId();
            if (id == R.id.search) {showSearch(); return true;}
            else if (id == R.id.my_places) {showUserPlaces(); return true;}
            else if (id == R.id.clear) {resetMap(); return true;}
            else if (id == R.id.my_location) {showMyLocation(); return true;}
            else if (id == R.id.layers) {showLayers(); return true;}
            else if (id == R.id.tracking) {showTracking(); return true;}
            else if (id == R.id.changes) {showChanges(); return true;}
            return false;
        });
        // On the edit toolbar, the point, line and polygon items only set geometryType. The
        // following long-clicks then add vertices of that type.
        MapCommon.initToolbarEdit(this, (MenuItem item) -> {
            int id = item.getItemId();
            // Ends the current shape by clearing annotations and vertices, without leaving drawing
            // mode.
            if (id == R.id.end) {clearDrawing(); return true;}
            else if (id == R.id.point) {geometryType = MapCommon.GeometryType.Point; return true;}
            else if (id == R.id.line) {geometryType = MapCommon.GeometryType.LineString; return true;}
            else if (id == R.id.polygon) {geometryType = MapCommon.GeometryType.Polygon; return true;}
            else if (id == R.id.save) {saveDrawing(); return true;}
            else if (id == R.id.gps) {addCurrentLocation(); return true;}

            else if (id == R.id.identify) {identify(null); return true;}
            else if (id == R.id.buffer) {buffer(); return true;}
            else if (id == R.id.select) {select(); return true;}

            return false;
        });
        MapCommon.initButtonBack(this);
        // Receives layer-tree events. onLoadingCompleted is the point where map annotation setup
        // begins.
        MapCommon.initLayersFragment(this, this, new LayersFragment.LayersListener() {
            @Override
            public void onLoadingCompleted(List<MapService_GetLayerListResult> payload) {
                // Layers are keyed by ID. A later entry with the same ID replaces an earlier one.
                HashMap<Integer, JSONObject> layers = new HashMap<>();
                for (MapService_GetLayerListResult layerItem : payload) {
                    // Each layer goes through Gson to JSON text and is then parsed into a
                    // JSONObject. A layer that fails is logged and left out, and the rest are
                    // still added.
                    try {
                        layers.put(layerItem.getID(), new JSONObject(GsonUtil.createGson().toJson(layerItem)));
                    } catch (Exception ex) {
                        Logger.log(ex);
                    }
                }
                setLayers(layers);

                // Annotation managers need a loaded style, so they are built inside the map-ready
                // callback.
                getMapAsync(map -> {
                    Style style = Map2Fragment.this.map.getStyle();
                    // With no style yet, the managers and symbolTags stay null, but onLayersLoaded
                    // still runs.
                    if (style != null) {
                        // Built in the order fill, line, circle, symbol. Each manager adds its own
                        // style layer, so annotation layers are added in this order.
                        fillManager = new FillManager(mapView, Map2Fragment.this.map, style);
                        lineManager = new LineManager(mapView, Map2Fragment.this.map, style);
                        circleManager = new CircleManager(mapView, Map2Fragment.this.map, style);
                        symbolManager = new SymbolManager(mapView, Map2Fragment.this.map, style);
                        // Lets markers that overlap each other all be drawn instead of some being
                        // hidden by collision.
                        symbolManager.setIconAllowOverlap(true);
                        // Tapping a marker opens its location info panel.
                        symbolManager.addClickListener(Map2Fragment.this::onSymbolClick);

                        // Created together with the managers, so tags start empty for the new
                        // symbol manager.
                        symbolTags = new HashMap<>();
                    }
                    onLayersLoaded();
                });
            }

            @Override
            public void onClose() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.END, false);
            }

            @Override
            public void onRefresh(List<MapLayerNode> selection) {
                // Rebuilds every raster layer from the new selection.
                syncTileOverlays(selection);
            }

            @Override
            public void onEdit(MapLayerNode layer) {
                // MapCommon switches this fragment into editing for the chosen layer.
                MapCommon.startEditing(Map2Fragment.this, Map2Fragment.this, layer);
            }

            @Override
            public void onOptions(MapLayerNode layer) {
                showLayerOptions(layer);
            }

            @Override
            public void onClearCache(MapLayerNode layer) {

            }
        });
    }

    //endregion

    //region - Properties

    @Override
    public void resetMap() {
        if (map != null) {
            // Animates bearing and tilt back to zero. The builder sets nothing else.
            map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder().bearing(0).tilt(0).build()));
        }
        // Clears every annotation before the edit state is reset, then hides the edit toolbar and
        // returns both modes to their defaults.
        clearAll();
        getToolbarEdit().setVisibility(View.GONE);
        geometryType = MapCommon.GeometryType.Unknown;
        layerEditingNode = null;
        // A fresh list rather than clear(), so the vertex list exists even if it was never
        // assigned before.
        layerEditingPoints = new ArrayList<>();
        setMapMode(MapCommon.MapMode.Normal);
        setMapDrawingMode(MapCommon.MapDrawingMode.Unknown);
        refreshMap();
    }

    @Override
    public void refreshMap() {
        // postInvalidate only queues a redraw, so it may be called from any thread.
        mapView.postInvalidate();
    }

    @Override
    public void showFeature(ClsExtendedFeature feature) {
        // A feature is shown only if it has WKT text. Otherwise the user sees a toast instead.
        if (feature != null && !TextUtils.isEmpty(feature.getWkt())) {
            addAnnotation(feature.getWkt());
            animateTo(feature.getWkt());
        } else {
            ToastEx.show(getContext(), "عارضه ناموجود");
        }
    }

    @Override
    public Geometry getEditingGeometry() {
        // Builds the geometry being drawn, in SRID 4326, from the vertices in lon/lat order. For
        // example, LatLng(35.7, 51.4) becomes Coordinate(51.4, 35.7).
        return MapCommon.getGeometry(4326, toCoordinates(layerEditingPoints), getGeometryType());
    }

    @Override
    public double[] getUserLatLon() {
        // Needs the map, a context, and fine or coarse location permission. If the location
        // component is off it is switched on first. The result is {lat, lon}, or null when there
        // is no last known location.
        if (map != null && getContext() != null && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (!map.getLocationComponent().isLocationComponentEnabled()) {
                showMyLocation();
            }
            Location location = map.getLocationComponent().getLastKnownLocation();
            if(location!=null){
                return new double[]{location.getLatitude(), location.getLongitude()};
            }
        }
        return null;
    }

    @Override
    public boolean getPermissionsGranted() {
        return permissionsGranted;
    }

    @Override
    public void setPermissionsGranted(boolean permissionsGranted) {
        this.permissionsGranted = permissionsGranted;
    }

    @Override
    public boolean getInitialized() {
        return initialized;
    }

    @Override
    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    @Override
    public FrameLayout getRootView() {
        return rootView;
    }

    @Override
    public void setRootView(FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }

    @Override
    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    @Override
    public BottomSheetBehavior getSheetBehavior() {
        return sheetBehavior;
    }

    @Override
    public void setSheetBehavior(BottomSheetBehavior sheetBehavior) {
        this.sheetBehavior = sheetBehavior;
    }

    @Override
    public NavigationView getDrawerRight() {
        return drawerRight;
    }

    @Override
    public void setDrawerRight(NavigationView drawerRight) {
        this.drawerRight = drawerRight;
    }

    @Override
    public NavigationView getDrawerLeft() {
        return drawerLeft;
    }

    @Override
    public void setDrawerLeft(NavigationView drawerLeft) {
        this.drawerLeft = drawerLeft;
    }

    @Override
    public ImageView getButtonBack() {
        return buttonBack;
    }

    @Override
    public void setButtonBack(ImageView buttonBack) {
        this.buttonBack = buttonBack;
    }

    @Override
    public Toolbar getToolbarMain() {
        return toolbarMain;
    }

    @Override
    public void setToolbarMain(Toolbar toolbarMain) {
        this.toolbarMain = toolbarMain;
    }

    @Override
    public Toolbar getToolbarEdit() {
        return toolbarEdit;
    }

    @Override
    public void setToolbarEdit(Toolbar toolbarEdit) {
        this.toolbarEdit = toolbarEdit;
    }

    @Override
    public MapDialogFragment getLayerOptionsFragment() {
        return layerOptionsFragment;
    }

    @Override
    public void setLayerOptionsFragment(MapDialogFragment layerOptionsFragment) {
        this.layerOptionsFragment = layerOptionsFragment;
    }

    @Override
    public LayersFragment getLayersFragment() {
        return layersFragment;
    }

    @Override
    public void setLayersFragment(LayersFragment layersFragment) {
        this.layersFragment = layersFragment;
    }

    @Override
    public SearchFragment getSearchFragment() {
        return searchFragment;
    }

    @Override
    public void setSearchFragment(SearchFragment searchFragment) {
        this.searchFragment = searchFragment;
    }

    @Override
    public TrackingFragment getTrackingFragment() {
        return trackingFragment;
    }

    @Override
    public void setTrackingFragment(TrackingFragment trackingFragment) {
        this.trackingFragment = trackingFragment;
    }

    @Override
    public UserPlacesFragment getUserPlacesFragment() {
        return userPlacesFragment;
    }

    @Override
    public void setUserPlacesFragment(UserPlacesFragment userPlacesFragment) {
        this.userPlacesFragment = userPlacesFragment;
    }

    @Override
    public Cookie getCookie() {
        return cookie;
    }

    /**
     * Called from onCreateView with the deserialized "arg.cookie" value.
     */
    public void setCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    @Override
    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    @Override
    public GetLayerExtendFieldHeaderTask getLayerHeaderTask() {
        return layerHeaderTask;
    }

    @Override
    public void setLayerHeaderTask(GetLayerExtendFieldHeaderTask layerHeaderTask) {
        this.layerHeaderTask = layerHeaderTask;
    }

    @Override
    public MapLayerNode getLayerOptionsNode() {
        return layerOptionsNode;
    }

    @Override
    public void setLayerOptionsNode(MapLayerNode layerOptionsNode) {
        this.layerOptionsNode = layerOptionsNode;
    }

    @Override
    public MapCommon.MapMode getMapMode() {
        return mapMode;
    }

    @Override
    public void setMapMode(MapCommon.MapMode mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public MapCommon.MapDrawingMode getMapDrawingMode() {
        return mapDrawingMode;
    }

    @Override
    public void setMapDrawingMode(MapCommon.MapDrawingMode mapDrawingMode) {
        this.mapDrawingMode = mapDrawingMode;
    }

    @Override
    public MapLayerNode getLayerEditingNode() {
        return layerEditingNode;
    }

    @Override
    public void setLayerEditingNode(MapLayerNode layerEditingNode) {
        this.layerEditingNode = layerEditingNode;
    }

    @Override
    public MapCommon.GeometryType getGeometryType() {
        return geometryType;
    }

    @Override
    public void setGeometryType(MapCommon.GeometryType geometryType) {
        this.geometryType = geometryType;
    }

    @Override
    public MapCommon.Callbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void setCallbacks(MapCommon.Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public TrackingHistoryFragment getTrackingHistoryFragment() {
        return trackingHistoryFragment;
    }

    @Override
    public void setTrackingHistoryFragment(TrackingHistoryFragment trackingHistoryFragment) {
        this.trackingHistoryFragment = trackingHistoryFragment;
    }

    @Override
    public TrackingHistoryPathFragment getTrackingHistoryPathFragment() {
        return trackingHistoryPathFragment;
    }

    @Override
    public void setTrackingHistoryPathFragment(TrackingHistoryPathFragment trackingHistoryPathFragment) {
        this.trackingHistoryPathFragment = trackingHistoryPathFragment;
    }

    @Override
    public TrackingChartFragment getTrackingChartFragment() {
        return trackingChartFragment;
    }

    @Override
    public void setTrackingChartFragment(TrackingChartFragment trackingChartFragment) {
        this.trackingChartFragment = trackingChartFragment;
    }

    //endregion

    //region - Events

    protected void onSymbolClick(Symbol symbol) {
        // Every symbol tap is routed to showLocationInfo with the tapped symbol.
        showLocationInfo(symbol);
    }

    protected void onLayersLoaded() {
        // Starts the profile load first and then registers long-click handling, so long-clicks
        // before the layer list has loaded do nothing.
        loadProfile();

        // Add a map long click listener.
        map.addOnMapLongClickListener(this::onLocationSelected);
    }

    /**
     * Long-click handler. It returns false so the long-click is not marked as consumed.
     */
    protected boolean onLocationSelected(@NonNull LatLng latLng) {
        // Returns early if the fragment is detached, because toasts and panels need a context.
        if (getContext() == null) return false;

        // In every mode the map is cleared and a marker is dropped first. Drawing redraws the
        // whole shape from layerEditingPoints, so clearing loses no vertices.
        clearAll();
        addSymbol(latLng);

        switch (getMapMode()) {
            // In Normal mode only the marker is placed.
            case Normal: {

                break;
            }
            case Selection: {

                // Selection acts once: the mode goes back to Normal before the point is sent to
                // routing, and the left drawer is reopened.
                setMapMode(MapCommon.MapMode.Normal);
                if (routingFragment != null) {
                    routingFragment.onLocationSelected(new GeoPoint(latLng.getLatitude(), latLng.getLongitude()));
                    MapCommon.drawerSwitch(this, GravityCompat.START, true);
                }
                break;
            }
            case Drawing: {
                switch (getMapDrawingMode()) {
                    // POI and Feature drawing share the same vertex handling.
                    case POI:
                    case Feature: {
                        if (geometryType != MapCommon.GeometryType.Unknown) {
                            // A Point shape keeps one vertex, so earlier taps are dropped before
                            // the new one is added.
                            if (geometryType == MapCommon.GeometryType.Point) {
                                layerEditingPoints.clear();
                            }
                            // Each tap appends a vertex, and then the whole shape is redrawn as a
                            // circle, an open line or a closed outline.
                            layerEditingPoints.add(latLng);
                            switch (geometryType) {
                                case Point:
                                    addPoint();
                                    break;
                                case LineString:
                                    addLine();
                                    break;
                                case Polygon:
                                    addPolygon();
                                    break;
                            }
                        }
                        break;
                    }
                    case Identify:
                    {
                        // Identify handles only one tap before the drawing mode goes back to
                        // Unknown.
                        setMapDrawingMode(MapCommon.MapDrawingMode.Unknown);
                        double zoom = map.getCameraPosition().zoom;
                        // The search radius doubles for each zoom level out: zoom 20 gives 1, zoom
                        // 15 gives 32, and zoom 10 gives 1024.
                        double radius = Math.pow(2, 20 - zoom);
                        // Identify gets the buffered polygon, which is null when no buffer could
                        // be made.
                        identify(getBufferedGeometry(latLng, radius));
                        break;
                    }
                }
                break;
            }
        }

        return false;
    }

    /**
     * Builds a polygon around the point from MapCommon's buffer ring and draws it as an outline.
     * Returns null if no ring or geometry could be made.
     */
    protected Geometry getBufferedGeometry(@NonNull LatLng latLng, double radius) {
        List<Coordinate> buffer = MapCommon.getBuffer(toCoordinate(latLng), radius);
        if (buffer == null) {
            return null;
        }
        // Given SRID 4326, matching getEditingGeometry.
        Geometry geom = MapCommon.getGeometry(4326, buffer.toArray(new Coordinate[0]), MapCommon.GeometryType.Polygon);
        if (geom != null) {
            addAnnotation(geom);
        }
        return geom;
    }

    //endregion

    //region - ToolbarMain Methods

    protected void loadProfile() {
        // First moves to the defaults MapCommon gives for a null profile, so the map has a view
        // before the profile task finishes.
        animateTo(MapCommon.getDefaultX(null), MapCommon.getDefaultY(null), MapCommon.getDefaultZoom(null));
        if (layersFragment != null) layersFragment.setSelection(MapCommon.getDefaultLayers(null));

        // Runs on the thread pool executor, so it does not wait behind other AsyncTasks queued on
        // the default serial executor.
        new GetMapProfileTask(getCookie(), getUser(), getPermissions(), (response, error) -> {
            if (response == null) {
                // The toast is skipped if the fragment has been detached by the time the task
                // finishes.
                if (getContext() != null) {
                    ToastEx.show(getContext(), R.string.NotFound_UserProfile);
                }
            } else {
                // Once the profile arrives, its camera position and default layers replace the
                // ones set above.
                animateTo(MapCommon.getDefaultX(response), MapCommon.getDefaultY(response), MapCommon.getDefaultZoom(response));
                if (layersFragment != null) layersFragment.setSelection(MapCommon.getDefaultLayers(response));
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Removes all raster layers, then adds them back in two passes so that every base map is added
     * before any other layer. For example, the selection [roads, satellite] adds satellite first
     * and then roads.
     */
    protected void syncTileOverlays(List<MapLayerNode> selection) {
        // Sync all tile overlays with layer tree selection

        // Remove all previously selected tile overlays
        clearRasterLayers();

        // Add selected base maps
        for (MapLayerNode selected : selection) {
            if (selected.isBaseMap()) {
                RasterLayer layer = new RasterLayer(selected.getId());
                addRasterLayer(layer);
            }
        }

        // Add selected map layers
        for (MapLayerNode selected : selection) {
            if (!selected.isBaseMap()) {
                RasterLayer layer = new RasterLayer(selected.getId());
                addRasterLayer(layer);
            }
        }
    }

    /**
     * Passed to MapCommon's layer options, save and identify calls. It is protected, so a subclass
     * can return another value.
     */
    protected boolean isSavingIndirect() {
        return false;
    }

    @Override
    public boolean isVersioningEnabled() {
        return false;
    }

    @Override
    protected boolean autoLoadLayers() {
        return false;
    }

    @Override
    public View.OnCreateContextMenuListener getFeaturesContextMenu() {
        return null;
    }

    /**
     * Converts the JTS geometry to GeoJSON text and parses it with the Mapbox GeoJSON types.
     * Points become circles and lines become lines. Any other type shows a toast and draws
     * nothing.
     */
    protected void addAnnotation(@NonNull Geometry geom) {
        switch (geom.getGeometryType()) {
            case "Point":
                circleManager.create(createPoint().withGeometry(Point.fromJson(new GeoJsonWriter().write(geom))));

                break;
            case "LineString":
                lineManager.create(createLine().withGeometry(LineString.fromJson(new GeoJsonWriter().write(geom))));

                break;
            case "Polygon":
                // Only the outer ring is drawn, as a line, so the polygon gets no fill and its
                // holes are not shown.
                lineManager.create(createLine().withGeometry(Polygon.fromJson(new GeoJsonWriter().write(geom)).outer()));

                break;
            default:
                ToastEx.show(getContext(), "عدم پشتیبانی");

                break;
        }
    }

    /**
     * Empty or null WKT is ignored. Text that cannot be parsed is logged and a toast is shown.
     */
    protected void addAnnotation(String WKT) {
        if (!TextUtils.isEmpty(WKT)) {
            try {
                addAnnotation(new WKTReader().read(WKT));
            } catch (Exception ex) {
                Logger.log(ex);
                ToastEx.show(getContext(), "عارضه نا معتبر");
            }
        }
    }

    protected void animateTo(String WKT) {
        // Moves only when a centroid can be found, passing x as longitude and y as latitude.
        Coordinate coordinate = Utils.getCentroidCoordinate(WKT);
        if (coordinate != null) {
            animateTo(coordinate.x, coordinate.y);
        }
    }

    //endregion

    //region - Private Methods - toolbarMain Menu Actions

    protected void showSearch() {
        MapCommon.showSearch(this, this, new SearchFragment.SearchListener() {
            @Override
            public void onClose() {
                // Closing the search panel hides the bottom sheet.
                getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onItemClick(ClsElastic.ClsResult item) {
                // Clears the earlier result and exits any drawing before the new item is shown.
                resetMap();
                if (item != null) {
                    String WKT = item.getWKT();
                    // Prefers the centroid of the item's WKT. If there is none, it falls back to
                    // the item's location, with lon as x and lat as y.
                    Coordinate coordinate = Utils.getCentroidCoordinate(WKT);
                    if (coordinate == null) {
                        ClsElastic.Coordinates coordinates = item.getLocation();
                        if (coordinates != null) {
                            coordinate = new Coordinate(coordinates.getLon(), coordinates.getLat());
                        }
                    }

                    if (coordinate != null) {
                        // If the position came from the fallback location, the WKT may be empty;
                        // then no shape is drawn but the marker is still placed.
                        addAnnotation(WKT);
                        // LatLng takes latitude first, so y and x are swapped back here.
                        addSymbol(new LatLng(coordinate.y, coordinate.x));
                        animateTo(coordinate.x, coordinate.y);
                    } else {
                        ToastEx.show(getContext(), "عدم جانمایی");
                    }
                }
            }
        });
    }

    protected void showUserPlaces() {
        MapCommon.showUserPlaces(this, this, getUser(), new UserPlacesFragment.UserPlacesListener() {
            @Override
            public void onAddNewPlace() {
                // MapCommon starts the flow for adding a new user place.
                MapCommon.startAddingUserPlace(Map2Fragment.this);
            }

            @Override
            public void onRefresh() {
                resetMap();
            }

            @Override
            public void onClose() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
            }

            @Override
            public void onItemClick(UserPlace place) {
                // Clears the map, then closes the drawer and shows the chosen place's shape and
                // centroid.
                resetMap();
                if (place != null) {
                    MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
                    addAnnotation(place.getWKT());
                    animateTo(place.getWKT());
                }
            }
        });
    }

    protected void showMyLocation() {
        // Needs a context, a map with a style, and fine or coarse location permission; otherwise
        // nothing happens.
        if (getContext() != null && map != null && map.getStyle() != null && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            // Activates the location component on every call, using the current style and default
            // options.
            map.getLocationComponent().activateLocationComponent(getContext(), map.getStyle(), LocationComponentOptions.builder(getContext()).build());
            map.getLocationComponent().setRenderMode(RenderMode.NORMAL);
            // Toggles the location puck, so calling this twice hides it again.
            map.getLocationComponent().setLocationComponentEnabled(!map.getLocationComponent().isLocationComponentEnabled());
            // The camera follows the user while the puck is shown and stops following once it is
            // hidden.
            map.getLocationComponent().setCameraMode(map.getLocationComponent().isLocationComponentEnabled() ? CameraMode.TRACKING : CameraMode.NONE);
        }
    }

    protected void showLayers() {
        MapCommon.drawerSwitch(this, GravityCompat.END, true);
    }

    protected void showLayerOptions(MapLayerNode layer) {
        MapCommon.showLayerOptions(this, this, layer, isSavingIndirect());
    }

    //endregion

    //region - Private Methods - toolbarEdit Menu Actions

    protected void clearDrawing() {
        // Keeps the drawing mode and geometryType, so the next long-click starts a new shape of
        // the same type.
        clearAll();
        layerEditingPoints.clear();
    }

    protected void saveDrawing() {
        MapCommon.saveDrawing(this, this, isSavingIndirect());
    }

    protected void identify(Geometry geom) {
        // The toolbar passes null; a tap in Identify mode passes a buffered polygon instead.
        MapCommon.identify(this, this, geom, isSavingIndirect());
    }

    protected void buffer() {
        // The buffer result replaces the vertex list and is drawn as a closed outline.
        // geometryType is set to Polygon so getEditingGeometry builds a polygon from it.
        MapCommon.buffer(this, this, coordinates -> {
            layerEditingPoints = new ArrayList<>(Arrays.asList(toLatLngs(coordinates)));
            setGeometryType(MapCommon.GeometryType.Polygon);
            clearAll();
            addPolygon();
        });
    }

    protected void select() {
        MapCommon.select(this, this);
    }

    protected void addCurrentLocation() {
        // Needs the map, a context and location permission. The location component is switched on
        // if it is off.
        if (map != null && getContext() != null && (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            if (!map.getLocationComponent().isLocationComponentEnabled()) {
                showMyLocation();
            }
            Location location = map.getLocationComponent().getLastKnownLocation();
            // The last known fix is treated like a long-click at that spot, so it follows the
            // current mode and also clears the map. Without a fix nothing happens.
            if(location!=null){
                onLocationSelected(new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    protected void showLocationInfo(Symbol symbol) {
        // Passes the symbol's JSON tag, which is null for markers added without info.
        MapCommon.showLocationInfo(this, this, symbol.getLatLng().getLatitude(), symbol.getLatLng().getLongitude(), symbolTags.get(symbol), new LocationFragment.LocationListener() {
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
            }

            @Override
            public void onClear() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
                // Clear removes only this symbol and its tag, leaving other annotations.
                removeSymbol(symbol);
            }

            @Override
            public void onPano(double lat, double lon) {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
                // showPano receives longitude before latitude.
                MapCommon.showPano(Map2Fragment.this, lon, lat, null);
            }

            @Override
            public void onRoute(double lat, double lon) {
                showRouting(new LatLng(lat, lon));
            }
        });
    }

    protected void showRouting(LatLng destination) {
        // The origin is the last known location, used only while the location component is on.
        // Otherwise routing stops with a toast.
        Location location = map.getLocationComponent().isLocationComponentEnabled() ? map.getLocationComponent().getLastKnownLocation() : null;
        if (location == null) {
            ToastEx.show(getContext(), "خطا در تشخیص موقعیت کنونی");
            return;
        }

        // Copies this fragment's arguments, so the cookie, user and permissions reach the routing
        // panel as well.
        Bundle args = new Bundle(getArguments());
        // Origin and destination are stored as JSON of osmdroid GeoPoints, in latitude, longitude
        // order.
        args.putString(RoutingFragment.ARG_ROUTE_ORIGIN, GsonUtil.createGson().toJson(new GeoPoint(location.getLatitude(), location.getLongitude())));
        args.putString(RoutingFragment.ARG_ROUTE_DESTINATION, GsonUtil.createGson().toJson(new GeoPoint(destination.getLatitude(), destination.getLongitude())));

        routingFragment = new RoutingFragment();
        routingFragment.setArguments(args);
        routingFragment.setRoutingListener(new RoutingFragment.RoutingListener() {
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
            }

            @Override
            public void onRouteResult(List<GeoPoint> routePoints) {
                // Results that arrive after the fragment is detached are ignored.
                if (getContext() == null) return;
                // The route is drawn as one blue line. Earlier route lines stay until the map is
                // cleared.
                if (routePoints != null) {
                    List<LatLng> points = new ArrayList<>();
                    for (GeoPoint point : routePoints) {
                        points.add(new LatLng(point.getLatitude(), point.getLongitude()));
                    }
                    lineManager.create(createLine().withLatLngs(points));
                } else {
                    ToastEx.show(getContext(), "خطا در مسیریابی");
                }
            }

            @Override
            public void onSelectLocation() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
                // Selection mode makes the next long-click the route start, which
                // onLocationSelected sends back to this routing fragment.
                setMapMode(MapCommon.MapMode.Selection);
                ToastEx.show(getContext(), "لطفا نقطه شروع را انتخاب کنید");
            }
        });

        // Replaces whatever panel is in the left drawer container with the new routing fragment.
        getChildFragmentManager().beginTransaction().replace(R.id.drawer_left_container, routingFragment).commit();
    }

    //endregion

    //region - Private Methods - Menu Actions

    protected void showChanges() {
        MapCommon.showChanges(this);
    }

    protected void showTracking() {
        MapCommon.showTracking(this, this, new TrackingFragment.TrackingListener() {
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
            }

            @Override
            public void onItemClick(TrackingLocation item) {
                // animateTo takes longitude first.
                animateTo(item.getLng(), item.getLat());
                MapCommon.drawerSwitch(Map2Fragment.this, GravityCompat.START, false);
            }

            @Override
            public void onShowLocations(List<TrackingLocation> trackingLocations, List<Drawable> icons) {

            }

            @Override
            public void onShowLocations(List<TrackingLocation> trackingLocations, String[] iconNames) {
                // Clears every annotation and then adds one symbol per location, tagged with that
                // location's JSON.
                clearAll();

                if (trackingLocations != null) {
                    for (TrackingLocation item : trackingLocations) {
                        try {
                            Double lat = item.getLat();
                            Double lng = item.getLng();
                            // Locations with a NaN coordinate are skipped.
                            if (!lat.isNaN() && !lng.isNaN()) {

                                String iconName = null;
                                // If there are as many icon names as locations, each location gets
                                // the name at its own index. Otherwise every location uses the
                                // first name. With no names the default marker is used.
                                if (iconNames != null) {
                                    if (trackingLocations.size() == iconNames.length) {
                                        iconName = iconNames[trackingLocations.indexOf(item)];
                                    } else if (iconNames.length > 0) {
                                        iconName = iconNames[0];
                                    }
                                }

                                if (iconName != null) {
                                    Style style = map.getStyle();
                                    // An icon bitmap is added to the style only once per name, the
                                    // first time that name is needed.
                                    if (style != null && style.getImage(iconName) == null) {
                                        Bitmap bitmap = ((BitmapDrawable) TrackingFragment.getIcon(getContext(), iconName)).getBitmap();
                                        style.addImage(iconName, bitmap);
                                    }
                                }

                                addSymbol(new LatLng(lat, lng), GsonUtil.createGson().toJson(item), iconName);
                            }
                        } catch (Exception ex) {
                            Logger.log(ex);
                        }
                    }
                }
            }

            @Override
            public void onHistoryRequested(TrackingLocation item) {
                showTrackingHistory(item);
            }

            @Override
            public void onHistoryPathRequested(TrackingLocation item) {
                showTrackingPathHistory(item);
            }

            @Override
            public void onDistanceChart() {
                showTrackingChart();
            }
        });

    }

    protected void showTrackingHistory(TrackingLocation item) {
        MapCommon.showTrackingHistory(this, this, item, new TrackingHistoryFragment.Listener() {
            @Override
            public void onClose() {
                getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onHistoryLoaded(List<TrackingLocation> items) {
                // The camera moves to the first history point. A line is drawn only when there are
                // at least two points.
                if (items != null) {
                    List<LatLng> points = new ArrayList<>();
                    for (TrackingLocation location : items) {
                        points.add(new LatLng(location.getLat(), location.getLng()));
                    }
                    if (points.size() > 0) {
                        animateTo(points.get(0));
                    }
                    if (points.size() > 1) {
                        lineManager.create(createLine().withLatLngs(points));
                    }
                }
            }

            @Override
            public void onItemClick(TrackingLocation item) {
                if (item != null) {
                    // Marks the chosen history point and moves there, passing longitude first.
                    addSymbol(new LatLng(item.getLat(), item.getLng()));
                    animateTo(item.getLng(), item.getLat());
                }
            }
        });

    }

    protected void showTrackingPathHistory(TrackingLocation item) {
        MapCommon.showTrackingPathHistory(this, this, item, new TrackingHistoryPathFragment.Listener() {
            // Moves to the first coordinate of the first path. Coordinates are [lon, lat] pairs,
            // matching animateTo's longitude-first order.
            void zoomToPath(@NonNull List<TrackingPath> items) {
                if (items.size() > 0 && items.get(0).getCoordinates().size() > 0) {
                    List<Double> point = items.get(0).getCoordinates().get(0);
                    animateTo(point.get(0), point.get(1));
                }
            }

            @Override
            public void onClose() {
                getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onHistoryPathLoaded(List<TrackingPath> items) {
                // Each path is drawn as a thin blue line. These lines are not tracked, so they
                // stay until the map is cleared.
                zoomToPath(items);
                for (TrackingPath path : items) {
                    List<LatLng> points = new ArrayList<>();
                    for (List<Double> point : path.getCoordinates()) {
                        // Coordinate pairs are [lon, lat], so their order is swapped for LatLng.
                        points.add(new LatLng(point.get(1), point.get(0)));
                    }
                    lineManager.create(new LineOptions()
                            .withLatLngs(points)
                            .withLineColor(ColorUtils.colorToRgbaString(Color.BLUE))
                            .withLineWidth(3f));
                }
            }

            @Override
            public void onItemClick(List<TrackingPath> items) {
                zoomToPath(items);
                // Deletes the previous red highlight lines, so only the latest selection stays
                // highlighted.
                if (trackingPolylines != null) {
                    for (Line polyline : trackingPolylines) {
                        lineManager.delete(polyline);
                    }
                }
                trackingPolylines = new ArrayList<>();
                for (TrackingPath path : items) {
                    List<LatLng> points = new ArrayList<>();
                    for (List<Double> point : path.getCoordinates()) {
                        points.add(new LatLng(point.get(1), point.get(0)));
                    }
                    // Each path's red line is kept in trackingPolylines so the next click can
                    // delete it.
                    trackingPolylines.add(lineManager.create(new LineOptions()
                            .withLatLngs(points)
                            .withLineColor(ColorUtils.colorToRgbaString(Color.RED))
                            .withLineWidth(5f)));
                }
            }
        });

    }

    protected void showTrackingChart() {
        MapCommon.showTrackingChart(this, this);
    }

    //endregion

    //region - Private Methods - Symbols

    protected void removeSymbol(Symbol symbol) {
        // Drops the tag before deleting, so the tag map holds no removed symbols.
        symbolTags.remove(symbol);
        symbolManager.delete(symbol);
    }

    protected void addSymbol(LatLng latLng, String info, String icon) {
        // A null icon falls back to the image named "image.marker.default", and a tag is stored
        // only when info is non-null.
        Symbol symbol = symbolManager.create(new SymbolOptions()
                .withLatLng(latLng)
                .withIconImage(icon==null ? "image.marker.default" : icon));
        if (info != null) {
            symbolTags.put(symbol, info);
        }
    }

    protected void addSymbol(LatLng latLng) {
        addSymbol(latLng, null, null);
    }

    protected void addPoint() {
        // Draws only the first vertex, which in Point mode is the only one.
        circleManager.create(createPoint().withLatLng(layerEditingPoints.get(0)));
    }

    protected void addLine() {
        // A single vertex gives a one-point line until a second tap is added.
        lineManager.create(createLine().withLatLngs(layerEditingPoints));
    }

    protected void addPolygon() {
        // Works on a copy and closes the ring by repeating the first vertex: [A, B, C] becomes [A,
        // B, C, A]. The vertex list itself is unchanged, and it must hold at least one vertex.
        List<LatLng> points = new ArrayList<>(layerEditingPoints);
        points.add(points.get(0));
        lineManager.create(createLine().withLatLngs(points));
    }

    protected void clearSymbols() {
        // Deletes from the last index down, so the lower indices stay valid while the collection
        // shrinks.
        for (int i = symbolManager.getAnnotations().size() - 1; i >= 0; i--) {
            Symbol item = symbolManager.getAnnotations().valueAt(i);
            removeSymbol(item);
        }
        // A fresh map afterwards drops any tags that belonged to symbols no longer present.
        symbolTags = new HashMap<>();
    }

    //endregion

    //region - Private Methods - Drawing

    protected void clearCircles() {
        // Walks backwards for the same reason as clearSymbols: deleting shrinks the collection.
        for (int i = circleManager.getAnnotations().size() - 1; i >= 0; i--) {
            Circle item = circleManager.getAnnotations().valueAt(i);
            circleManager.delete(item);
        }
    }

    protected void clearLines() {
        for (int i = lineManager.getAnnotations().size() - 1; i >= 0; i--) {
            Line item = lineManager.getAnnotations().valueAt(i);
            lineManager.delete(item);
        }
    }

    protected void clearFills() {
        for (int i = fillManager.getAnnotations().size() - 1; i >= 0; i--) {
            Fill item = fillManager.getAnnotations().valueAt(i);
            fillManager.delete(item);
        }
    }

    /**
     * Removes every annotation from all four managers.
     */
    protected void clearAll() {
        clearSymbols();
        clearCircles();
        clearLines();
        clearFills();
    }

    /**
     * Style shared by drawn points and point features: a semi-transparent blue circle with a white
     * edge.
     */
    protected CircleOptions createPoint() {
        return new CircleOptions()
                .withCircleRadius(8f)
                .withCircleColor(ColorUtils.colorToRgbaString(Color.BLUE))
                .withCircleOpacity(0.7f)
                .withCircleStrokeWidth(2f)
                .withCircleStrokeColor(ColorUtils.colorToRgbaString(Color.WHITE))
                .withCircleStrokeOpacity(0.7f);
    }

    /**
     * Style shared by drawn lines, polygon outlines, routes and history lines: a blue line of
     * width 3.
     */
    protected LineOptions createLine() {
        return new LineOptions()
                .withLineColor(ColorUtils.colorToRgbaString(Color.BLUE))
                .withLineWidth(3f);
    }

    //endregion

    //region - Conversions

    @NonNull
    public static Coordinate toCoordinate(@NonNull LatLng latLng) {
        // JTS uses x as longitude and y as latitude, so the order is swapped from LatLng.
        return new Coordinate(latLng.getLongitude(), latLng.getLatitude());
    }

    @NonNull
    public static Coordinate[] toCoordinates(@NonNull List<LatLng> latLngs) {
        List<Coordinate> coordinates = new ArrayList<>();
        for (LatLng latLng : latLngs) {
            coordinates.add(toCoordinate(latLng));
        }
        return coordinates.toArray(new Coordinate[0]);
    }

    public static LatLng toLatLng(@NonNull Coordinate coordinate) {
        // The reverse of toCoordinate: y becomes latitude and x becomes longitude.
        return new LatLng(coordinate.y, coordinate.x);
    }

    @NonNull
    public static LatLng[] toLatLngs(@NonNull List<Coordinate> coordinates) {
        List<LatLng> latLngs = new ArrayList<>();
        for (Coordinate coordinate : coordinates) {
            latLngs.add(toLatLng(coordinate));
        }
        return latLngs.toArray(new LatLng[0]);
    }

    //endregion

}
