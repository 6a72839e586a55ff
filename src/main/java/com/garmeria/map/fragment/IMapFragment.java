/*
 * Declares the contract a map fragment implements for shared map code. Apart from six action
 * methods, it consists of getter and setter pairs for state that shared code keeps on the
 * fragment: the init and permission flags, layout views, panel fragments, the layer header task,
 * the options and editing layer nodes, the map, drawing and geometry modes, and the callbacks. The
 * features context menu, the versioning flag and the three credential members are getter-only, so
 * callers can read them but not replace them through this interface.
 */
package com.garmeria.map.fragment;

import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.map.contract.MapLayerNode;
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
import com.vividsolutions.jts.geom.Geometry;

import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * A map fragment whatever its map engine (osmdroid MapFragment, Mapbox Map2Fragment): what MapCommon works with.
 */
public interface IMapFragment {

    // Map actions

    void init();

    void resetMap();

    void refreshMap();

    void showFeature(ClsExtendedFeature feature);

    /**
     * The geometry under edit is returned as a JTS Geometry, independent of the engine's own shape
     * types.
     */
    Geometry getEditingGeometry();

    double[] getUserLatLon();

    // State

    boolean getInitialized();

    /**
     * Each state flag has a setter, so shared code, not only the fragment itself, can mark
     * initialisation and granted permissions.
     */
    void setInitialized(boolean value);

    boolean getPermissionsGranted();

    void setPermissionsGranted(boolean value);

    // Views

    FrameLayout getRootView();

    void setRootView(FrameLayout value);

    DrawerLayout getDrawerLayout();

    void setDrawerLayout(DrawerLayout value);

    BottomSheetBehavior getSheetBehavior();

    void setSheetBehavior(BottomSheetBehavior value);

    NavigationView getDrawerRight();

    void setDrawerRight(NavigationView value);

    NavigationView getDrawerLeft();

    void setDrawerLeft(NavigationView value);

    ImageView getButtonBack();

    void setButtonBack(ImageView value);

    Toolbar getToolbarMain();

    void setToolbarMain(Toolbar value);

    Toolbar getToolbarEdit();

    void setToolbarEdit(Toolbar value);

    // Panels

    MapDialogFragment getLayerOptionsFragment();

    void setLayerOptionsFragment(MapDialogFragment value);

    LayersFragment getLayersFragment();

    void setLayersFragment(LayersFragment value);

    SearchFragment getSearchFragment();

    void setSearchFragment(SearchFragment value);

    TrackingFragment getTrackingFragment();

    void setTrackingFragment(TrackingFragment value);

    UserPlacesFragment getUserPlacesFragment();

    void setUserPlacesFragment(UserPlacesFragment value);

    TrackingHistoryFragment getTrackingHistoryFragment();

    void setTrackingHistoryFragment(TrackingHistoryFragment value);

    TrackingHistoryPathFragment getTrackingHistoryPathFragment();

    void setTrackingHistoryPathFragment(TrackingHistoryPathFragment value);

    TrackingChartFragment getTrackingChartFragment();

    void setTrackingChartFragment(TrackingChartFragment value);

    // Layers and editing

    GetLayerExtendFieldHeaderTask getLayerHeaderTask();

    void setLayerHeaderTask(GetLayerExtendFieldHeaderTask value);

    MapLayerNode getLayerOptionsNode();

    void setLayerOptionsNode(MapLayerNode value);

    MapLayerNode getLayerEditingNode();

    void setLayerEditingNode(MapLayerNode value);

    MapMode getMapMode();

    void setMapMode(MapMode value);

    MapDrawingMode getMapDrawingMode();

    void setMapDrawingMode(MapDrawingMode value);

    GeometryType getGeometryType();

    void setGeometryType(GeometryType value);

    Callbacks getCallbacks();

    void setCallbacks(Callbacks value);

    View.OnCreateContextMenuListener getFeaturesContextMenu();

    boolean isVersioningEnabled();

    // Credentials

    Cookie getCookie();

    /**
     * Cookie, user and permissions are taken from the implementing fragment.
     */
    User getUser();

    List<Permission> getPermissions();
}
