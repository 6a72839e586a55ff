/*
 * Drives the Mapbox map fragment, as its example hosts it, under Robolectric and checks the
 * camera, the style's layers, the annotations and the drawers after simulated user actions. Each
 * test except the first starts from open(), which waits until the layer tree, the symbol manager
 * and the profile's zoom of 16 are in place. Actions go through the menu, edit, press and tap
 * helpers, each of which idles the main looper so that posted work runs before the asserts.
 * Screen.waitFor polls for asynchronous results such as pages, routes and toasts. Private
 * annotation and style state is read by reflection through EsupMapTest.field.
 */
package com.garmeria.map.fragment;

import static com.garmeria.map.fragment.EsupMapTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garmeria.Map2FragmentExample;
import com.garmeria.Screen;
import com.garmeria.map.R;
import com.mapbox.geojson.LineString;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.plugins.annotation.Line;
import com.mapbox.mapboxsdk.plugins.annotation.Symbol;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** map.fragment.Map2Fragment, the Mapbox twin of the esup map, as its example hosts it. */
@RunWith(RobolectricTestRunner.class)
public class Map2FragmentTest {

    /** Hosted with the session's arguments: the profile's camera, and its layers (base map, parcels) as raster sources and layers of the style. */
    @Test
    public void loadsTheProfileAndItsLayersIntoTheStyle() {
        // The example is opened directly rather than through open(), so the waits below are
        // themselves the profile checks.
        Map2Fragment map = Map2FragmentExample.open();
        MapboxMap mapbox = Map2FragmentExample.mapbox(map);
        // A zoom of 16 shows that the profile's camera has been applied, so the target can be
        // checked only after this wait.
        Screen.waitFor("the profile", () -> mapbox.getCameraPosition().zoom == 16);
        assertEquals(35.683, mapbox.getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(51.3845, mapbox.getCameraPosition().target.getLongitude(), 1e-6);
        // Layers and sources are named raster-layer-N and raster-source-N after the layer's id.
        // The appearance of layer 1 shows that the profile's layers have been added.
        Screen.waitFor("the profile's layers", () -> mapbox.getStyle().getLayer("raster-layer-1") != null);
        assertNotNull(mapbox.getStyle().getLayer("raster-layer-100"));
        assertEquals(RasterSource.class, mapbox.getStyle().getSource("raster-source-1").getClass());
        assertNull("the buildings are off", mapbox.getStyle().getLayer("raster-layer-2"));
    }

    /** The layers drawer toggles a raster layer of the style; a layer's options list its features, one shows as a line, one is sent again as it was; the changes list. */
    @Test
    public void layersDrawerOptionsFeatureEditAndChanges() {
        Map2Fragment map = open();
        MapboxMap mapbox = Map2FragmentExample.mapbox(map);
        menu(map, R.id.layers);
        // opened() runs the drawer's slide before it asks, so a drawer that is still moving does
        // not read as closed.
        assertTrue(opened(map, GravityCompat.END));
        ListView list = map.layersFragment.getView().findViewById(R.id.list);
        // The group row is clicked first so that the child row looked up next is in the list.
        EsupMapTest.click(EsupMapTest.row(list, "شهرسازی"), 0);
        EsupMapTest.find(EsupMapTest.row(list, "ساختمان ها"), CheckBox.class).setChecked(true);
        // the base map stays beneath, the layers above it in the tree's order; each source's tiles are its layer's
        assertEquals(List.of("raster-layer-100", "raster-layer-1", "raster-layer-2"), rasterLayers(mapbox));
        // The first tile template of source 2 is read through the source's private tileSet; the
        // layer's id shows as its LayerIds value.
        assertEquals("http://127.0.0.1/MapService/Tile?x={x}&y={y}&z={z}&LayerIds=2",
                ((String[]) field(field(mapbox.getStyle().getSource("raster-source-2"), "tileSet"), "tiles"))[0]);
        // Unchecking removes only this layer's style layer; the base map layer below stays.
        EsupMapTest.find(EsupMapTest.row(list, "ساختمان ها"), CheckBox.class).setChecked(false);
        assertNull(mapbox.getStyle().getLayer("raster-layer-2"));
        assertNotNull(mapbox.getStyle().getLayer("raster-layer-100"));

        EsupMapTest.click(EsupMapTest.row(list, "املاک"), 0);
        ViewGroup line = (ViewGroup) EsupMapTest.row(list, "پلاک ها").getChildAt(0);
        // The last child of the row's first child view is clicked, which opens the layer options
        // dialog.
        line.getChildAt(line.getChildCount() - 1).performClick();
        // The dialog has two child fragments, and the one at index 0 is the features list.
        Screen.waitFor("the layer options", () -> map.getLayerOptionsFragment() != null && map.getLayerOptionsFragment().fragments.size() == 2);
        FeaturesFragment features = (FeaturesFragment) map.getLayerOptionsFragment().fragments.get(0);
        // The wait requires both the adapter and 20 items, the size of the first page.
        Screen.waitFor("the first page", () -> field(features, "adapter") != null && EsupMapTest.items(features) == 20);
        com.garmeria.map.contract.ClsExtendedFeature first = EsupMapTest.features(features).get(0);
        // onItemClick is called directly, without a row view.
        features.onItemClick(first);
        assertEquals("the feature's outline", 1, map.lineManager.getAnnotations().size());
        assertEquals(View.VISIBLE, map.getButtonBack().getVisibility());
        com.vividsolutions.jts.geom.Coordinate centre = com.garmeria.map.Utils.getCentroidCoordinate(first.getWkt());
        // JTS coordinates hold longitude in x and latitude in y, so the camera's latitude is
        // compared with the centroid's y.
        assertEquals(centre.y, mapbox.getCameraPosition().target.getLatitude(), 1e-9);
        map.getButtonBack().performClick();

        FeaturesFragment.FeaturesAdapter adapter = field(features, "adapter");
        // A holder for row 0 is created and bound by hand straight from the adapter, so that its
        // edit button exists and can be clicked.
        FeaturesFragment.FeaturesAdapter.FeatureViewHolder holder = adapter.createViewHolder(field(features, "recycler"), 0);
        adapter.onBindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.edit).performClick();
        // Idling runs the posted transaction that adds the "Feature" dialog, so the lookup by tag
        // on the next line finds it.
        shadowOf(Looper.getMainLooper()).idle();
        FeatureFragment feature = (FeatureFragment) ((MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("Feature")).fragments.get(0);
        // The send button is enabled only once the usage domain has loaded, so clicking it earlier
        // would do nothing.
        Screen.waitFor("the usage domain", () -> feature.getView().findViewById(R.id.send).isEnabled());
        // The first edit text holds the clicked feature's Code, so the form is sent unchanged.
        assertEquals(first.getValue("Code"), ((EditText) Screen.editTexts(feature.getView()).get(0)).getText().toString());
        feature.getView().findViewById(R.id.send).performClick();
        Screen.waitFor("the saved feature", () -> "ارسال موفق".equals(ShadowToast.getTextOfLatestToast()));

        menu(map, R.id.changes);
        // The changes dialog is found by the tag "LayerChanges", and its first child fragment is
        // the list.
        ChangesFragment changes = (ChangesFragment) ((MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("LayerChanges")).fragments.get(0);
        Screen.waitFor("the first page", () -> field(changes, "adapter") != null && EsupMapTest.items(changes) == 20);
        // The change opened at position 2 shows the layer title followed by its count in
        // parentheses.
        assertEquals("پلاک ها (1)", EsupMapTest.text(EsupMapTest.openChange(changes, 2).getView(), R.id.name));
    }

    /** A long press marks the point with a symbol; a tap on it opens its location in the left drawer; my location centres; clear empties the map. */
    @Test
    public void longPressMarkerInfoMyLocationAndClear() {
        Map2Fragment map = open();
        MapboxMap mapbox = Map2FragmentExample.mapbox(map);
        // The press is a long press at the given coordinates, and it adds one symbol.
        press(map, 35.6834, 51.3834);
        assertEquals(1, map.symbolManager.getAnnotations().size());
        Symbol symbol = map.symbolManager.getAnnotations().valueAt(0);
        // The 1e-5 tolerance allows for the round trip from LatLng to screen pixels and back.
        assertEquals(35.6834, symbol.getLatLng().getLatitude(), 1e-5);

        // A short tap on the symbol puts a LocationFragment in the left drawer container.
        tap(map, symbol.getLatLng());
        android.support.v4.app.Fragment info = map.getChildFragmentManager().findFragmentById(R.id.drawer_left_container);
        assertTrue(info instanceof LocationFragment);
        // The longitude is shown with six decimals in the US locale; for example 51.3834 becomes
        // "51.383400".
        assertEquals(String.format(java.util.Locale.US, "%.6f", symbol.getLatLng().getLongitude()), EsupMapTest.text(info.getView(), R.id.lng));
        assertTrue(opened(map, GravityCompat.START));

        reportLocation(map, 35.6854, 51.3864);
        // The camera moves to exactly the reported fix, which is why the check below uses 1e-9.
        menu(map, R.id.my_location);
        assertEquals(35.6854, mapbox.getCameraPosition().target.getLatitude(), 1e-9);
        assertEquals(51.3864, mapbox.getCameraPosition().target.getLongitude(), 1e-9);

        menu(map, R.id.clear);
        // Clearing empties all three annotation managers, so their summed count is zero.
        assertEquals(0, map.symbolManager.getAnnotations().size() + map.lineManager.getAnnotations().size() + map.circleManager.getAnnotations().size());
    }

    /** Routing: the location info's route action routes from my location as a line; pick and a long press make the pressed point the origin. */
    @Test
    public void routesFromTheSymbolAndAPickedOrigin() {
        Map2Fragment map = open();
        // The fix reported here, once centred on, becomes the route's origin.
        reportLocation(map, 35.6834, 51.3834);
        menu(map, R.id.my_location);
        press(map, 35.6844, 51.3844);
        LatLng destination = map.symbolManager.getAnnotations().valueAt(0).getLatLng();
        tap(map, destination);
        // The routing action lives in the location info that the tap put in the left drawer.
        map.getChildFragmentManager().findFragmentById(R.id.drawer_left_container).getView().findViewById(R.id.routing).performClick();
        // Idling lets the routing fragment be added and the route be requested before the wait in
        // assertRoute.
        shadowOf(Looper.getMainLooper()).idle();
        assertRoute(map, new LatLng(35.6834, 51.3834), destination);

        // Pick makes the next long press set routingFragment.origin instead of adding a symbol,
        // and a new route follows.
        map.routingFragment.getView().findViewById(R.id.pick).performClick();
        press(map, 35.6840, 51.3830);
        // The origin is an osmdroid GeoPoint, not a Mapbox LatLng, so it is converted for the
        // check.
        org.osmdroid.util.GeoPoint origin = map.routingFragment.origin;
        assertEquals(35.6840, origin.getLatitude(), 1e-5);
        assertRoute(map, new LatLng(origin.getLatitude(), origin.getLongitude()), destination);
    }

    /** The one line drawn goes east-west from the origin, then north-south to the destination; its length shows in km. */
    static void assertRoute(Map2Fragment map, LatLng from, LatLng to) {
        // The wait requires both one line and a length that is not empty, so the distance text has
        // been written as well.
        Screen.waitFor("the route", () -> map.lineManager.getAnnotations().size() == 1 && !EsupMapTest.text(map.routingFragment.getView(), R.id.length).isEmpty());
        List<com.mapbox.geojson.Point> points = geometry(map.lineManager.getAnnotations().valueAt(0)).coordinates();
        // The corner takes the origin's latitude and the destination's longitude. For example,
        // from (35.6834, 51.3834) to (35.6844, 51.3844) the corner is (35.6834, 51.3844).
        LatLng corner = new LatLng(from.getLatitude(), to.getLongitude());
        // Each of the three points is checked on the coordinate it shares with its leg: start
        // latitude, corner longitude, end latitude.
        assertEquals(3, points.size());
        assertEquals(from.getLatitude(), points.get(0).latitude(), 1e-9);
        assertEquals(corner.getLongitude(), points.get(1).longitude(), 1e-9);
        assertEquals(to.getLatitude(), points.get(2).latitude(), 1e-9);
        // The expected length is the sum of the two legs' osmdroid distances in metres divided by
        // 1000. For the example above, about 90 m plus 111 m gives "0.20 km".
        org.osmdroid.util.GeoPoint a = new org.osmdroid.util.GeoPoint(from.getLatitude(), from.getLongitude()), b = new org.osmdroid.util.GeoPoint(corner.getLatitude(), corner.getLongitude());
        assertEquals(String.format(java.util.Locale.US, "%.2f km", (a.distanceTo(b) + b.distanceTo(new org.osmdroid.util.GeoPoint(to.getLatitude(), to.getLongitude()))) / 1000.0),
                EsupMapTest.text(map.routingFragment.getView(), R.id.length));
    }

    /** Drawing on the parcels layer by long presses: point, line, polygon with gps as annotations; identify, buffer, select; save opens the feature. */
    @Test
    public void drawsIdentifiesAndSavesOnTheEditingLayer() {
        Map2Fragment map = open();
        // This fix is the vertex that the gps tool adds to the polygon below.
        reportLocation(map, 35.6836, 51.3834);
        menu(map, R.id.layers);
        ListView list = map.layersFragment.getView().findViewById(R.id.list);
        EsupMapTest.click(EsupMapTest.row(list, "شهرسازی"), 0);
        EsupMapTest.click(EsupMapTest.row(list, "املاک"), 0);
        ((ViewGroup) EsupMapTest.row(list, "پلاک ها").getChildAt(1)).getChildAt(2).performClick();
        Screen.waitFor("the edit toolbar", () -> map.getToolbarEdit().getVisibility() == View.VISIBLE);

        edit(map, R.id.point);
        // In point mode a second press replaces the first, so only the later point at 35.6834
        // remains, drawn as one circle.
        press(map, 35.6832, 51.3832);
        press(map, 35.6834, 51.3834);
        assertEquals("Point", map.getEditingGeometry().getGeometryType());
        assertEquals(35.6834, map.getEditingGeometry().getCoordinate().y, 1e-5);
        assertEquals(1, map.circleManager.getAnnotations().size());

        // End closes the current drawing before the next tool starts, so the line starts from no
        // points.
        edit(map, R.id.end);
        edit(map, R.id.line);
        press(map, 35.6832, 51.3832);
        press(map, 35.6832, 51.3836);
        assertEquals("LineString", map.getEditingGeometry().getGeometryType());
        assertEquals(2, geometry(map.lineManager.getAnnotations().valueAt(0)).coordinates().size());

        edit(map, R.id.end);
        edit(map, R.id.polygon);
        press(map, 35.6832, 51.3832);
        press(map, 35.6832, 51.3836);
        // The gps tool adds the fix reported above, (35.6836, 51.3834), as the third vertex.
        edit(map, R.id.gps);
        com.vividsolutions.jts.geom.Geometry triangle = map.getEditingGeometry();
        assertEquals("Polygon", triangle.getGeometryType());
        assertEquals(35.6836, triangle.getCoordinates()[2].y, 1e-9);
        // The drawn outline repeats the first vertex, so a triangle gives 4 coordinates.
        assertEquals("the closed outline", 4, geometry(map.lineManager.getAnnotations().valueAt(0)).coordinates().size());

        edit(map, R.id.identify);
        // Identify gives the Code values of the features that the geometry touches; here there is
        // one parcel.
        assertEquals(List.of("1-2-3-4-0-0-0"), EsupMapToolsTest.identified(map, "Code"));

        edit(map, R.id.buffer);
        ((EditText) EsupMapTest.find(Screen.dialog().getWindow().getDecorView(), EditText.class)).setText("10");
        Screen.clickInDialog("محاسبه");
        // The buffered ring has more than the triangle's 4 points, which shows that the buffer has
        // replaced them.
        Screen.waitFor("the buffer", () -> map.layerEditingPoints.size() > 4);
        assertTrue(map.getEditingGeometry().contains(triangle));
        // The outline has one coordinate more than the editing points because it closes back on
        // the first one.
        assertEquals(map.layerEditingPoints.size() + 1, geometry(map.lineManager.getAnnotations().valueAt(0)).coordinates().size());

        edit(map, R.id.save);
        FeatureFragment feature = (FeatureFragment) ((MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("Feature")).fragments.get(0);
        // The saved feature carries the editing geometry as WKT, and its layer id is 1, the
        // parcels layer's.
        assertEquals(map.getEditingGeometry().toText(), feature.feature.getGeogWKT());
        assertEquals(1, feature.feature.getLayerID());
        ((MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("Feature")).dismiss();

        // select: the next long press identifies what lies within 2^(20-16) = 16 m of it, drawn as a buffer
        edit(map, R.id.select);
        // The press lies apart from the triangle drawn above, so the code identified comes from
        // the select buffer around it.
        press(map, 35.6804, 51.3804);
        assertEquals(List.of("1-1-100-1-0-0-0"), EsupMapToolsTest.identified(map, "Code"));
    }

    /** Search: a result draws its parcel's outline and a symbol and goes there; user places: a place draws; add opens its dialog with the drawn point. */
    @Test
    public void searchAndUserPlaces() {
        Map2Fragment map = open();
        MapboxMap mapbox = Map2FragmentExample.mapbox(map);
        menu(map, R.id.search);
        View sheet = map.searchFragment.getView();
        RecyclerView results = sheet.findViewById(R.id.recycler);
        EsupMapToolsTest.search(sheet, "محمد رضایی");
        // The count text reaching "11" shows that the search results have loaded.
        Screen.waitFor("the owner's parcels", () -> "11".equals(EsupMapTest.text(sheet, R.id.count)));
        // Clicking the first result draws its outline and a symbol and moves the camera to
        // 35.6804.
        EsupMapToolsTest.row(results, 0).performClick();
        assertEquals(1, map.lineManager.getAnnotations().size());
        assertEquals(35.6804, map.symbolManager.getAnnotations().valueAt(0).getLatLng().getLatitude(), 1e-6);
        assertEquals(35.6804, mapbox.getCameraPosition().target.getLatitude(), 1e-6);

        menu(map, R.id.my_places);
        View drawer = map.userPlacesFragment.getView();
        RecyclerView places = drawer.findViewById(R.id.recycler);
        Screen.waitFor("ali's places", () -> places.getAdapter().getItemCount() > 0);
        // Showing a place first removes the lines and symbols, then draws the place as a circle
        // and centres on it.
        EsupMapToolsTest.row(places, 0).performClick();
        assertEquals(0, map.lineManager.getAnnotations().size() + map.symbolManager.getAnnotations().size());
        assertEquals(35.6834, geometry(map.circleManager.getAnnotations().valueAt(0)).latitude(), 1e-9);
        assertEquals(35.6834, mapbox.getCameraPosition().target.getLatitude(), 1e-9);

        // Add starts a point drawing; idling lets the edit toolbar come up before the tools are
        // used.
        drawer.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit(map, R.id.point);
        press(map, 35.6844, 51.3844);
        edit(map, R.id.save);
        android.support.v4.app.Fragment add = ((MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("AddUserPlace")).fragments.get(0);
        // The dialog receives the place as JSON under "arg.user.place", and that JSON is parsed
        // back into a UserPlace.
        com.garmeria.map.contract.UserPlace place = new com.google.gson.Gson().fromJson(add.getArguments().getString("arg.user.place"), com.garmeria.map.contract.UserPlace.class);
        assertEquals(map.getEditingGeometry().toText(), place.getWKT());
        assertEquals(35.6844, map.getEditingGeometry().getCoordinate().y, 1e-5);
    }

    /** Tracking: the last positions as symbols with their icons in the style, a tap shows one's user; a row's history as a line; its paths blue, the chosen day's red. */
    @Test
    public void trackingPositionsHistoryAndPaths() {
        Map2Fragment map = open();
        MapboxMap mapbox = Map2FragmentExample.mapbox(map);
        assertTrue(map.getToolbarMain().getMenu().findItem(R.id.tracking).isVisible());
        menu(map, R.id.tracking);
        // Opening tracking draws three symbols, one for each last position.
        Screen.waitFor("the symbols", () -> map.symbolManager.getAnnotations().size() == 3);
        for (int i = 0; i < 3; i++) {
            Symbol symbol = map.symbolManager.getAnnotations().valueAt(i);
            // Each symbol's icon name is read by reflection and must already be an image of the
            // style.
            assertNotNull(mapbox.getStyle().getImage(field(symbol, "iconImage")));
            // symbolTags maps each symbol to its TrackingLocation as JSON, and the symbol is
            // placed at that location's latitude.
            com.garmeria.esupcommon.contracts.TrackingLocation at = com.garmeria.esupcommon.GsonUtil.createGson()
                    .fromJson(map.symbolTags.get(symbol), com.garmeria.esupcommon.contracts.TrackingLocation.class);
            assertEquals(at.getLat(), symbol.getLatLng().getLatitude(), 1e-9);
        }

        // a symbol's tap: its position's user in the location info
        Symbol first = map.symbolManager.getAnnotations().valueAt(0);
        // Tapping a tracking symbol shows that position's user name in the location info.
        tap(map, first.getLatLng());
        android.support.v4.app.Fragment info = map.getChildFragmentManager().findFragmentById(R.id.drawer_left_container);
        assertEquals(com.garmeria.esupcommon.GsonUtil.createGson().fromJson(map.symbolTags.get(first),
                com.garmeria.esupcommon.contracts.TrackingLocation.class).getUserFullNameLastFirst(), EsupMapTest.text(info.getView(), R.id.tracking_user));

        // The second tracking click opens the tracking fragment, whose locations list supplies the
        // rows below.
        menu(map, R.id.tracking);
        RecyclerView locations = TrackingTest.list(map.getTrackingFragment(), com.garmeria.map.fragment.tracking.TrackingLocationsFragment.class);
        TrackingTest.row(locations, 0).findViewById(R.id.history).performClick();
        Screen.waitFor("the history line", () -> map.lineManager.getAnnotations().size() == 1);
        List<com.mapbox.geojson.Point> line = geometry(map.lineManager.getAnnotations().valueAt(0)).coordinates();
        assertEquals("reza's six positions of the last hour", 6, line.size());
        assertEquals(35.700, line.get(0).latitude(), 1e-9);
        // The camera centres on the first point of the history.
        assertEquals(35.700, mapbox.getCameraPosition().target.getLatitude(), 1e-9);

        // Clearing first leaves only the path lines, so the colour counts below are exact.
        menu(map, R.id.clear);
        TrackingTest.row(locations, 0).findViewById(R.id.history_path).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView days = map.getTrackingHistoryPathFragment().getView().findViewById(R.id.recycler);
        Screen.waitFor("the paths", () -> days.getAdapter().getItemCount() > 0);
        int count = days.getAdapter().getItemCount();
        // There is one blue line for each day row.
        assertEquals(count, lines(map, android.graphics.Color.BLUE).size());
        TrackingTest.row(days, 0).performClick();
        // Choosing a day adds a single red line that repeats that day's blue geometry.
        assertEquals(1, lines(map, android.graphics.Color.RED).size());
        assertEquals(geometry(lines(map, android.graphics.Color.BLUE).get(0)).coordinates(), geometry(lines(map, android.graphics.Color.RED).get(0)).coordinates());
    }

    // ---------------------------------------------------------------- driving

    /** The example's map once its layers and profile are in. */
    static Map2Fragment open() {
        Map2Fragment map = Map2FragmentExample.open();
        // The symbol manager is also awaited, because the press and tap checks read from it.
        Screen.waitFor("the layers", () -> map.layersFragment != null && map.layersFragment.mapLayers != null && map.symbolManager != null);
        // The profile sets zoom 16, and every test's camera checks come after it.
        Screen.waitFor("the profile", () -> Map2FragmentExample.mapbox(map).getCameraPosition().zoom == 16);
        return map;
    }

    static void menu(Map2Fragment map, int item) {
        // Runs the main toolbar's item as if it were tapped, then idles so its posted work runs.
        map.getToolbarMain().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void edit(Map2Fragment map, int item) {
        // Works like menu(), but on the edit toolbar's items.
        map.getToolbarEdit().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the drawer is open once its slide has run. */
    static boolean opened(Map2Fragment map, int gravity) {
        // Twenty 50 ms steps give one second of looper time, and computeScroll advances the
        // drawer's settling slide at each step.
        for (int frame = 0; frame < 20; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            map.getDrawerLayout().computeScroll();
        }
        return map.getDrawerLayout().isDrawerOpen(gravity);
    }

    /** The style's raster layers, bottom first. */
    static List<String> rasterLayers(MapboxMap mapbox) {
        List<String> ids = new java.util.ArrayList<>();
        // The layers are read from the style's private "layers" list in its order, keeping only
        // those with the raster prefix.
        for (com.mapbox.mapboxsdk.style.layers.Layer layer : EsupMapTest.<List<com.mapbox.mapboxsdk.style.layers.Layer>>field(mapbox.getStyle(), "layers"))
            if (layer.getId().startsWith("raster-layer-")) ids.add(layer.getId());
        return ids;
    }

    static MapView mapView(Map2Fragment map) {
        // The id comes from the map2 module's R, not from the map module's R.
        return map.getView().findViewById(com.garmeria.map2.R.id.map);
    }

    /** A touch on the map at the point, held for the time given. */
    static void touch(Map2Fragment map, LatLng at, long held) {
        // The point is projected to screen pixels, so a touch lands on the map where the LatLng is
        // drawn.
        android.graphics.PointF p = Map2FragmentExample.mapbox(map).getProjection().toScreenLocation(at);
        mapView(map).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // The down event's time is 0 and the up event's time is held, so the value of held sets
        // the gap between the two events.
        mapView(map).dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void press(Map2Fragment map, double lat, double lng) {
        // The hold is 100 ms beyond the long-press timeout; for example, a 500 ms timeout gives
        // 600 ms.
        touch(map, new LatLng(lat, lng), ViewConfiguration.getLongPressTimeout() + 100);
    }

    static void tap(Map2Fragment map, LatLng at) {
        // A 10 ms hold is far below the long-press timeout, so the touch stays a tap.
        touch(map, at, 10);
    }

    /** The location Robolectric's location manager reports (gps). */
    static void reportLocation(Map2Fragment map, double lat, double lng) {
        android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix is stamped with the current time.
        l.setTime(System.currentTimeMillis());
        shadowOf((android.location.LocationManager) map.getActivity().getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    static LineString geometry(Line line) {
        // The line's geometry is read from its private "geometry" field.
        return field(line, "geometry");
    }

    static com.mapbox.geojson.Point geometry(com.mapbox.mapboxsdk.plugins.annotation.Circle circle) {
        return field(circle, "geometry");
    }

    static List<Line> lines(Map2Fragment map, int color) {
        List<Line> lines = new java.util.ArrayList<>();
        for (int i = 0; i < map.lineManager.getAnnotations().size(); i++)
            if (com.mapbox.mapboxsdk.utils.ColorUtils.colorToRgbaString(color).equals(field(map.lineManager.getAnnotations().valueAt(i), "color")))
                lines.add(map.lineManager.getAnnotations().valueAt(i));
        return lines;
    }
}
