/*
 * Drives archive's recorder dialog through RecorderExample's show and click, which idle the main
 * looper after each step, and checks the latest toast and which buttons are enabled after each
 * step. Robolectric's MediaRecorder and MediaPlayer shadows replace the platform's, and the
 * example's media info makes every recording last 3000 ms. One test swaps in a recorder whose
 * prepare throws. Another answers the permission request with a refusal, a partial grant and a
 * full grant.
 */
package com.garmeria.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;

import com.garmeria.RecorderExample;
import com.garmeria.archive.fragment.RecorderAudioDialogFragment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** archive's RecorderAudioDialogFragment as its example shows it. */
@RunWith(RobolectricTestRunner.class)
public class RecorderTest {

    /** Record, stop, play (to its end), play and stop, send: the callback gets the recorded file's path. */
    @Test
    public void recordsPlaysAndSendsThePath() {
        List<String> sent = new ArrayList<>();
        RecorderAudioDialogFragment dialog = RecorderExample.show(true, sent);
        View send = dialog.getView().findViewById(R.id.btn_send), play = dialog.getView().findViewById(R.id.btn_play_rec);
        // Send stays disabled until a recording exists.
        assertFalse(send.isEnabled());

        RecorderExample.click(dialog, R.id.btn_start_rec);
        assertEquals("در حال ضبط صدا...", ShadowToast.getTextOfLatestToast());
        // While recording, play is disabled.
        assertFalse(play.isEnabled());
        RecorderExample.click(dialog, R.id.btn_stop_rec);
        assertEquals("توقف ضبط صدا...", ShadowToast.getTextOfLatestToast());
        // Stopping the recording enables both send and play.
        assertTrue(send.isEnabled() && play.isEnabled());

        RecorderExample.click(dialog, R.id.btn_play_rec);
        assertEquals("در حال پخش صدا...", ShadowToast.getTextOfLatestToast());
        assertFalse(play.isEnabled());
        // Four seconds of clock pass the 3000 ms duration, so the player's completion runs on the
        // looper and enables play again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("the end of the recording", play.isEnabled());
        // Plays again, then stops before the end, showing stop_play works mid-play.
        RecorderExample.click(dialog, R.id.btn_play_rec);
        RecorderExample.click(dialog, R.id.btn_stop_play);
        assertEquals("توقف پخش صدا...", ShadowToast.getTextOfLatestToast());
        RecorderExample.click(dialog, R.id.btn_start_rec);
        // After a play, a new recording can start and can be stopped again.
        assertTrue("a new recording can be stopped", dialog.getView().findViewById(R.id.btn_stop_rec).isEnabled());
        RecorderExample.click(dialog, R.id.btn_stop_rec);

        // One send gives exactly one path, placed under external storage and ending in
        // _audio_record.3gp.
        RecorderExample.click(dialog, R.id.btn_send);
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith(Environment.getExternalStorageDirectory().getAbsolutePath() + "/")
                && sent.get(0).endsWith("_audio_record.3gp"));
    }

    /** Playing with nothing recorded, or a recorder that cannot prepare (storage not writable), says so; the buttons stay usable. */
    @Test
    @Config(shadows = RecorderTest.UnwritableRecorder.class)
    public void aFailedPlayOrRecordingSaysSo() {
        // Permissions are granted here, so both failures come from the media classes, not from a
        // permission check.
        RecorderAudioDialogFragment dialog = RecorderExample.show(true, new ArrayList<>());
        // The player throws this IOException when given that data source, so the play step reaches
        // its error toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(""), new IOException("no recording"));
        RecorderExample.click(dialog, R.id.btn_play_rec);
        assertEquals("خطا در پخش صدا", ShadowToast.getTextOfLatestToast());
        // Start now fails in UnwritableRecorder.prepare, giving the recording error toast.
        RecorderExample.click(dialog, R.id.btn_start_rec);
        assertEquals("خطا در ضبط صدا", ShadowToast.getTextOfLatestToast());
        RecorderExample.click(dialog, R.id.btn_stop_rec);
        // After both failures, start and play are enabled again, so the user can retry.
        assertTrue(dialog.getView().findViewById(R.id.btn_start_rec).isEnabled() && dialog.getView().findViewById(R.id.btn_play_rec).isEnabled());
    }

    @Implements(MediaRecorder.class)
    public static class UnwritableRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // prepare declares no checked exception, so fail infers T as RuntimeException and lets
            // the IOException through unwrapped.
            RecorderTest.<RuntimeException>fail(new IOException("storage not writable"));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void fail(Throwable t) throws T {
        // The cast to T is erased at runtime, so the original IOException is thrown unchanged.
        throw (T) t;
    }

    /** Without the audio permission it asks for it and its buttons do nothing; refused, it says so; granted, they work. */
    @Test
    public void asksForThePermission() {
        List<String> sent = new ArrayList<>();
        // Nothing is granted, so showing the dialog makes its activity request permissions.
        RecorderAudioDialogFragment dialog = RecorderExample.show(false, sent);
        ShadowActivity.PermissionsRequest asked = shadowOf(dialog.getActivity()).getLastRequestedPermission();
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // Clears earlier toasts, so the count below covers only the click.
        ShadowToast.reset();
        RecorderExample.click(dialog, R.id.btn_start_rec);
        // While the request is pending, start does nothing and shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // Both results are denied; each entry pairs by position with requestedPermissions.
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        dialog.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        assertEquals("لطفا دسترسی های لازم را مجوز دهید", ShadowToast.getTextOfLatestToast());

        RecorderAudioDialogFragment storageOnly = RecorderExample.show(false, sent);
        asked = shadowOf(storageOnly.getActivity()).getLastRequestedPermission();
        // First result granted, second denied: this partial grant still shows the permission
        // message, and start stays silent.
        storageOnly.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("لطفا دسترسی های لازم را مجوز دهید", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        RecorderExample.click(storageOnly, R.id.btn_start_rec);
        assertEquals(0, ShadowToast.shownToastCount());

        RecorderAudioDialogFragment again = RecorderExample.show(false, sent);
        asked = shadowOf(again.getActivity()).getLastRequestedPermission();
        // new int[2] holds zeros, and 0 is PERMISSION_GRANTED, so this grants every request and
        // start records.
        again.getActivity().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[2]);
        RecorderExample.click(again, R.id.btn_start_rec);
        assertEquals("در حال ضبط صدا...", ShadowToast.getTextOfLatestToast());
    }
}
