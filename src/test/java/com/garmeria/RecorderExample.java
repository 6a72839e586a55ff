package com.garmeria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.garmeria.archive.R;
import com.garmeria.archive.fragment.RecorderAudioDialogFragment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Shows archive.fragment.RecorderAudioDialogFragment (README: mvn test -Dtest=RecorderExample) as a caller does: in its
 * activity, with a callback that takes the recorded file's path; the recorder and player are Robolectric's (a recording
 * plays for 3 s). It records, stops, plays, stops and sends; the dialog goes to target/screens/recorder.png and .txt,
 * and the .txt ends with the path the callback got. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecorderExample {

    /** Shows the dialog in a new activity; granted or not the storage and audio permissions; its callback adds to sent. */
    public static RecorderAudioDialogFragment show(boolean granted, List<String> sent) {
        // Every data source gets a 3000 ms length and no preparation delay; this is set before the
        // dialog makes its player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        if (granted)
            shadowOf(host.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
        RecorderAudioDialogFragment dialog = RecorderAudioDialogFragment.newInstance();
        dialog.setCallback(sent::add);
        // show commits the transaction without running it; the idle creates the dialog's view
        // before a click looks for a button.
        dialog.show(host.getSupportFragmentManager(), "recorder");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    /** Clicks the dialog's button. */
    public static void click(RecorderAudioDialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        List<String> sent = new ArrayList<>();
        RecorderAudioDialogFragment dialog = show(true, sent);
        // The order matters: each button acts on what the one before it started.
        for (int id : new int[]{R.id.btn_start_rec, R.id.btn_stop_rec, R.id.btn_play_rec, R.id.btn_stop_play, R.id.btn_send})
            click(dialog, id);
        Screen.save(dialog.getActivity(), "recorder");
        // This appends, because save rewrote the .txt.
        try (FileOutputStream out = new FileOutputStream("target/screens/recorder.txt", true)) {
            out.write(("\nsent: " + sent).getBytes("UTF-8"));
        }
    }
}
