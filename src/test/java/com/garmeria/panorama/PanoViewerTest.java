package com.garmeria.panorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garmeria.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The panorama viewer against the stand-in's pano service (captures along a street in Tehran, seed "pano"). */
@RunWith(RobolectricTestRunner.class)
public class PanoViewerTest {

    /** Job 2: the forward hotspot loads the capture 10 m north (heading 90), the back one returns; the result follows. */
    @Test
    public void hotspotsStepToTheNextCaptureAlongTheHeading() {
        PanoActivity viewer = open(35.6804, 51.3804);
        Panorama first = shown(viewer);
        Screen.waitFor("the capture and its neighbours' previews", () -> first.data != null
                && first.panoF != null && first.panoF.preview != null && first.panoB != null && first.panoB.preview != null);
        assertEquals("T1392-05", first.data.imageId);
        assertEquals("T1392-06", first.panoF.data.imageId);
        assertEquals("T1392-04", first.panoB.data.imageId);

        first.hotspotF.touchDown(null);
        Panorama second = shown(viewer);
        assertTrue(second == first.panoF);
        assertEquals(35.6804508, resultLat(viewer), 1e-7);
        Screen.waitFor("its tiles and the next capture", () -> second.panoF != null && second.panoF.data != null
                && second.panoF.preview != null && second.pano.texturesLength() == 1);
        assertEquals("T1392-07", second.panoF.data.imageId);
        assertTrue("the way back is the first capture", second.panoB == first);

        second.hotspotB.touchDown(null);
        assertTrue(shown(viewer) == first);
        assertEquals(35.6803606, resultLat(viewer), 1e-7);
    }

    /** Job 5: no capture within reach: the data error, and the viewer closes cancelled. */
    @Test
    public void aPositionWithoutCaptureGivesTheDataErrorAndCloses() {
        PanoActivity viewer = open(35.6864, 51.3844);
        Screen.waitFor("the viewer to close", viewer::isFinishing);
        assertEquals("خطای دریافت اطلاعات", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(viewer).getResultCode());
        assertNull(shown(viewer).data);
    }

    // ---------------------------------------------------------------- driving

    /** Starts the viewer as a cartable row's pano icon does. */
    static PanoActivity open(double lat, double lng) {
        server.StandInServer.start();
        Intent i = new Intent();
        i.putExtra("com.garmeria.panorama.EXTRA_LAT", lat);
        i.putExtra("com.garmeria.panorama.EXTRA_LNG", lng);
        return Robolectric.buildActivity(PanoActivity.class, i).setup().get();
    }

    static Panorama shown(PanoActivity viewer) {
        return ReflectionHelpers.getField(viewer, "panorama");
    }

    private static double resultLat(PanoActivity viewer) {
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        Intent result = shadowOf(viewer).getResultIntent();
        assertNotNull(result);
        return result.getDoubleExtra(PanoActivity.EXTRA_LAT, 0);
    }
}
