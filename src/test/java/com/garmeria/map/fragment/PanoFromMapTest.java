package com.garmeria.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garmeria.Screen;
import com.garmeria.esup.fragments.EsupMapFragment;
import com.garmeria.map.R;
import com.garmeria.panorama.PanoActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The panorama from the esup map's marker info (EsupLocationFragment), against the stand-in's pano service: the code
 * 1-1-100-1-0-0-0 lies 45 m from the street of captures (seed "pano").
 */
@RunWith(RobolectricTestRunner.class)
public class PanoFromMapTest {

    /** Job 3: the viewer from the marker info; a layer set's history button returns it to the map, which reopens the viewer on that set. */
    @Test
    public void aHistoryButtonReopensTheViewerOnItsLayerSet() throws Exception {
        EsupMapFragment map = tapTheCodesMarker();
        info(map).findViewById(R.id.pano).performClick();
        Activity mapActivity = map.getActivity();
        // The viewer is started for a result, so its answer comes back to the map's activity.
        Intent first = shadowOf(mapActivity).getNextStartedActivityForResult().intent;
        // The first opening names no layer set, so the viewer picks one itself.
        assertEquals(null, first.getStringExtra(MapCommon.PANO_EXTRA_LAYER_SET));
        // Robolectric does not launch started activities by itself, so the viewer is built from
        // the recorded intent.
        PanoActivity viewer = Robolectric.buildActivity(PanoActivity.class, first).setup().get();
        Screen.click(viewer.getWindow().getDecorView(), history(viewer).get(1).getText().toString());
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        Intent result = shadowOf(viewer).getResultIntent();
        assertEquals("1394", result.getStringExtra(MapCommon.PANO_EXTRA_LAYER_SET));

        // Handing the result back with the original request intent pairs it with its request, and
        // that triggers the reopening.
        shadowOf(mapActivity).receiveResult(first, Activity.RESULT_OK, result);
        Intent again = shadowOf(mapActivity).getNextStartedActivityForResult().intent;
        assertEquals("1394", again.getStringExtra(MapCommon.PANO_EXTRA_LAYER_SET));
        // The reopened viewer keeps the marker's position and changes only the layer set.
        assertEquals(35.6803606, again.getDoubleExtra(MapCommon.PANO_EXTRA_LAT, 0), 1e-7);
        PanoActivity reopened = Robolectric.buildActivity(PanoActivity.class, again).setup().get();
        List<Button> buttons = history(reopened);
        assertEquals("1394/07", buttons.get(1).getText().toString());
        // The button of the set named in the intent is the one drawn green.
        assertEquals("now the one shown", Color.GREEN, buttons.get(1).getCurrentTextColor());
        // The shown capture is read by reflection. T1394-05 is the capture of set 1394 at this
        // position.
        assertEquals("T1394-05", ((com.garmeria.panorama.Panorama) ReflectionHelpers.getField(reopened, "panorama")).data.imageId);
    }

    /** Job 4: the marker info's panorama preview: the nearest capture of the configured layer sets, its preview image. */
    @Test
    public void theMarkerInfoShowsTheCapturesPreview() throws Exception {
        View info = info(tapTheCodesMarker());
        ImageView pano = info.findViewById(R.id.pano);
        // The preview loads asynchronously, and its progress view goes GONE once the image is set.
        Screen.waitFor("the preview", () -> info.findViewById(R.id.pano_progress).getVisibility() == View.GONE);
        assertTrue(pano.getDrawable() instanceof BitmapDrawable);
        Bitmap preview = ((BitmapDrawable) pano.getDrawable()).getBitmap();
        assertEquals(256, preview.getWidth());
        assertEquals(128, preview.getHeight());
        // Each capture is served in its own colour, so one pixel tells which capture was loaded.
        assertEquals("T1394-05, 1.4 m from the centre", server.StandInServer.captureColour("T1394-05"), preview.getPixel(10, 10));
    }

    /** Ali opens the map from the row of 1-1-100-1-0-0-0 and taps the code's marker. */
    private static EsupMapFragment tapTheCodesMarker() throws Exception {
        EsupMapFragment map = EsupMapTest.openMap("1-1-100-1-0-0-0");
        FolderOverlay selection = EsupMapTest.field(map, "selectionFolder");
        // The code's marker is the second overlay of the selection, so the test waits until both
        // are there.
        Screen.waitFor("the code", () -> selection.getItems().size() == 2);
        map.markerClickListener.onMarkerClick((Marker) selection.getItems().get(1), map.mapView);
        // Runs the work the marker click posted to the main looper before the drawer is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return map;
    }

    /** The marker info in the left drawer. */
    private static View info(EsupMapFragment map) {
        return map.getChildFragmentManager().findFragmentById(R.id.drawer_left_container).getView();
    }

    private static List<Button> history(PanoActivity viewer) {
        return com.garmeria.panorama.PanoViewerTest.history(viewer, 2);
    }
}
