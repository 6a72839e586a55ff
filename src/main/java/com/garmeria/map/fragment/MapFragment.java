/*
 * Hosts an osmdroid MapView inside a drawer-and-bottom-sheet layout and turns user actions from
 * two toolbars, long presses and child-fragment listeners into changes on the map's overlays. Map
 * content lives in a fixed stack of FolderOverlays that initMap creates, one per concern, and most
 * handlers clear or fill one of these folders and then request a redraw. The mode fields are
 * shared state that decide what a long press does: drop a marker, pick a routing point, add a
 * drawing vertex or identify around a point. Much of the UI wiring is handed to MapCommon calls,
 * which receive this fragment as their first arguments and reach its state through the
 * IMapFragment accessors. The inner CustomLocationProvider feeds device positions from
 * LocationManager to the my-location overlay, and the fragment starts its updates in onResume and
 * stops them in onPause.
 */
package com.garmeria.map.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsElastic;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.TrackingPath;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.CustomTilesOverlay;
import com.garmeria.map.R;
import com.garmeria.map.Utils;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.MapService_GetLayerListResult;
import com.garmeria.map.contract.MapUserProfile;
import com.garmeria.map.contract.UserPlace;
import com.garmeria.map.contract.ClsExtendedFeature;
import com.garmeria.map.fragment.MapCommon.Callbacks;
import com.garmeria.map.fragment.MapCommon.GeometryType;
import com.garmeria.map.fragment.MapCommon.MapDrawingMode;
import com.garmeria.map.fragment.MapCommon.MapMode;
import com.garmeria.map.fragment.tracking.TrackingChartFragment;
import com.garmeria.map.fragment.tracking.TrackingFragment;
import com.garmeria.map.fragment.tracking.TrackingHistoryFragment;
import com.garmeria.map.fragment.tracking.TrackingHistoryPathFragment;
import com.garmeria.map.task.GetLayerExtendFieldHeaderTask;
import com.garmeria.map.task.GetMapProfileTask;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.osmdroid.events.MapEventsReceiver;
import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.ScaleBarOverlay;
import org.osmdroid.views.overlay.mylocation.IMyLocationConsumer;
import org.osmdroid.views.overlay.mylocation.IMyLocationProvider;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

//----------------------------------------------------------------------------------------------------------------------
public class MapFragment extends BaseFragment implements IMapFragment {
    //------------------------------------------------------------------------------------------------------------------
    protected FrameLayout rootView;
    /**
     * Returned from onCreateView as this fragment's whole view, so it must already be set by the
     * time onCreateView returns.
     */
    protected DrawerLayout drawerLayout;
    /**
     * Bottom sheet that the close handlers of the search and tracking-history panels hide by
     * setting STATE_HIDDEN.
     */
    protected BottomSheetBehavior sheetBehavior;
    protected NavigationView drawerRight;
    protected NavigationView drawerLeft;
    protected ImageView buttonBack;
    protected Toolbar toolbarMain;
    /**
     * Editing toolbar; its item ids are dispatched in init, and resetMap hides it with GONE.
     */
    protected Toolbar toolbarEdit;
    protected MapDialogFragment layerOptionsFragment;
    protected LayersFragment layersFragment;
    protected SearchFragment searchFragment;
    protected TrackingFragment trackingFragment;
    protected UserPlacesFragment userPlacesFragment;
    /**
     * Replaced by a new instance on each showRouting call and placed in the left drawer container.
     * onLocationSelected forwards a picked point to it only while mapMode is Selection, and skips
     * that step while it is still null.
     */
    protected RoutingFragment routingFragment;
    protected GetLayerExtendFieldHeaderTask layerHeaderTask;
    protected MapLayerNode layerOptionsNode;
    /**
     * Decides what onLocationSelected does with a long-pressed point. resetMap and a completed
     * Selection pick both set it back to Normal.
     */
    protected MapMode mapMode = MapMode.Normal;
    /**
     * Read only while mapMode is Drawing. Feature and POI collect vertices, and Identify runs a
     * single identify and then drops back to Unknown.
     */
    protected MapDrawingMode mapDrawingMode = MapDrawingMode.Unknown;
    /**
     * Layer whose features are being edited; resetMap sets it back to null.
     */
    protected MapLayerNode layerEditingNode;
    /**
     * Shape that drawing taps build. Unknown makes Feature and POI taps add nothing, Point keeps
     * only one vertex, and LineString and Polygon keep adding vertices.
     */
    protected GeometryType geometryType;
    /**
     * Created in onCreateView but configured only in initMap, so its folders and listeners exist
     * only after init() has run.
     */
    protected MapView mapView;
    /**
     * Tapped, selected and identify markers. It is added last of the folders in initMap, so it
     * draws above the other folders.
     */
    protected FolderOverlay markersFolder;
    /**
     * Imagery layers built by syncTileOverlays. resetMap leaves this folder alone, so clearing the
     * map keeps the chosen layers visible.
     */
    protected FolderOverlay tileOverlaysFolder;
    protected FolderOverlay featuresFolder;
    /**
     * Route lines from RoutingFragment results. Emptied on every long press in onLocationSelected
     * and by resetMap.
     */
    protected FolderOverlay routingFolder;
    /**
     * Preview of the shape being drawn, rebuilt on each vertex, together with buffer outlines from
     * identify and buffer.
     */
    protected FolderOverlay drawingFolder;
    protected FolderOverlay searchFolder;
    protected FolderOverlay userPlacesFolder;
    /**
     * Holds only Marker items whose related object is a TrackingLocation serialized to JSON.
     * onShowLocations writes them and the tracking onItemClick parses them back, so the cast to
     * Marker there depends on this.
     */
    protected FolderOverlay trackingFolder;
    /**
     * History lines and path polylines. resetMap empties it, while a path item click removes only
     * the polylines listed in trackingPolylines.
     */
    protected FolderOverlay trackingHistoryFolder;
    protected ScaleBarOverlay scaleBarOverlay;
    /**
     * Always built by createMyLocationOverlay with a CustomLocationProvider. onResume, onPause and
     * getCurrentLocation depend on that when they cast its provider back to that type.
     */
    protected MyLocationNewOverlay locationNewOverlay;
    /**
     * Receives map touches through its receiver; only long presses lead to any action.
     */
    protected MapEventsOverlay eventsOverlay;
    protected TrackingHistoryFragment trackingHistoryFragment;
    protected TrackingHistoryPathFragment trackingHistoryPathFragment;
    protected TrackingChartFragment trackingChartFragment;
    /**
     * Polylines drawn by the last path-history item click, kept so that the next click can remove
     * exactly those before it draws new ones.
     */
    protected List<Polyline> trackingPolylines;
    protected Callbacks callbacks;
    /**
     * These two flags are read and written only through their accessors in this class.
     */
    protected boolean initialized;
    protected boolean permissionsGranted;
    /**
     * Vertices collected in Drawing mode, in tap order. resetMap replaces it with a new empty list
     * and buffer replaces it with the buffer ring. getEditingGeometry turns it into a geometry.
     */
    protected List<GeoPoint> layerEditingPoints;
    //------------------------------------------------------------------------------------------------------------------
    protected Marker.OnMarkerClickListener markerClickListener = (marker, mapView) -> {
        // Shared by every marker built with it, so tapping any of them opens the location panel.
        // It returns false, so the click is not reported as consumed.
        showLocationInfo(marker);
        return false;
    };
    //------------------------------------------------------------------------------------------------------------------
    protected class CustomLocationProvider implements IMyLocationProvider, LocationListener {
        //--------------------------------------------------------------------------------------------------------------
        LocationManager locationManager;
        /**
         * Consumer handed in by startLocationProvider. While it is null, positions are still
         * stored but not forwarded.
         */
        IMyLocationConsumer myLocationConsumer;
        /**
         * Latest position. startUpdates seeds it from last-known locations and each
         * onLocationChanged replaces it. The fragment's getCurrentLocation reads it, unlike
         * getUserLatLon and showMyLocation, which ask the overlay.
         */
        Location locationCurrent;
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public void onLocationChanged(Location location) {
            // Stored before the null check, so getCurrentLocation sees the newest position even
            // when no consumer is attached.
            this.locationCurrent = location;
            if (myLocationConsumer != null && locationCurrent != null) {
                // Logs the provider, accuracy, longitude and latitude, in that order, for each
                // position that is passed on.
                Logger.log(locationCurrent.getProvider() + " "
                        + locationCurrent.getAccuracy() + " "
                        + locationCurrent.getLongitude() + " "
                        + locationCurrent.getLatitude());
                myLocationConsumer.onLocationChanged(locationCurrent, this);
            }
        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public boolean startLocationProvider(IMyLocationConsumer myLocationConsumer) {
            // Only stores the consumer and fetches the LocationManager. No updates are requested
            // here; registration happens in startUpdates. With no activity attached it returns
            // false but keeps the consumer.
            this.myLocationConsumer = myLocationConsumer;
            if (getActivity() == null) {
                return false;
            }
            this.locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            return true;
        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public void stopLocationProvider() {
            // Updates are removed before locationManager is set to null, because stopUpdates needs
            // the manager to unregister this listener.
            stopUpdates();
            this.locationManager = null;
            this.myLocationConsumer = null;
        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public Location getLastKnownLocation() {
            // Picks the best enabled provider for a default Criteria. The result is null when
            // there is no manager, no context, no provider or no fine-location grant.
            String provider = locationManager == null ? null : locationManager.getBestProvider(new Criteria(), true);
            if (getContext() != null && provider != null
                    && ActivityCompat.checkSelfPermission(getContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                return locationManager.getLastKnownLocation(provider);
            }
            return null;
        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public void destroy() {

        }
        //--------------------------------------------------------------------------------------------------------------
        void startUpdates() {
            // With no context attached, permissions cannot be checked, so nothing is registered.
            if (getContext() == null) {
                return;
            }

            // The manager exists only after startLocationProvider has run with an activity. Before
            // that, this method does nothing.
            if (locationManager != null) {
                // Only enabled providers are listed, and each one gets its own registration, so
                // positions from several sources can arrive interleaved at onLocationChanged.
                List<String> providers = locationManager.getProviders(true);
                for (String provider : providers) {
                    // Checked for each provider. Without the fine-location grant nothing is
                    // registered and locationCurrent keeps its old value.
                    if (ActivityCompat.checkSelfPermission(getContext(),
                            Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        try {
                            // Asks for at most one update per 1000 ms and per 0.5 m of movement,
                            // delivered to onLocationChanged on this listener.
                            locationManager.requestLocationUpdates(provider, 1000, 0.5f, this);
                            // Seeds locationCurrent so a position is known before the first
                            // callback. When several providers have a last-known location, the one
                            // later in the list wins.
                            Location location = locationManager.getLastKnownLocation(provider);
                            if (location != null) {
                                locationCurrent = location;
                            }
                        } catch (Exception ex) {
                            // A failure for one provider is logged and the loop moves on to the
                            // next provider.
                            Logger.log(ex);
                        }
                    }
                }
            }
        }
        //--------------------------------------------------------------------------------------------------------------
        void stopUpdates() {
            // Called from onPause and from stopLocationProvider. It does nothing when no manager
            // was ever obtained, and any exception from removeUpdates is logged rather than
            // thrown.
            try {
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                }
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }
        //--------------------------------------------------------------------------------------------------------------
        Location getCurrentLocation() {
            return locationCurrent;
        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public void onProviderEnabled(String provider) {

        }
        //--------------------------------------------------------------------------------------------------------------
        @Override
        public void onProviderDisabled(String provider) {

        }
    }
    //------------------------------------------------------------------------------------------------------------------
    // Fragment events
    //------------------------------------------------------------------------------------------------------------------

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before getRootView and getDrawerLayout below, which read fields this call is
        // expected to fill.
        MapCommon.onCreateView(this, this, inflater, container);

        // Only created here. Folders, overlays and listeners are attached later by initMap through
        // init().
        mapView = new MapView(inflater.getContext());
        mapView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        // Index 0 makes the map the first child of the FrameLayout, so every other child of the
        // root draws on top of it.
        getRootView().addView(mapView, 0);

        // The drawer layout, not the root frame, becomes the fragment's view.
        return getDrawerLayout();
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The grant results are not inspected here; MapCommon reads the outcome itself from this
        // fragment.
        MapCommon.onRequestPermissionsResult(this, this);
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onResume() {
        super.onResume();

        MapCommon.onResume(this);

        // Registers for location updates each time the fragment resumes, paired with the removal
        // in onPause, so no updates arrive while the fragment is paused.
        if (locationNewOverlay != null
                && locationNewOverlay.getMyLocationProvider() != null) {
            // The cast holds because createMyLocationOverlay always installs a
            // CustomLocationProvider.
            CustomLocationProvider customLocationProvider = (CustomLocationProvider) locationNewOverlay.getMyLocationProvider();
            customLocationProvider.startUpdates();
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onPause() {
        super.onPause();

        // Mirrors onResume: the listener is unregistered, but the manager and consumer stay set,
        // so the next onResume can register again.
        if (locationNewOverlay != null
                && locationNewOverlay.getMyLocationProvider() != null) {
            CustomLocationProvider customLocationProvider = (CustomLocationProvider) locationNewOverlay.getMyLocationProvider();
            customLocationProvider.stopUpdates();
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onDetach() {
        super.onDetach();

        MapCommon.onDetach(this);
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MapCommon.onActivityResult(this, requestCode, resultCode, data);
    }
    //------------------------------------------------------------------------------------------------------------------
    // IMapFragment
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public void init() {
        // initMap must come first, because the toolbar and layer handlers below act on the folders
        // and overlays it creates.
        initMap();

        // Main toolbar items open panels or act on the whole map. Unknown ids return false, so the
        // menu treats them as unhandled.
        MapCommon.initToolbarMain(this, getPermissions(), item -> {
            int id = item.getItemId();

            if (id == R.id.search) {
                showSearch();
                return true;
            } else if (id == R.id.my_places) {
                showUserPlaces();
                return true;
            } else if (id == R.id.clear) {
                resetMap();
                return true;
            } else if (id == R.id.my_location) {
                showMyLocation();
                return true;
            } else if (id == R.id.layers) {
                showLayers();
                return true;
            } else if (id == R.id.tracking) {
                showTracking();
                return true;
            } else if (id == R.id.changes) {
                showChanges();
                return true;
            }

            return false;
        });

        // Editing toolbar items act on the drawing state. End clears the shape, the geometry items
        // pick what later long presses build, gps adds the device position as a vertex, and
        // identify runs with a null geometry.
        MapCommon.initToolbarEdit(this, item -> {
            int id = item.getItemId();

            if (id == R.id.end) {
                clearDrawing();
                return true;
            } else if (id == R.id.point) {
                setGeometryType(GeometryType.Point);
                return true;
            } else if (id == R.id.line) {
                setGeometryType(GeometryType.LineString);
                return true;
            } else if (id == R.id.polygon) {
                setGeometryType(GeometryType.Polygon);
                return true;
            } else if (id == R.id.save) {
                saveDrawing();
                return true;
            } else if (id == R.id.gps) {
                addCurrentLocation();
                return true;
            } else if (id == R.id.identify) {
                identify(null);
                return true;
            } else if (id == R.id.buffer) {
                buffer();
                return true;
            } else if (id == R.id.select) {
                select();
                return true;
            }

            return false;
        });

        MapCommon.initButtonBack(this);

        // The profile is requested only after the layer list has loaded, because onProfileLoaded
        // applies its layer ids through layersFragment.setSelection.
        MapCommon.initLayersFragment(this, this, new LayersFragment.LayersListener() {
            @Override
            public void onLoadingCompleted(List<MapService_GetLayerListResult> layers) {
                loadProfile();
            }
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(
                        MapFragment.this,
                        Gravity.END,
                        false);
            }
            @Override
            public void onRefresh(List<MapLayerNode> selectedLayers) {
                // Each refresh rebuilds every imagery overlay from the new selection rather than
                // patching the old ones.
                syncTileOverlays(selectedLayers);
            }
            @Override
            public void onClearCache(MapLayerNode node) {
                clearLayerCache(node);
            }
            @Override
            public void onOptions(MapLayerNode node) {
                showLayerOptions(node);
            }
            @Override
            public void onEdit(MapLayerNode node) {
                // Editing of the chosen layer is started by MapCommon with this fragment as both
                // arguments.
                MapCommon.startEditing(MapFragment.this, MapFragment.this, node);
            }
        });
    }
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void resetMap() {
        // Every content folder is emptied except tileOverlaysFolder, so the chosen base and
        // overlay layers stay visible.
        markersFolder.getItems().clear();
        featuresFolder.getItems().clear();
        routingFolder.getItems().clear();
        drawingFolder.getItems().clear();
        searchFolder.getItems().clear();
        userPlacesFolder.getItems().clear();
        trackingFolder.getItems().clear();
        trackingHistoryFolder.getItems().clear();

        getToolbarEdit().setVisibility(View.GONE);

        // Editing state returns to its defaults: no geometry type, no edited layer and a new empty
        // vertex list.
        setGeometryType(GeometryType.Unknown);

        layerEditingNode = null;
        layerEditingPoints = new ArrayList<>();

        // Both modes return to their starting values, so the next long press just drops a marker.
        setMapMode(MapMode.Normal);
        setMapDrawingMode(MapDrawingMode.Unknown);

        mapView.postInvalidate();
    }
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void refreshMap() {
        mapView.postInvalidate();
    }
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public void showFeature(ClsExtendedFeature feature) {
        // A missing feature or empty WKT only shows a toast and leaves the map unchanged.
        if (feature == null
                || TextUtils.isEmpty(feature.getWkt())) {
            ToastEx.show(getContext(),  "عارضه ناموجود");
            return;
        }

        // When the WKT yields no overlay, nothing is added and no message is shown. Features build
        // up across calls until resetMap clears them.
        Overlay overlay = Utils.createOverlayFromWKT(mapView, feature.getWkt(), markerClickListener);

        if (overlay != null) {
            featuresFolder.add(overlay);

            mapView.postInvalidate();

            // The centroid is computed again from the WKT. If that fails, the overlay stays drawn,
            // the camera does not move and a toast is shown.
            GeoPoint centroid = Utils.getCentroid(feature.getWkt());

            if (centroid != null) {
                mapView.getController().animateTo(centroid);
            } else {
                ToastEx.show(getContext(), "عارضه نا معتبر");
            }
        }
    }
    //----------------------------------------------------------------------------------------------------------------------
    @Override
    public Geometry getEditingGeometry() {
        // Builds a JTS Geometry through MapCommon from the collected vertices and the current
        // geometryType, passing the fixed code 4326. After buffer() these are the buffer ring and
        // Polygon.
        return MapCommon.getGeometry(
                4326,
                Utils.geoPoints2Coordinates(layerEditingPoints),
                getGeometryType());
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public double[] getUserLatLon() {
        // Returns null unless the overlay exists, a context is attached and at least one of fine
        // or coarse location is granted.
        if (locationNewOverlay == null
                || getContext() == null
                || (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED)) {
            return null;
        }

        // Uses the overlay's own position, which can differ from CustomLocationProvider's stored
        // position that getCurrentLocation returns.
        GeoPoint p = locationNewOverlay.getMyLocation();

        // Latitude comes first, then longitude, the reverse of the x/y order onProfileLoaded uses
        // for the map centre; a missing position gives null.
        return p != null? new double[]{p.getLatitude(), p.getLongitude()} : null;
    }
    //------------------------------------------------------------------------------------------------------------------
    // Getters and setters
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public boolean getInitialized() {
        // The accessors from here through setTrackingChartFragment form the IMapFragment surface.
        // The MapCommon calls in this class receive this fragment and can read or replace its
        // views, child fragments and modes through them.
        return initialized;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setInitialized(boolean value) {
        initialized = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean getPermissionsGranted() {
        return permissionsGranted;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setPermissionsGranted(boolean value) {
        permissionsGranted = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public FrameLayout getRootView() {
        return rootView;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setRootView(FrameLayout value) {
        rootView = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setDrawerLayout(DrawerLayout value) {
        drawerLayout = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public BottomSheetBehavior getSheetBehavior() {
        return sheetBehavior;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setSheetBehavior(BottomSheetBehavior value) {
        sheetBehavior = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public NavigationView getDrawerRight() {
        return drawerRight;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setDrawerRight(NavigationView value) {
        drawerRight = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public NavigationView getDrawerLeft() {
        return drawerLeft;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setDrawerLeft(NavigationView value) {
        drawerLeft = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public ImageView getButtonBack() {
        return buttonBack;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setButtonBack(ImageView value) {
        buttonBack = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public Toolbar getToolbarMain() {
        return toolbarMain;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setToolbarMain(Toolbar value) {
        toolbarMain = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public Toolbar getToolbarEdit() {
        return toolbarEdit;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setToolbarEdit(Toolbar value) {
        toolbarEdit = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MapDialogFragment getLayerOptionsFragment() {
        return layerOptionsFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setLayerOptionsFragment(MapDialogFragment value) {
        layerOptionsFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public LayersFragment getLayersFragment() {
        return layersFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setLayersFragment(LayersFragment value) {
        layersFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public SearchFragment getSearchFragment() {
        return searchFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setSearchFragment(SearchFragment value) {
        searchFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public TrackingFragment getTrackingFragment() {
        return trackingFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setTrackingFragment(TrackingFragment value) {
        trackingFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public UserPlacesFragment getUserPlacesFragment() {
        return userPlacesFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setUserPlacesFragment(UserPlacesFragment value) {
        userPlacesFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public GetLayerExtendFieldHeaderTask getLayerHeaderTask() {
        return layerHeaderTask;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setLayerHeaderTask(GetLayerExtendFieldHeaderTask value) {
        layerHeaderTask = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MapLayerNode getLayerOptionsNode() {
        return layerOptionsNode;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setLayerOptionsNode(MapLayerNode value) {
        layerOptionsNode = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MapMode getMapMode() {
        return mapMode;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setMapMode(MapMode value) {
        // Plain assignment with no side effects. Changing it only alters how the next long press
        // is handled in onLocationSelected.
        mapMode = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MapDrawingMode getMapDrawingMode() {
        return mapDrawingMode;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setMapDrawingMode(MapDrawingMode value) {
        mapDrawingMode = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public MapLayerNode getLayerEditingNode() {
        return layerEditingNode;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setLayerEditingNode(MapLayerNode value) {
        layerEditingNode = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public GeometryType getGeometryType() {
        return geometryType;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setGeometryType(GeometryType value) {
        // Plain assignment that keeps existing vertices. Switching from LineString to Polygon
        // after taps A and B redraws A, B and the next tap as a polygon.
        geometryType = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public Callbacks getCallbacks() {
        return callbacks;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setCallbacks(Callbacks value) {
        callbacks = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public TrackingHistoryFragment getTrackingHistoryFragment() {
        return trackingHistoryFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setTrackingHistoryFragment(TrackingHistoryFragment value) {
        trackingHistoryFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public TrackingHistoryPathFragment getTrackingHistoryPathFragment() {
        return trackingHistoryPathFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setTrackingHistoryPathFragment(TrackingHistoryPathFragment value) {
        trackingHistoryPathFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public TrackingChartFragment getTrackingChartFragment() {
        return trackingChartFragment;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public void setTrackingChartFragment(TrackingChartFragment value) {
        trackingChartFragment = value;
    }
    //------------------------------------------------------------------------------------------------------------------
    // Helpers
    //------------------------------------------------------------------------------------------------------------------

    @Override
    public View.OnCreateContextMenuListener getFeaturesContextMenu() {
        // No context menu is offered for features; callers receive null.
        return null;
    }
    //------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean isVersioningEnabled() {
        // Versioning is always reported as off in this fragment.
        return false;
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void onLocationSelected(GeoPoint geoPoint) {
        // Handles a chosen map point from a long press or from addCurrentLocation. What it does
        // depends on mapMode, and for Drawing also on mapDrawingMode.
        Context context = getContext();

        if (context == null) {
            return;
        }

        // Any route line is cleared on every selection, whatever the mode.
        routingFolder.getItems().clear();

        switch (getMapMode()) {
            case Normal: {
                // Normal mode keeps a single marker: the previous one is removed before the new
                // one is added.
                markersFolder.getItems().clear();
                markersFolder.add(Utils.createPoint(mapView, geoPoint, markerClickListener));
                break;
            }
            case Selection: {
                // Selection adds a marker without clearing the old ones, returns to Normal, and
                // then hands the point to the routing panel and reopens the start drawer.
                markersFolder.add(Utils.createPoint(mapView, geoPoint, markerClickListener));

                setMapMode(MapMode.Normal);

                if (routingFragment != null) {
                    routingFragment.onLocationSelected(geoPoint);

                    MapCommon.drawerSwitch(
                            MapFragment.this,
                            Gravity.START,
                            true);
                }
                break;
            }
            case Drawing: {
                switch (getMapDrawingMode()) {
                    case Feature:
                    // Feature and POI share the vertex logic; no vertex is recorded while
                    // geometryType is Unknown.
                    case POI: {
                        if (getGeometryType() != GeometryType.Unknown) {
                            if (getGeometryType() == GeometryType.Point) {
                                // Point geometry keeps only the latest vertex, so the list always
                                // holds exactly one point after each tap.
                                layerEditingPoints.clear();
                            }

                            layerEditingPoints.add(geoPoint);

                            // The preview is rebuilt from scratch as a marker at the newest vertex
                            // plus the full shape. LineString taps A, B and C leave points [A, B,
                            // C], a marker at C and a line A-B-C.
                            drawingFolder.getItems().clear();
                            drawingFolder.add(Utils.createPoint(mapView, geoPoint, markerClickListener));

                            switch (getGeometryType()) {
                                case LineString: {
                                    // Line and outline width is 2 dip, converted to pixels for
                                    // this context.
                                    Polyline polyline = Utils.createLineString(
                                            layerEditingPoints,
                                            com.garmeria.esupcommon.Utils.dip2pix(context,2));
                                    drawingFolder.add(polyline);
                                    break;
                                }
                                case Polygon: {
                                    Polygon polygon = Utils.createPolygon(
                                            layerEditingPoints,
                                            com.garmeria.esupcommon.Utils.dip2pix(context,2));
                                    drawingFolder.add(polygon);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    case Identify: {
                        // The tapped point stays marked in markersFolder while the identify runs.
                        markersFolder.add(Utils.createPoint(mapView, geoPoint, markerClickListener));

                        // The sub-mode is reset before identify, so a later long press does not
                        // trigger another identify.
                        setMapDrawingMode(MapDrawingMode.Unknown);
                        // The buffer distance halves with each zoom step: zoom 20 gives 2^0 = 1,
                        // zoom 15 gives 2^5 = 32, zoom 10 gives 2^10 = 1024.
                        identify(getBufferedGeometry(geoPoint, Math.pow(2, (20 - mapView.getZoomLevel()))));
                        break;
                    }
                }
                break;
            }
            default: {
                break;
            }
        }

        // Called on every path through the switch, including modes that changed nothing.
        mapView.postInvalidate();
    }

    protected Geometry getBufferedGeometry(GeoPoint geoPoint, double distance) {
        // MapCommon computes the buffer ring around the point. A null result skips drawing, and
        // the method then returns null.
        List<Coordinate> bufferResultCoordinate = MapCommon.getBuffer(
                Utils.geoPoint2Coordinate(geoPoint),
                distance);

        if (bufferResultCoordinate != null) {
            // The ring becomes a polygon geometry with the same fixed code 4326 that
            // getEditingGeometry uses.
            Geometry geometry = MapCommon.getGeometry(
                    4326,
                    bufferResultCoordinate.toArray(new Coordinate[0]),
                    GeometryType.Polygon);

            // The outline is added to drawingFolder only when a context is attached, but the
            // geometry is returned either way.
            if (geometry != null
                    && getContext() != null) {
                Polygon polygon = Utils.createPolygon(
                        (Utils.coordinates2GeoPoints(bufferResultCoordinate.toArray(new Coordinate[0]))),
                        com.garmeria.esupcommon.Utils.dip2pix(getContext(),2));
                drawingFolder.add(polygon);
            }

            return geometry;
        }

        return null;
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void onProfileLoaded(MapUserProfile mapUserProfile) {
        // Starts from configured defaults, lets a loaded profile override them, then applies
        // layers, zoom and centre. Config values are parsed even when a profile will replace them.
        List<Integer> setLayerOn = new ArrayList<>();
        String[] options;
        String layerIds = EsupFactory.getConfigString("setting.map.init.key", "");
        int mapScale;
        double centerX;
        double centerY;
        if (!TextUtils.isEmpty(layerIds)) {
            // Commas, hashes and hyphens all split ids, so "1,5#7-9" yields [1, 5, 7, 9].
            // Integer.parseInt throws NumberFormatException on any non-numeric token, and nothing
            // here catches it.
            options = layerIds.split("[,#-]");
            for (String option : options) {
                setLayerOn.add(Integer.parseInt(option));
            }
        }
        // Defaults used when a key is missing: zoom 6, longitude 53.0 and latitude 32.0.
        mapScale = Integer.parseInt(EsupFactory.getConfigString("setting.map.init.zoom", "6"));
        centerX = Double.parseDouble(EsupFactory.getConfigString("setting.map.init.lng", "53.0"));
        centerY = Double.parseDouble(EsupFactory.getConfigString("setting.map.init.lat", "32.0"));
        // Without a profile a toast is shown and the configured values are kept.
        if (mapUserProfile == null) {
            if (getContext() != null) {
                ToastEx.show(getContext(), R.string.NotFound_UserProfile);
            }
        } else {
            // A present profile replaces the configured layer list entirely; an empty profile
            // string leaves the list empty rather than falling back to config.
            setLayerOn.clear();
            layerIds = mapUserProfile.getSetLayerOn();
            if (!TextUtils.isEmpty(layerIds)) {
                options = mapUserProfile.getSetLayerOn().split("[,#-]");
                for (String setting : options) {
                    setLayerOn.add(Integer.parseInt(setting));
                }
            }
            // Zoom overrides config only when positive, so a profile scale of 0 keeps the
            // configured zoom.
            if (mapUserProfile.getMapScale() > 0) {
                mapScale = mapUserProfile.getMapScale();
            }
            // Centre values override config only when they are not NaN and above 0.000001, so 0.0
            // or a negative value keeps the configured centre.
            if (!Double.isNaN(mapUserProfile.getCenterX())
                    && mapUserProfile.getCenterX() > 0.000001) {
                centerX = mapUserProfile.getCenterX();
            }
            if (!Double.isNaN(mapUserProfile.getCenterY())
                    && mapUserProfile.getCenterY() > 0.000001) {
                centerY = mapUserProfile.getCenterY();
            }
        }
        // When a profile is present, the logged layers string is the profile's raw value, which
        // may be null, not the config value.
        Logger.log(String.format(
                Locale.US,
                "layers:%s zoom:%s x:%.2f y:%.2f",
                layerIds,
                mapScale,
                centerX,
                centerY));
        // Each target is skipped if it does not exist yet; the layers, zoom and centre are applied
        // independently.
        if (layersFragment != null) {
            layersFragment.setSelection(setLayerOn);
        }
        if (mapView != null) {
            mapView.getController().setZoom(mapScale);
            // GeoPoint takes latitude first, so centerY is the latitude and centerX the longitude.
            mapView.getController().setCenter(new GeoPoint(centerY, centerX));
            mapView.postInvalidate();
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showLocationInfo(Marker marker) {
        // Passes the marker's position, and its related object only when that is a String, to the
        // location panel; any other object type is sent as null.
        MapCommon.showLocationInfo(
                this,
                this,
                marker.getPosition().getLatitude(),
                marker.getPosition().getLongitude(),
                marker.getRelatedObject() instanceof String? (String) marker.getRelatedObject() : null,
                new LocationFragment.LocationListener() {
                    @Override
                    public void onClose() {
                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                false);
                    }
                    @Override
                    public void onClear() {
                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                false);
                        // Removes the marker that opened this panel, wherever it sits, through
                        // clearMarker.
                        clearMarker(marker);
                    }
                    @Override
                    public void onPano(double lat, double lng) {
                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                false);
                        // showPano receives longitude before latitude, the reverse order of this
                        // callback's parameters.
                        MapCommon.showPano(
                                MapFragment.this,
                                lng,
                                lat,
                                null);
                    }
                    @Override
                    public void onRoute(double lat, double lng) {
                        // Routing always starts from the device position to this marker;
                        // showRouting gives up with a toast when that position is unknown.
                        showRouting(new GeoPoint(lat, lng));
                    }
                });
    }
    //------------------------------------------------------------------------------------------------------------------
    @SuppressWarnings({"unused"})
    protected Bundle getLocationFragmentArgs(Marker marker) {
        // Builds the same latitude, longitude and optional string payload that showLocationInfo
        // passes, under "arg.lat", "arg.lng" and "arg.data".
        Object obj = marker.getRelatedObject();
        Bundle args = new Bundle();
        args.putDouble("arg.lat", marker.getPosition().getLatitude());
        args.putDouble("arg.lng", marker.getPosition().getLongitude());
        args.putString("arg.data", obj instanceof String? (String) obj : null);
        return args;
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void initMap() {
        // Removing the MapView's own tile layer means all imagery comes from tileOverlaysFolder,
        // so with no layer selected nothing but the overlays draws.
        mapView.getOverlayManager().setTilesOverlay(null);

        mapView.setTilesScaledToDpi(true);
        mapView.setMultiTouchControls(true);

        // Folders are drawn in the order they are added, so tiles sit at the bottom and later
        // folders draw over earlier ones.
        tileOverlaysFolder = new FolderOverlay();
        mapView.getOverlays().add(tileOverlaysFolder);

        featuresFolder = new FolderOverlay();
        mapView.getOverlays().add(featuresFolder);

        routingFolder = new FolderOverlay();
        mapView.getOverlays().add(routingFolder);

        drawingFolder = new FolderOverlay();
        mapView.getOverlays().add(drawingFolder);

        searchFolder = new FolderOverlay();
        mapView.getOverlays().add(searchFolder);

        userPlacesFolder = new FolderOverlay();
        mapView.getOverlays().add(userPlacesFolder);

        trackingFolder = new FolderOverlay();
        mapView.getOverlays().add(trackingFolder);

        trackingHistoryFolder = new FolderOverlay();
        mapView.getOverlays().add(trackingHistoryFolder);

        // Added after all other folders so markers draw above features, routes, drawings and
        // tracking content.
        markersFolder = new FolderOverlay();
        mapView.getOverlays().add(markersFolder);

        // Scale bar at the bottom edge, with its length adjusted and a 1 dip line width when a
        // context is attached.
        scaleBarOverlay = new ScaleBarOverlay(mapView);
        scaleBarOverlay.setAlignBottom(true);
        scaleBarOverlay.setEnableAdjustLength(true);
        if (getContext() != null) {
            scaleBarOverlay.setLineWidth(com.garmeria.esupcommon.Utils.dip2pix(getContext(), 1));
        }
        mapView.getOverlays().add(scaleBarOverlay);

        // The my-location overlay sits above every folder; only the events overlay is added after
        // it.
        locationNewOverlay = createMyLocationOverlay();
        mapView.getOverlays().add(locationNewOverlay);

        // Single taps are ignored and passed on; long presses drive onLocationSelected. Both
        // return false, so the event is not reported as consumed.
        eventsOverlay = new MapEventsOverlay(
                new MapEventsReceiver() {
                    @Override
                    public boolean singleTapConfirmedHelper(GeoPoint p) {
                        return false;
                    }
                    @Override
                    public boolean longPressHelper(GeoPoint p) {
                        onLocationSelected(p);
                        return false;
                    }
                });
        mapView.getOverlays().add(eventsOverlay);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected MyLocationNewOverlay createMyLocationOverlay() {
        // The provider is inner, so it uses this fragment's activity and context for its service
        // lookup and permission checks.
        CustomLocationProvider locationProvider = new CustomLocationProvider();
        MyLocationNewOverlay locationNewOverlay = new MyLocationNewOverlay(locationProvider, mapView);

        // Accuracy drawing is turned off, so only the person icon is shown, with no accuracy
        // circle.
        locationNewOverlay.setDrawAccuracyEnabled(false);

        // The same person bitmap is used for both the standing and the moving icon, so the marker
        // looks the same whether or not there is a bearing.
        locationNewOverlay.setDirectionArrow(
                ((BitmapDrawable)mapView.getContext().getResources()
                        .getDrawable(org.osmdroid.library.R.drawable.person))
                        .getBitmap(),
                ((BitmapDrawable)mapView.getContext().getResources()
                        .getDrawable(org.osmdroid.library.R.drawable.person))
                        .getBitmap());

        // Enabling hands the overlay to the provider through startLocationProvider; updates still
        // depend on startUpdates being called from onResume.
        locationNewOverlay.enableMyLocation();

        return locationNewOverlay;
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void loadProfile() {
        // Runs GetMapProfileTask on the shared thread pool with the inherited cookie, user and
        // permissions. The callback ignores the message and passes only the profile, which may be
        // null, to onProfileLoaded.
        GetMapProfileTask task = new GetMapProfileTask(
                cookie,
                user,
                getPermissions(),
                (mapUserProfile, message) -> onProfileLoaded(mapUserProfile));
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void syncTileOverlays(List<MapLayerNode> selection) {
        // All existing imagery overlays are dropped before the new selection is added, so a
        // deselected layer disappears.
        if (tileOverlaysFolder.getItems() != null) {
            tileOverlaysFolder.getItems().clear();
        }

        // Base maps go in first so that they draw beneath the non-base layers added by the second
        // loop. Selection [overlay A, base B] is added as B then A.
        for (MapLayerNode node : selection) {
            if (node.isBaseMap()) {
                CustomTilesOverlay customTilesOverlay = Utils.createMapTileOverlay(mapView, node);
                tileOverlaysFolder.add(customTilesOverlay);
            }
        }

        for (MapLayerNode node : selection) {
            if (!node.isBaseMap()) {
                CustomTilesOverlay customTilesOverlay = Utils.createMapTileOverlay(mapView, node);
                tileOverlaysFolder.add(customTilesOverlay);
            }
        }

        mapView.postInvalidate();
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void clearMarker(Marker marker) {
        // Checks the top-level overlays first, then the direct children of each top-level
        // FolderOverlay; folders nested inside folders are not searched.
        boolean removed = false;

        if (mapView.getOverlays().contains(marker)) {
            mapView.getOverlays().remove(marker);

            removed = true;
        } else {
            for (Overlay overlay : mapView.getOverlays()) {
                if (overlay instanceof FolderOverlay) {
                    FolderOverlay folder = (FolderOverlay) overlay;

                    // Only the first folder that holds the marker loses it, and the search stops
                    // there.
                    if (folder.getItems().contains(marker)) {
                        folder.remove(marker);

                        removed = true;

                        break;
                    }
                }
            }
        }

        // The map is redrawn only if something was actually removed.
        if (removed) {
            mapView.postInvalidate();
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showSearch() {
        // Search results replace everything on the map: each item click starts with resetMap.
        MapCommon.showSearch(this, this, new SearchFragment.SearchListener() {
            @Override
            public void onClose() {
                getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }
            @Override
            public void onItemClick(ClsElastic.ClsResult item) {
                resetMap();

                if (item != null) {
                    String itemWkt = item.getWKT();
                    ClsElastic.Coordinates itemCoordinates = item.getLocation();

                    // Uses the WKT centroid, falling back to the item's location (lat, lon) when
                    // the WKT yields no centroid.
                    GeoPoint centroid = Utils.getCentroid(itemWkt);

                    if (centroid == null
                            && itemCoordinates != null) {
                        centroid = new GeoPoint(
                                itemCoordinates.getLat(),
                                itemCoordinates.getLon());
                    }

                    if (centroid != null) {
                        // The WKT shape gets no click listener, while the centroid marker added
                        // next opens the location panel.
                        Overlay overlay = Utils.createOverlayFromWKT(mapView, itemWkt, null);

                        if (overlay != null) {
                            searchFolder.add(overlay);
                        }

                        searchFolder.add(Utils.createPoint(mapView, centroid, markerClickListener));

                        mapView.postInvalidate();

                        mapView.getController().animateTo(centroid);
                    } else {
                        // With neither a WKT centroid nor a location, only a toast is shown.
                        ToastEx.show(getContext(), "عدم جانمایی");
                    }
                }
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showUserPlaces() {
        // A user-place click clears the map, then draws that place and moves the camera to its
        // centroid.
        MapCommon.showUserPlaces(this, this, user, new UserPlacesFragment.UserPlacesListener() {
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(
                        MapFragment.this,
                        Gravity.START,
                        false);
            }
            @Override
            public void onItemClick(UserPlace item) {
                resetMap();

                if (item != null) {
                    Overlay overlay = Utils.createOverlayFromWKT(mapView, item.getWKT(), markerClickListener);

                    // The start drawer is closed only when the place's WKT produced an overlay;
                    // otherwise the map stays cleared and nothing is drawn.
                    if (overlay != null) {
                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                false);

                        userPlacesFolder.add(overlay);

                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                false);

                        mapView.postInvalidate();

                        mapView.getController().animateTo(Utils.getCentroid(item.getWKT()));
                    }
                }
            }
            @Override
            public void onAddNewPlace() {
                // Adding a place is handed to MapCommon with this fragment.
                MapCommon.startAddingUserPlace(MapFragment.this);
            }
            @Override
            public void onRefresh() {
                // A refresh of the place list clears every content folder through resetMap.
                resetMap();
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showMyLocation() {
        // Does nothing until the overlay has a position.
        if (locationNewOverlay.getMyLocation() != null) {
            mapView.getController().animateTo(locationNewOverlay.getMyLocation());
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showLayers() {
        // Opens the end-side drawer; the layers listener's onClose closes it again.
        MapCommon.drawerSwitch(
                MapFragment.this,
                Gravity.END,
                true);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showLayerOptions(MapLayerNode node) {
        MapCommon.showLayerOptions(this, this, node);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showChanges() {
        MapCommon.showChanges(this);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showTracking() {
        MapCommon.showTracking(this, this, new TrackingFragment.TrackingListener() {
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(
                        MapFragment.this,
                        Gravity.START,
                        false);
            }

            @Override
            public void onItemClick(TrackingLocation item) {
                // Finds the marker whose stored JSON has the same location id as the clicked item,
                // moves the camera to it and closes the drawer. Without a match nothing happens.
                Gson gson = GsonUtil.createGson();

                for (Overlay overlay : trackingFolder.getItems()) {
                    Marker marker = (Marker) overlay;
                    TrackingLocation trackingLocation = gson.fromJson((String) marker.getRelatedObject(), TrackingLocation.class);

                    // getLocationId().equals requires a non-null id on the stored location.
                    if (trackingLocation.getLocationId().equals(item.getLocationId())) {
                        mapView.getController().animateTo(marker.getPosition());

                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                false);

                        break;
                    }
                }
            }

            @Override
            public void onShowLocations(List<TrackingLocation> items, String[] iconNames) {
            }

            @Override
            public void onShowLocations(List<TrackingLocation> items, List<Drawable> icons) {
                // The markers are rebuilt from scratch on each call: the folder is cleared even
                // when items is null.
                if (trackingFolder != null
                        && trackingFolder.getItems() != null) {
                    trackingFolder.getItems().clear();

                    if (items != null) {
                        for (TrackingLocation item : items) {
                            try {
                                // A null latitude or longitude throws while unboxing; the catch
                                // below logs it and skips only that item.
                                Double lat = item.getLat();
                                Double lng = item.getLng();

                                // Items with a NaN coordinate are skipped silently.
                                if (!lat.isNaN() && !lng.isNaN()) {
                                    Drawable icon = null;
                                    if (icons != null) {
                                        // Equal-sized lists pair icons with items by position;
                                        // otherwise the first icon is used for every item. With 3
                                        // items and 3 icons the second item gets icons[1]; with 3
                                        // items and 1 icon all get icons[0]; with null icons the
                                        // icon is null.
                                        if (items.size() == icons.size()) {
                                            icon = icons.get(items.indexOf(item));
                                        } else if (icons.size() > 0) {
                                            icon = icons.get(0);
                                        }
                                    }

                                    Marker marker = Utils.createPoint(
                                            mapView,
                                            new GeoPoint(lat, lng),
                                            markerClickListener,
                                            icon);
                                    // The item is stored as JSON on the marker so the onItemClick
                                    // above can match it by location id.
                                    marker.setRelatedObject(GsonUtil.createGson().toJson(item));
                                    trackingFolder.add(marker);
                                }
                            } catch (Exception ex) {
                                Logger.log(ex);
                            }
                        }
                    }
                }

                mapView.invalidate();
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
    //------------------------------------------------------------------------------------------------------------------
    protected void showTrackingHistory(TrackingLocation trackingLocation) {
        MapCommon.showTrackingHistory(this, this, trackingLocation, new TrackingHistoryFragment.Listener() {
            @Override
            public void onClose() {
                getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onItemClick(TrackingLocation item) {
                // Markers from history clicks accumulate in markersFolder; each click also centres
                // the map on the clicked point.
                if (item != null) {
                    GeoPoint p = new GeoPoint(item.getLat(), item.getLng());
                    markersFolder.add(Utils.createPoint(mapView, p, markerClickListener));
                    mapView.getController().setCenter(p);

                    mapView.postInvalidate();
                }
            }

            @Override
            public void onHistoryLoaded(List<TrackingLocation> items) {
                // Draws one history line through all points in order and centres on the first
                // point.
                if (getContext() != null
                        && items != null) {
                    List<GeoPoint> geoPoints = new ArrayList<>();

                    for (TrackingLocation item : items) {
                        geoPoints.add(new GeoPoint(item.getLat(), item.getLng()));
                    }

                    if (geoPoints.size() > 0) {
                        mapView.getController().setCenter(geoPoints.get(0));
                    }
                    // A line needs at least two points; with one point the map is only centred.
                    if (geoPoints.size() > 1) {
                        trackingHistoryFolder.add(Utils.createLineString(
                                geoPoints,
                                com.garmeria.esupcommon.Utils.dip2pix(getContext(), 2)));
                    }

                    mapView.postInvalidate();
                }
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showTrackingPathHistory(TrackingLocation trackingLocation) {
        MapCommon.showTrackingPathHistory(this, this, trackingLocation, new TrackingHistoryPathFragment.Listener() {
            @Override
            public void onClose() {
                getSheetBehavior().setState(BottomSheetBehavior.STATE_HIDDEN);
            }

            @Override
            public void onItemClick(List<TrackingPath> item) {
                // Polylines from the previous item click are removed first, so only the latest
                // selection stays highlighted.
                if (trackingPolylines != null) {
                    for (Polyline polyline : trackingPolylines) {
                        trackingHistoryFolder.remove(polyline);
                    }
                }

                try {
                    // Built with true here, unlike onHistoryPathLoaded which passes false; the
                    // result is remembered for the next removal.
                    trackingPolylines = Utils.createTrackingPathPolyLines(
                            mapView, item, true);

                    if (trackingPolylines.size() > 0) {
                        // Centres on the first point of the first polyline; a polyline with no
                        // points would throw here and end up in the catch below.
                        mapView.getController().setCenter(trackingPolylines.get(0).getPoints().get(0));
                    }

                    for (Polyline polyline : trackingPolylines) {
                        trackingHistoryFolder.add(polyline);
                    }

                    mapView.postInvalidate();
                } catch (Exception ex) {
                    Logger.log(ex);
                }
            }

            @Override
            public void onHistoryPathLoaded(List<TrackingPath> items) {
                // Loaded paths are added with false and are not recorded in trackingPolylines, so
                // item clicks never remove them.
                if (items != null
                        && items.size() != 0) {
                    try {
                        List<Polyline> polylines = Utils.createTrackingPathPolyLines(mapView, items, false);

                        if (polylines.size() > 0) {
                            mapView.getController().setCenter(polylines.get(0).getPoints().get(0));
                        }

                        for (Polyline polyline : polylines) {
                            trackingHistoryFolder.add(polyline);
                        }

                        mapView.postInvalidate();
                    } catch (Exception ex) {
                        Logger.log(ex);
                    }
                }
            }
        });
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showTrackingChart() {
        MapCommon.showTrackingChart(this, this);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected GeoPoint getCurrentLocation() {
        // Reads the provider's stored position, which comes from startUpdates and
        // onLocationChanged; the overlay's own position is not used here.
        @SuppressWarnings("ConstantConditions")
        CustomLocationProvider customLocationProvider = (CustomLocationProvider) locationNewOverlay.getMyLocationProvider();

        Location currentLocation = customLocationProvider.getCurrentLocation();

        if (currentLocation != null) {
            return new GeoPoint(
                    currentLocation.getLatitude(),
                    currentLocation.getLongitude());
        }

        return null;
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void showRouting(GeoPoint geoPoint) {
        // Routing needs a device position from getCurrentLocation; without one a toast is shown
        // and no panel opens.
        GeoPoint currentLocation = getCurrentLocation();
        if (currentLocation == null) {
            ToastEx.show(getContext(), "خطا در تشخیص موقعیت کنونی");
            return;
        }

        // The new arguments start as a copy of this fragment's arguments, with origin and
        // destination added as Gson JSON of the two GeoPoints.
        Bundle args = new Bundle(getArguments());
        args.putString("arg.route.origin", new Gson().toJson(currentLocation));
        args.putString("arg.route.destination", new Gson().toJson(geoPoint));

        // A new RoutingFragment replaces whatever the left drawer container held, and
        // routingFragment points to this newest one.
        routingFragment = new RoutingFragment();
        routingFragment.setArguments(args);
        routingFragment.setRoutingListener(new RoutingFragment.RoutingListener() {
            @Override
            public void onClose() {
                MapCommon.drawerSwitch(
                        MapFragment.this,
                        Gravity.START,
                        false);
            }

            @Override
            public void onRouteResult(List<GeoPoint> geoPoints) {
                // A detached fragment ignores the result, because pixel conversion needs a
                // context.
                if (getContext() == null) {
                    return;
                }

                // Route lines accumulate in routingFolder until the next long press or resetMap
                // clears it.
                if (geoPoints != null) {
                    Polyline polyline = Utils.createLineString(
                            geoPoints, com.garmeria.esupcommon.Utils.dip2pix(getContext(), 2));

                    // Clicking the route reopens the start drawer and returns false, so the click
                    // is not reported as consumed.
                    polyline.setOnClickListener((clickedPolyline, mapView, eventPos) -> {
                        MapCommon.drawerSwitch(
                                MapFragment.this,
                                Gravity.START,
                                true);

                        return false;
                    });

                    routingFolder.add(polyline);

                    mapView.postInvalidate();
                } else {
                    ToastEx.show(getContext(), "خطا در مسیریابی");
                }
            }

            @Override
            public void onSelectLocation() {
                MapCommon.drawerSwitch(
                        MapFragment.this,
                        Gravity.START,
                        false);

                // Selection mode makes the next long press go to
                // routingFragment.onLocationSelected instead of just dropping a marker.
                setMapMode(MapMode.Selection);

                ToastEx.show(getContext(), "لطفا نقطه شروع را انتخاب کنید");
            }
        });

        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.drawer_left_container, routingFragment)
                .commit();
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void addCurrentLocation() {
        // Feeds the overlay's current position through onLocationSelected as if it were
        // long-pressed, so in Drawing mode it adds a vertex; without a position nothing happens.
        if (locationNewOverlay != null) {
            GeoPoint geoPoint = locationNewOverlay.getMyLocation();
            if (geoPoint != null) {
                onLocationSelected(geoPoint);
            }
        }
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void saveDrawing() {
        // Saving reads the drawing state through this fragment's accessors and getEditingGeometry.
        MapCommon.saveDrawing(this, this);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void clearDrawing() {
        // Clears the shape and its vertices but keeps mapMode, mapDrawingMode and geometryType, so
        // drawing can start again straight away.
        drawingFolder.getItems().clear();
        layerEditingPoints.clear();

        mapView.postInvalidate();
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void identify(Geometry geometry) {
        // A null geometry is passed from the toolbar; identify from a long press passes the
        // buffered point instead.
        MapCommon.identify(this, this, geometry);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void buffer() {
        // When MapCommon delivers the buffer ring, it replaces the current drawing and becomes the
        // edited shape.
        MapCommon.buffer(this, this, coordinates -> {
            drawingFolder.getItems().clear();
            setGeometryType(GeometryType.Polygon);
            // The ring replaces the vertex list, so a later saveDrawing or getEditingGeometry uses
            // the buffer polygon.
            layerEditingPoints = Utils.coordinates2GeoPoints(coordinates.toArray(new Coordinate[0]));
            if (getContext() != null) {
                drawingFolder.add(Utils.createPolygon(layerEditingPoints, com.garmeria.esupcommon.Utils.dip2pix(getContext(), 2)));
            }

            mapView.postInvalidate();
        });
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void select() {
        MapCommon.select(this, this);
    }
    //------------------------------------------------------------------------------------------------------------------
    protected void clearLayerCache(MapLayerNode layerNode) {
        // Cache clearing needs a context to resolve the layer's tile source name.
        if (getContext() == null) {
            return;
        }

        // Every imagery overlay is checked, so all overlays using the same source name are purged.
        // The loop assumes every item is a CustomTilesOverlay, which syncTileOverlays ensures.
        for (Overlay overlay : tileOverlaysFolder.getItems()) {
            CustomTilesOverlay customTilesOverlay = (CustomTilesOverlay) overlay;
            MapTileProviderBase mapTileProvider = customTilesOverlay.getTileProvider();
            String tileSourceName = Utils.getTileSourceName(getContext(), layerNode);
            if (mapTileProvider.getTileSource().name().equals(tileSourceName)) {
                // The tile writer is cast to SqlTileWriter to purge the stored tiles for this
                // source; clearTileCache then drops the tiles held in memory, so they are fetched
                // again on the next redraw.
                SqlTileWriter sqlTileWriter = (SqlTileWriter) mapTileProvider.getTileWriter();
                sqlTileWriter.purgeCache(tileSourceName);
                mapTileProvider.clearTileCache();
            }
        }

        mapView.postInvalidate();
    }
    //------------------------------------------------------------------------------------------------------------------
}
//----------------------------------------------------------------------------------------------------------------------
