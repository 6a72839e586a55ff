package com.garmeria.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.garmeria.RecorderExample;
import com.garmeria.archive.fragment.RecorderAudioDialogFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** archive's RecorderAudioDialogFragment as its example shows it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /** Record, stop, play (to its end), play and stop, send: the callback gets the recorded file's path. */
    @Test
    public void recordsPlaysAndSendsThePath() {
        List<String> sent = new ArrayList<>();
        RecorderAudioDialogFragment dialog = RecorderExample.show(true, sent);
        View send = dialog.getView().findViewById(R.id.btn_send), play = dialog.getView().findViewById(R.id.btn_play_rec);
        assertFalse(send.isEnabled());

        RecorderExample.click(dialog, R.id.btn_start_rec);
        assertEquals("در حال ضبط صدا...", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isEnabled());
        RecorderExample.click(dialog, R.id.btn_stop_rec);
        assertEquals("توقف ضبط صدا...", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled() && play.isEnabled());

        RecorderExample.click(dialog, R.id.btn_play_rec);
        assertEquals("در حال پخش صدا...", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("the end of the recording", play.isEnabled());
        RecorderExample.click(dialog, R.id.btn_play_rec);
        RecorderExample.click(dialog, R.id.btn_stop_play);
        assertEquals("توقف پخش صدا...", ShadowToast.getTextOfLatestToast());

        RecorderExample.click(dialog, R.id.btn_send);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/")
                && sent.get(0).endsWith("_audio_record.3gp"));
    }

    /** Without the audio permission it asks for it and its buttons do nothing; refused, it says so; granted, they work. */
    @Test
    public void asksForThePermission() {
        List<String> sent = new ArrayList<>();
        RecorderAudioDialogFragment dialog = RecorderExample.show(false, sent);
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog.getActivity()).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        ShadowToast.reset();
        RecorderExample.click(dialog, R.id.btn_start_rec);
        assertEquals(0, ShadowToast.shownToastCount());

        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        dialog.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals("لطفا دسترسی های لازم را مجوز دهید", ShadowToast.getTextOfLatestToast());

        RecorderAudioDialogFragment again = RecorderExample.show(false, sent);
        asked = shadowOf(again.getActivity()).getLastRequestedPermission();
        again.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        RecorderExample.click(again, R.id.btn_start_rec);
        assertEquals("در حال ضبط صدا...", ShadowToast.getTextOfLatestToast());
    }
}
