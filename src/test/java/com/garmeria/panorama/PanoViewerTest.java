package com.garmeria.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.common.SpatialUtil;
import com.garmeria.esup.R;
import com.garmeria.esup.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The panorama viewer as a cartable row's pano icon starts it, against the stand-in's pano service: captures every
 * 10 m along a north-south street in Tehran (lng 51.3809), in the layer sets 1392 and 1394 (seed "pano").
 */
@RunWith(RobolectricTestRunner.class)
public class PanoViewerTest {

    /** Job 1: the row's code centre (MapFind), the nearest capture there, its tiles, and a button per layer set with its Jalali month. */
    @Test
    public void fromACartableRowTheViewerOpensAtTheCodesCentre() {
        PanoActivity viewer = openFromRow("1-1-100-1-0-0-0");
        // Threads alive before the viewer loads anything, so the later check counts only threads
        // this viewer starts; "pool-" is the prefix of the Executors default thread names.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        // The viewer starts at the code's centre, not at a capture's position.
        assertEquals(35.6804, viewer.getIntent().getDoubleExtra(PanoActivity.EXTRA_LAT, 0), 1e-9);
        assertEquals(51.3804, viewer.getIntent().getDoubleExtra(PanoActivity.EXTRA_LNG, 0), 1e-9);

        Panorama p = shown(viewer);
        Screen.waitFor("every tile (zoom 0 to 2)", () -> p.data != null && p.pano.texturesLength() == 1
                && ReflectionHelpers.<View>getField(viewer, "progressBar").getVisibility() == View.GONE);
        // The street lies 0.0005 degrees of longitude east of the centre; at latitude 35.68 that
        // is about 0.0005 × 111 320 m × cos 35.68° ≈ 45 m.
        assertEquals("the capture nearest to the centre, 45 m away", "T1392-05", p.data.imageId);
        assertEquals(90, p.data.heading, 0);
        // The result carries the shown capture's position, which differs from the centre the
        // viewer was started with.
        assertEquals(p.data.lat, shadowOf(viewer).getResultIntent().getDoubleExtra(PanoActivity.EXTRA_LAT, 0), 0);
        // each zoom's tile threads end with their tiles (they stayed, idle, for good)
        Screen.waitFor("the tile threads to end", () -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().startsWith("pool-") && !before.contains(t)));

        // Sorted by text, so index 0 is the older layer set whatever order the viewer added them
        // in.
        List<Button> history = history(viewer, 2);
        assertEquals("1392/04", history.get(0).getText().toString());
        // Green marks the layer set whose capture is shown.
        assertEquals("the one shown", Color.GREEN, history.get(0).getCurrentTextColor());
        assertEquals("1394/07", history.get(1).getText().toString());
    }

    /** Job 2: the forward hotspot loads the capture 10 m north (heading 90), the back one returns; the result follows. */
    @Test
    public void hotspotsStepToTheNextCaptureAlongTheHeading() {
        PanoActivity viewer = openFromRow("1-1-100-1-0-0-0");
        Panorama first = shown(viewer);
        // Waits for both neighbours' previews so the touches below do not race their loading.
        Screen.waitFor("the capture and its neighbours' previews", () -> first.data != null
                && first.panoF != null && first.panoF.preview != null && first.panoB != null && first.panoB.preview != null);
        // With heading 90 forward is north, and in this data the ids rise northwards.
        assertEquals("T1392-06", first.panoF.data.imageId);
        assertEquals("T1392-04", first.panoB.data.imageId);

        first.hotspotF.touchDown(null);
        Panorama second = shown(viewer);
        // The preloaded neighbour object itself becomes the shown panorama, not a fresh load.
        assertTrue(second == first.panoF);
        // 35.6804508 − 35.6803606 = 0.0000902° of latitude, about 10 m north.
        assertEquals(35.6804508, resultLat(viewer), 1e-7);
        Screen.waitFor("its tiles and the next capture", () -> second.panoF != null && second.panoF.data != null
                && second.panoF.preview != null && second.pano.texturesLength() == 1);
        assertEquals("T1392-07", second.panoF.data.imageId);
        // Identity check: stepping forward keeps the previous panorama as the way back instead of
        // loading it again.
        assertTrue("the way back is the first capture", second.panoB == first);

        second.hotspotB.touchDown(null);
        assertTrue(shown(viewer) == first);
        // Stepping back restores the first capture's latitude, still with RESULT_OK, which
        // resultLat asserts.
        assertEquals(35.6803606, resultLat(viewer), 1e-7);
    }

    /** Job 5: a code whose centre has no capture within reach: the data error, and the viewer closes cancelled. */
    @Test
    public void aPositionWithoutCaptureGivesTheDataErrorAndCloses() {
        PanoActivity viewer = openFromRow("5-17-204-11-0-0-0");
        Screen.waitFor("the viewer to close", viewer::isFinishing);
        assertEquals("خطای دریافت اطلاعات", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        // No capture was ever loaded, so the shown panorama keeps null data.
        assertNull(shown(viewer).data);
    }

    // ---------------------------------------------------------------- the rules

    /** Panorama's city choice: the box holding the point gives the services and layer sets; the year defaults per city. */
    @Test
    public void theCityIsChosenByItsBox() {
        // Arguments are longitude first, then latitude, unlike the intent extras.
        PanoConfig tehran = Panorama.getConfig(51.3804, 35.6804, null);
        assertEquals("http://city1.example/GisProxy_/PanoService/", tehran.panoService);
        assertEquals("http://city1.example/PanoServer2/", tehran.panoServer);
        // A null year gives the city's default layer set.
        assertEquals("1392", tehran.layerSet);
        assertEquals(25, tehran.layerSets.get("1394").length);
        assertEquals("1394", Panorama.getConfig(51.3804, 35.6804, "1394").layerSet);

        PanoConfig mashhad = Panorama.getConfig(59.6, 36.3, null);
        assertEquals("http://city2.example:8104/PanoService/", mashhad.panoService);
        assertEquals(3, mashhad.layerSets.size());
        // A city whose default differs: 1394 instead of 1392.
        assertEquals("1394", Panorama.getConfig(51.67, 32.65, null).layerSet);
        // the box's edges are inside; just past the north edge is no city
        assertNotNull(Panorama.getConfig(51.3, 35.84, null));
        // 35.8401 is 0.0001° past the 35.84 edge, about 11 m, and already outside.
        assertNull(Panorama.getConfig(51.3, 35.8401, null));
    }

    /** The step along the heading through UTM: 10 m, heading in degrees from grid east, counter-clockwise; back is opposite. */
    @Test
    public void theStepIsTenMetresAlongTheHeading() {
        // Heading 90 points north because headings are counted counter-clockwise from grid east.
        PanoData north = new PanoData("T1392-05", 51.3809017, 35.6803606, 90, null);
        double[] ahead = PanoActivity.getNextLatLon(north, true), behind = PanoActivity.getNextLatLon(north, false);
        assertEquals("T1392-06", 35.6804508, ahead[0], 1e-7);
        // Longitude still moves by 0.0000004° because UTM grid north is not true north away from
        // the zone's central meridian.
        assertEquals(51.3809021, ahead[1], 1e-7);
        // Backwards goes 10 m south: 35.6803606 − 0.0000901 = 35.6802705.
        assertEquals("T1392-04", 35.6802705, behind[0], 1e-7);

        // Heading 0 is grid east, so the step must be 10 m of easting and none of northing.
        PanoData east = new PanoData("x", 51.3809017, 35.6803606, 0, null);
        double[] from = new double[2], to = new double[2];
        // Latitude comes first; index 0 receives the easting and index 1 the northing.
        SpatialUtil.LatLonToUTMXY(east.lat, east.lng, from);
        double[] next = PanoActivity.getNextLatLon(east, true);
        SpatialUtil.LatLonToUTMXY(next[0], next[1], to);
        assertEquals(10, to[0] - from[0], 1e-3);
        assertEquals(0, to[1] - from[1], 1e-3);
    }

    /** Zoom z has 2^z x 2^(z-1) tiles (one at zoom 0) that tile the 2048x1024 canvas. */
    @Test
    public void theTilesOfEachZoomCoverTheCanvas() {
        // Zoom 0 is a special case: the formula would give 1 × 0.5.
        assertEquals(1, PanoActivity.getTilesCount(0));
        assertEquals(2, PanoActivity.getTilesCount(1));
        // Zoom 2: 4 columns × 2 rows = 8 tiles of 512 × 512.
        assertEquals(8, PanoActivity.getTilesCount(2));
        assertEquals(new Rect(0, 0, 2048, 1024), Panorama.getTileRect(0, 0, 0));
        assertEquals(new Rect(1024, 0, 2048, 1024), Panorama.getTileRect(1, 0, 1));
        // Column 3, row 1 at zoom 2: left 3 × 512 = 1536, top 1 × 512 = 512, then 512 wide and
        // tall.
        assertEquals(new Rect(1536, 512, 2048, 1024), Panorama.getTileRect(3, 1, 2));
    }

    // ---------------------------------------------------------------- driving

    /** Logs in as ali and touches the pano icon of the cartable row with that code; starts the viewer it asks for. */
    static PanoActivity openFromRow(String code) {
        MainActivity main = Programs.openCartable("ali", "ali123");
        RecyclerView tasks = Programs.shown(main).getView().findViewById(R.id.tasks_recycler);
        Screen.waitFor("the tasks", () -> tasks.findViewHolderForAdapterPosition(0) != null);
        for (int i = 0; ; i++) {
            // A RecyclerView has holders only for rows it has laid out, so each row is scrolled to
            // and the main looper idled before the lookup.
            tasks.scrollToPosition(i);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder row = tasks.findViewHolderForAdapterPosition(i);
            if (row != null && Screen.texts(row.itemView).contains(code)) {
                row.itemView.findViewById(R.id.pano).performClick();
                break;
            }
        }
        // Robolectric does not start the next activity itself, so the viewer is built from the
        // intent the cartable sent.
        Intent intent = Programs.assertStarted(main, PanoActivity.class);
        return Robolectric.buildActivity(PanoActivity.class, intent).setup().get();
    }

    /**
     * Reads the private field by name; renaming it in PanoActivity breaks every test here.
     */
    static Panorama shown(PanoActivity viewer) {
        return ReflectionHelpers.getField(viewer, "panorama");
    }

    /** Waits for the viewer's history buttons (one per layer set) and returns them by their text. */
    public static List<Button> history(PanoActivity viewer, int count) {
        LinearLayout layout = ReflectionHelpers.getField(viewer, "layoutHistory");
        Screen.waitFor("the history buttons", () -> layout.getChildCount() == count);
        List<Button> buttons = new ArrayList<>();
        for (int i = 0; i < count; i++) buttons.add((Button) layout.getChildAt(i));
        // For these year/month labels text order is time order, e.g. "1392/04" before "1394/07".
        buttons.sort((a, b) -> a.getText().toString().compareTo(b.getText().toString()));
        return buttons;
    }

    private static double resultLat(PanoActivity viewer) {
        // The result's latitude counts only when the viewer reported success.
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        return shadowOf(viewer).getResultIntent().getDoubleExtra(PanoActivity.EXTRA_LAT, 0);
    }
}
