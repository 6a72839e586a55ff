/*
 * Robolectric tests that drive an EsupMapFragment the way a user would and check what each map
 * tool leaves behind: its folder overlays, list counters, toasts, dialogs and the geometry being
 * edited. Each test opens its own map through openMap, with no code or with a parcel code to
 * select. The helpers at the bottom share one pattern: act on a menu item, view or listener, drain
 * the main looper, then Screen.waitFor a visible result, because searches, routes and saves finish
 * on background work. press turns a latitude and longitude into screen pixels with the map's
 * projection and hands them to the events overlay as a long press, so drawing, picking an origin
 * and selecting all depend on the current zoom and centre.
 */
package com.garmeria.map.fragment;

import static com.garmeria.map.fragment.EsupMapTest.field;
import static com.garmeria.map.fragment.EsupMapTest.openMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garmeria.Screen;
import com.garmeria.esup.fragments.EsupMapFragment;
import com.garmeria.map.R;
import com.garmeria.map.contract.ClsExtendedFeature;
import com.vividsolutions.jts.geom.Geometry;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The map's tools (search sheet, user places, routing, clear, my location, drawing) through EsupMap2Activity, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EsupMapToolsTest {

    /** Search: the sheet pages the search service's results; a result draws its geometry; no match, an empty list. */
    @Test
    public void searchPagesResultsAndDrawsOne() {
        // Passing null opens the map with no parcel code, so no selection is drawn before the
        // search.
        EsupMapFragment map = openMap(null);
        map.getToolbarMain().getMenu().performIdentifierAction(R.id.search, 0);
        // Drains the main looper so the search sheet's fragment has a view before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = map.searchFragment.getView();
        RecyclerView list = sheet.findViewById(R.id.recycler);

        search(sheet, "1-1");
        // Results arrive a page at a time: the count reads 20 after the first page while the total
        // is already 33.
        Screen.waitFor("the first page", () -> "20".equals(text(sheet, R.id.count)));
        assertEquals("33", text(sheet, R.id.total));
        // Scrolling to the last loaded row, position 19, requests the next page, and the remaining
        // 13 rows bring the count to 33.
        list.scrollToPosition(19);
        Screen.waitFor("the second page", () -> "33".equals(text(sheet, R.id.count)));

        // A name query returns the owner's 11 parcels and replaces the code query's results in the
        // same list.
        search(sheet, "محمد رضایی");
        Screen.waitFor("the owner's parcels", () -> "11".equals(text(sheet, R.id.count)));
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the first row and idling first ensures its view holder is bound, so
        // findViewHolderForAdapterPosition does not return null.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(List.of("1", "محمد رضایی", "پلاک ها"), Screen.texts(first));
        first.performClick();
        assertEquals("the parcel and its marker", 2, map.searchFolder.getItems().size());
        assertEquals(35.6804, ((Marker) map.searchFolder.getItems().get(1)).getPosition().getLatitude(), 1e-6);

        search(sheet, "ناموجود");
        // A hidden progress view means the query has finished, so the adapter's count of zero is
        // final and is not checked mid-load.
        Screen.waitFor("the empty list", () -> sheet.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(0, list.getAdapter().getItemCount());
    }


    /** User places: the list pages ali's places; a place draws; delete asks and removes; add saves the drawn point with its name. */
    @Test
    public void userPlacesListDrawDeleteAndAdd() {
        EsupMapFragment map = openMap(null);
        map.getToolbarMain().getMenu().performIdentifierAction(R.id.my_places, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View drawer = map.userPlacesFragment.getView();
        RecyclerView list = drawer.findViewById(R.id.recycler);
        // The places list loads asynchronously, so the counter is polled until it reads two.
        Screen.waitFor("ali's places", () -> "2".equals(text(drawer, R.id.count)));
        assertEquals(List.of("دفتر منطقه"), Screen.texts(row(list, 0)));

        row(list, 0).performClick();
        assertEquals(35.6834, ((Marker) map.userPlacesFolder.getItems().get(0)).getPosition().getLatitude(), 1e-9);

        // Deleting the second row asks for confirmation first, and nothing is removed until the
        // dialog's positive button is pressed.
        row(list, 1).findViewById(R.id.delete).performClick();
        Screen.clickInDialog("بلی");
        Screen.waitFor("one place left", () -> list.getAdapter().getItemCount() == 1 && "1".equals(text(drawer, R.id.count)));

        // Add switches to the edit toolbar, so the point tool, the long press and save below all
        // go through the drawing flow.
        drawer.findViewById(R.id.add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        map.getToolbarEdit().getMenu().performIdentifierAction(R.id.point, 0);
        press(map, 35.6844, 51.3844);
        // The drawn marker's position is kept because press snaps to a pixel, so the saved place
        // is compared with it rather than with the pressed coordinates.
        GeoPoint drawn = ((Marker) map.drawingFolder.getItems().get(0)).getPosition();
        map.getToolbarEdit().getMenu().performIdentifierAction(R.id.save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = Screen.dialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.name)).setText("پارک");
        dialog.findViewById(R.id.send).performClick();
        // The new place is appended, so the count goes from one back to two and it appears at
        // position 1.
        Screen.waitFor("the new place", () -> list.getAdapter().getItemCount() == 2 && "2".equals(text(drawer, R.id.count)));
        assertEquals(List.of("پارک"), Screen.texts(row(list, 1)));
        row(list, 1).performClick();
        // The tight tolerance checks that the saved point returns with the exact coordinates that
        // were drawn.
        assertEquals(drawn.getLatitude(), ((Marker) map.userPlacesFolder.getItems().get(0)).getPosition().getLatitude(), 1e-9);
        assertEquals(drawn.getLongitude(), ((Marker) map.userPlacesFolder.getItems().get(0)).getPosition().getLongitude(), 1e-9);
    }

    /** Routing: the marker's route action routes from the current position; a long press picks another origin; the route and its length show. */
    @Test
    public void routesFromTheMarkerAndAPickedOrigin() throws Exception {
        // Opening with a code makes the map select that parcel, which fills selectionFolder with
        // two items; item 1 is the marker used below.
        EsupMapFragment map = openMap("1-2-3-4-0-0-0");
        // selectionFolder is read by reflection through EsupMapTest.field.
        FolderOverlay selection = field(map, "selectionFolder");
        Screen.waitFor("the code", () -> selection.getItems().size() == 2);
        // The location is reported before routing so that the route starts from the current
        // position.
        reportLocation(map, 35.6804, 51.3804);
        Marker marker = (Marker) selection.getItems().get(1);
        route(map, marker);
        View routing = map.routingFragment.getView();
        assertEquals("موقعیت کنونی", text(routing, R.id.from));
        // The destination is shown as longitude, a tab, then latitude, each with eight decimals in
        // the US locale.
        assertEquals(String.format(Locale.US, "%.8f \t %.8f", marker.getPosition().getLongitude(), marker.getPosition().getLatitude()), text(routing, R.id.to));
        assertRoute(map, new GeoPoint(35.6804, 51.3804), marker.getPosition());

        routing.findViewById(R.id.pick).performClick();
        assertEquals("لطفا نقطه شروع را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        press(map, 35.6834, 51.3804); // in the parcel of 1-2-137-2-0-0-0: a picked origin looks up no code
        // The origin comes from the projected pixel, so only about four decimals of the pressed
        // latitude are checked.
        GeoPoint origin = map.routingFragment.origin;
        assertEquals(35.6834, origin.getLatitude(), 1e-4);
        assertEquals(String.format(Locale.US, "%.8f \t %.8f", origin.getLongitude(), origin.getLatitude()), text(routing, R.id.from));
        assertRoute(map, origin, marker.getPosition());
        // Waits until AsyncTask's pool is idle so that no late task changes the folders after the
        // assertions below.
        Screen.waitFor("the background tasks", () -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the origin leaves exactly one marker, and neither the routing nor the pick
        // clears the selected code's two items.
        assertEquals("the origin's marker stays", 1, map.markersFolder.getItems().size());
        assertEquals("the code's selection stays", 2, selection.getItems().size());
    }

    /** Clear removes the drawing, markers and route; my location centres on the reported location. */
    @Test
    public void clearAndMyLocation() throws Exception {
        EsupMapFragment map = openMap("1-2-3-4-0-0-0");
        FolderOverlay selection = field(map, "selectionFolder");
        Screen.waitFor("the code", () -> selection.getItems().size() == 2);
        reportLocation(map, 35.6854, 51.3864);
        // Routing here fills routingFolder, so clear below is shown to empty it as well.
        route(map, (Marker) selection.getItems().get(1));
        // With no drawing tool active, a long press only drops a marker into markersFolder.
        press(map, 35.6900, 51.3900);
        assertEquals(1, map.markersFolder.getItems().size());

        map.getToolbarMain().getMenu().performIdentifierAction(R.id.my_location, 0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the animation's time, then the frame that draws it
        // computeScroll advances the map's scroller so the animated centre is applied before it is
        // read.
        map.mapView.computeScroll();
        Screen.waitFor("the map at my location", () -> Math.abs(map.mapView.getMapCenter().getLatitude() - 35.6854) < 1e-4
                && Math.abs(map.mapView.getMapCenter().getLongitude() - 51.3864) < 1e-4);

        map.getToolbarMain().getMenu().performIdentifierAction(R.id.clear, 0);
        // Each size is non-negative, so a sum of zero means that all four folders are empty.
        assertEquals(0, selection.getItems().size() + map.markersFolder.getItems().size() + map.routingFolder.getItems().size()
                + map.drawingFolder.getItems().size());
    }

    /** Drawing on the parcels layer: point, line and polygon by long presses, gps, buffer (metres), identify and select (the features under them). */
    @Test
    public void drawsAndIdentifiesOnTheEditingLayer() {
        EsupMapFragment map = openMap(null);
        // The profile sets zoom 16, and the select radius in the comment further down depends on
        // it.
        Screen.waitFor("the profile", () -> map.mapView.getZoomLevel() == 16);
        reportLocation(map, 35.6836, 51.3834);
        // Editing the parcels layer makes it the target for identify, buffer and save.
        editParcels(map);

        edit(map, R.id.point);
        press(map, 35.6832, 51.3832);
        // In point mode a second press replaces the first point, so the geometry holds only the
        // last one, at latitude 35.6834.
        press(map, 35.6834, 51.3834);
        assertEquals("Point", map.getEditingGeometry().getGeometryType());
        assertEquals(35.6834, map.getEditingGeometry().getCoordinate().y, 1e-4);

        edit(map, R.id.end);
        edit(map, R.id.line);
        press(map, 35.6832, 51.3832);
        press(map, 35.6832, 51.3836);
        assertEquals("LineString", map.getEditingGeometry().getGeometryType());
        // The line is drawn as a Polyline, the second item in drawingFolder.
        assertTrue(map.drawingFolder.getItems().get(1) instanceof Polyline);

        edit(map, R.id.end);
        edit(map, R.id.polygon);
        press(map, 35.6832, 51.3832);
        press(map, 35.6832, 51.3836);
        // gps adds the reported location (35.6836, 51.3834) as the third vertex.
        edit(map, R.id.gps);
        Geometry triangle = map.getEditingGeometry();
        assertEquals("Polygon", triangle.getGeometryType());
        // The ring closes on its first point, so three vertices give four coordinates, with the
        // gps point at index 2.
        assertEquals(4, triangle.getCoordinates().length);
        assertEquals(35.6836, triangle.getCoordinates()[2].y, 1e-9);
        assertEquals(51.3834, triangle.getCoordinates()[2].x, 1e-9);

        edit(map, R.id.identify);
        assertEquals(List.of("1-2-3-4-0-0-0"), identified(map, "Code"));

        edit(map, R.id.buffer);
        Screen.clickInDialog("محاسبه");
        // With the distance empty, pressing calculate closes the dialog and leaves no progress
        // dialog open.
        assertEquals("no distance: no calculation, nor its progress left over the screen", null, Screen.dialog());
        edit(map, R.id.buffer);
        ((EditText) EsupMapTest.find(Screen.dialog().getWindow().getDecorView(), EditText.class)).setText("10");
        Screen.clickInDialog("محاسبه");
        // The buffered ring has more than the triangle's four coordinates, which shows that the
        // buffer replaced the geometry.
        Screen.waitFor("the buffer", () -> map.layerEditingPoints.size() > 4);
        Geometry buffer = map.getEditingGeometry();
        assertTrue(buffer.contains(triangle));
        // 10 m each side: 2 x 10 m in degrees of longitude at 35.68 N
        double widened = buffer.getEnvelopeInternal().getWidth() - triangle.getEnvelopeInternal().getWidth();
        // At 35.6834 degrees north one degree of longitude is about 111319.49 × 0.812, roughly
        // 90400 m, so 20 m is about 0.000221 degrees.
        assertEquals(20 / (111319.49 * Math.cos(Math.toRadians(35.6834))), widened, 2e-6);

        // select: the next long press identifies what lies within 2^(20-16) = 16 m of it
        edit(map, R.id.select);
        press(map, 35.6804, 51.3804);
        assertEquals(List.of("1-1-100-1-0-0-0"), identified(map, "Code"));
    }

    /** Save as a feature of the parcels (polygons): a line is refused, a polygon past the geofence too; a near one opens the feature and saves. */
    @Test
    public void savesTheDrawingAsAFeature() throws Exception {
        EsupMapFragment map = openMap(null);
        Screen.waitFor("the profile", () -> map.mapView.getZoomLevel() == 16);
        reportLocation(map, 35.6856, 51.3844);
        editParcels(map);

        edit(map, R.id.line);
        press(map, 35.6832, 51.3832);
        press(map, 35.6832, 51.3836);
        edit(map, R.id.save);
        // A line cannot be saved on the parcels layer because its features are polygons, so only a
        // toast is shown.
        assertEquals("نوع عارضه با لایه سازگار نیست", ShadowToast.getTextOfLatestToast());

        com.garmeria.esupcommon.EsupFactory.getConfigJson().put("setting.map.geo_fence.distance", "100"); // as a config with a fence serves it
        edit(map, R.id.end);
        edit(map, R.id.polygon);
        press(map, 35.6902, 51.3902);
        press(map, 35.6902, 51.3906);
        press(map, 35.6906, 51.3906);
        edit(map, R.id.save);
        // This triangle lies several hundred metres from the location reported at 35.6856,
        // 51.3844, past the 100 m fence, so the save is refused with the allowed and current
        // distances.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("عدم رعایت فاصله\nفاصله مجاز 100 فاصله کنونی "));

        edit(map, R.id.end);
        press(map, 35.6852, 51.3842);
        press(map, 35.6852, 51.3846);
        edit(map, R.id.gps);
        // The WKT is taken before save so that the feature form can be shown to receive the same
        // geometry.
        String drawn = map.getEditingGeometry().toText();
        edit(map, R.id.save);
        MapDialogFragment dialog = (MapDialogFragment) map.getChildFragmentManager().findFragmentByTag("Feature");
        FeatureFragment feature = (FeatureFragment) dialog.fragments.get(0);
        assertEquals(drawn, feature.feature.getGeogWKT());
        assertEquals(1, feature.feature.getLayerID());
        com.garmeria.esupcommon.EsupFactory.getConfigJson().remove("setting.map.geo_fence.distance"); // send's own fence asks LocationService
        // Send stays disabled until the usage domain has loaded, so the form is filled only after
        // that.
        Screen.waitFor("the usage domain", () -> feature.getView().findViewById(R.id.send).isEnabled());
        List<View> fields = Screen.editTexts(feature.getView());
        ((EditText) fields.get(1)).setText("مالک تازه");
        feature.getView().findViewById(R.id.send).performClick();
        Screen.waitFor("the saved feature", () -> "ارسال موفق".equals(ShadowToast.getTextOfLatestToast()));

        // the new parcel lies under the drawing with 1-7-373-3
        edit(map, R.id.identify);
        assertEquals(List.of("محمد رضایی", "مالک تازه"), identified(map, "Owner"));
    }

    // ---------------------------------------------------------------- driving

    /** The layer tree: the parcels' edit icon (the selected layer's options line). */
    static void editParcels(EsupMapFragment map) {
        // Opens the layer tree, then expands the two parent groups so that the parcels row exists
        // in the ListView.
        map.getToolbarMain().getMenu().performIdentifierAction(R.id.layers, 0);
        android.widget.ListView list = map.layersFragment.getView().findViewById(R.id.list);
        EsupMapTest.click(EsupMapTest.row(list, "شهرسازی"), 0);
        EsupMapTest.click(EsupMapTest.row(list, "املاک"), 0);
        ((android.view.ViewGroup) EsupMapTest.row(list, "پلاک ها").getChildAt(1)).getChildAt(2).performClick();
        // The edit toolbar only appears once the layer has been put into editing mode.
        Screen.waitFor("the edit toolbar", () -> map.getToolbarEdit().getVisibility() == View.VISIBLE);
    }

    /**
     * Runs an edit toolbar action and drains the main looper so that its views, toasts and dialogs
     * exist before the next step.
     */
    static void edit(EsupMapFragment map, int item) {
        map.getToolbarEdit().getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The field's values in the layer options' feature list; closes it. */
    static List<String> identified(IMapFragment map, String field) {
        // The layer options fragment and its view are created later, so both are polled before
        // they are read.
        Screen.waitFor("the layer options", () -> map.getLayerOptionsFragment() != null && map.getLayerOptionsFragment().getView() != null);
        FeaturesFragment features = null;
        // The last FeaturesFragment child is kept; the options must contain one, or the lookup on
        // the next line fails on null.
        for (android.support.v4.app.Fragment f : map.getLayerOptionsFragment().getChildFragmentManager().getFragments())
            if (f instanceof FeaturesFragment) features = (FeaturesFragment) f;
        RecyclerView list = features.getView().findViewById(R.id.recycler);
        Screen.waitFor("the features", () -> list.getAdapter().getItemCount() > 0);
        List<String> codes = new java.util.ArrayList<>();
        // Each row's tag is its ClsExtendedFeature, and the requested field's value is cast to
        // String.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) codes.add((String) ((ClsExtendedFeature) row(list, i).getTag()).getValue(field));
        // Dismissing the options keeps a later call from reading this stale list instead of the
        // new one.
        map.getLayerOptionsFragment().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        return codes;
    }

    static View row(RecyclerView list, int position) {
        // RecyclerView only binds holders for positions on screen, so the list is scrolled and
        // laid out before the lookup.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The marker's info, its route action; waits for the route. */
    static void route(EsupMapFragment map, Marker marker) {
        // The listener is called directly, which opens the marker's info in the left drawer
        // without a tap.
        map.markerClickListener.onMarkerClick(marker, map.mapView);
        shadowOf(Looper.getMainLooper()).idle();
        map.getChildFragmentManager().findFragmentById(R.id.drawer_left_container).getView().findViewById(R.id.routing).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The route is computed asynchronously; one Polyline in routingFolder means it has been
        // drawn.
        Screen.waitFor("the route", () -> map.routingFolder.getItems().size() == 1);
    }

    /** The drawn route goes east-west from the origin, then north-south to the destination; its length shows in km. */
    static void assertRoute(EsupMapFragment map, GeoPoint from, GeoPoint to) {
        Screen.waitFor("the route", () -> map.routingFolder.getItems().size() == 1);
        List<GeoPoint> points = ((Polyline) map.routingFolder.getItems().get(0)).getPoints();
        // The corner takes the origin's latitude and the destination's longitude, so the first leg
        // runs east-west and the second north-south.
        GeoPoint corner = new GeoPoint(from.getLatitude(), to.getLongitude());
        assertEquals(3, points.size());
        assertEquals(corner.getLatitude(), points.get(1).getLatitude(), 1e-9);
        assertEquals(corner.getLongitude(), points.get(1).getLongitude(), 1e-9);
        // The expected length is the two legs' distances added, converted from metres to km with
        // two decimals.
        assertEquals(String.format(Locale.US, "%.2f km", (from.distanceTo(corner) + corner.distanceTo(to)) / 1000.0),
                text(map.routingFragment.getView(), R.id.length));
    }

    static void search(View sheet, String query) {
        ((EditText) sheet.findViewById(R.id.query)).setText(query);
        sheet.findViewById(R.id.send).performClick();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The location Robolectric's location manager reports (gps). */
    static void reportLocation(EsupMapFragment map, double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // A small accuracy and current times in both clocks give the location a recent fix time.
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) map.getActivity().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // The wait compares the latitude exactly, so it passes only once this location, not an
        // earlier one, has reached the map.
        Screen.waitFor("the location", () -> map.getUserLatLon() != null && map.getUserLatLon()[0] == lat);
    }

    /** A long press on the map at the point. */
    static void press(EsupMapFragment map, double lat, double lng) {
        // Converts the point to pixels with the current projection, so the pressed position
        // depends on zoom and centre.
        android.graphics.Point at = map.mapView.getProjection().toPixels(new GeoPoint(lat, lng), null);
        // onLongPress is called directly on the events overlay with a single ACTION_DOWN event
        // built at those pixels.
        map.eventsOverlay.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0), map.mapView);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
