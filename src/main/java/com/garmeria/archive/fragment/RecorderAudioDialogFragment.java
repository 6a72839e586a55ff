/*
 * Records microphone audio to a 3GP file on external storage, plays it back, and hands the file's
 * absolute path to a Callback when send is pressed. The buttons get listeners only after
 * storage-write and record-audio permissions are both granted, either when the view is created or
 * later in onRequestPermissionsResult. pathSave is the shared state: startRecord sets it,
 * setupMediaRecorder records into it, playRecord reads it and send passes it on. Enabling and
 * disabling buttons keeps the order start, stop, then play or send.
 */
package com.garmeria.archive.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import com.garmeria.archive.R;

import java.io.IOException;
import java.util.UUID;

public class RecorderAudioDialogFragment extends DialogFragment {

    /**
     * Must be set through setCallback before send is pressed, because the send listener calls it
     * without a null check.
     */
    private Callback callback;
    private ImageButton btnStartRec,btnStopRec,btnPlayRec,btnStopPlay,btnSend;

    private MediaRecorder mediaRecorder;
    private MediaPlayer mediaPlayer;
    /**
     * Stays empty until a recording starts. A failed start resets it to empty, so send then does
     * nothing.
     */
    private String pathSave="";

    public static final int REQUEST_PERMISSION_CODE=1000;

    public static RecorderAudioDialogFragment newInstance() {
        Bundle args=new Bundle();
        RecorderAudioDialogFragment fragment = new RecorderAudioDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_dialog_audio_recorder,container,false);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        btnStartRec=view.findViewById(R.id.btn_start_rec);
        btnStopRec=view.findViewById(R.id.btn_stop_rec);
        btnPlayRec=view.findViewById(R.id.btn_play_rec);
        btnStopPlay=view.findViewById(R.id.btn_stop_play);
        btnSend=view.findViewById(R.id.btn_send);


        btnSend.setEnabled(false);
        // Without both permissions the buttons get no listeners here. They are attached later only
        // if the permission result grants both.
        if (checkPermissionFromDevice())
            addBtnListener();
        else
            requestPermission();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        getDialog().setCanceledOnTouchOutside(false);
    }
 private void addBtnListener()
 {


     btnStartRec.setOnClickListener(v -> {
         startRecord(v);
     });
     btnStopRec.setOnClickListener(v -> {
         stopRecord(v);
     });
     btnPlayRec.setOnClickListener(v -> {
         playRecord(v);
     });
     btnStopPlay.setOnClickListener(v -> {
         stopPlay(v);
     });
     btnSend.setOnClickListener(v -> {

         // The dialog is not dismissed here; the callback receives the path and decides what
         // follows.
         if (!TextUtils.isEmpty(pathSave))
             callback.result(pathSave);
     });



 }

 /**
  * Re-enables start and play even when nothing is playing. When a player exists, it is stopped and
  * released, and a new recorder is configured for the current pathSave but not prepared or
  * started.
  */
 private void stopPlay(View v)
 {
     btnStartRec.setEnabled(true);
     btnPlayRec.setEnabled(true);
     if (mediaPlayer!=null)
     {

         Toast.makeText(requireContext(), "توقف پخش صدا...", Toast.LENGTH_SHORT).show();
         mediaPlayer.stop();
         mediaPlayer.release();
         mediaPlayer=null;
         setupMediaRecorder();

     }
 }

 private void playRecord(View v)
 {
     // Recording controls are off during playback. The completion listener turns play and start
     // back on, but stop-record stays off.
     btnPlayRec.setEnabled(false);
     btnStartRec.setEnabled(false);
     btnStopRec.setEnabled(false);

     mediaPlayer=new MediaPlayer();
     try {
         mediaPlayer.setDataSource(pathSave);
         mediaPlayer.prepare();
     } catch (IOException e) {
         e.printStackTrace();
         mediaPlayer.release();
         mediaPlayer=null;
         btnPlayRec.setEnabled(true);
         btnStartRec.setEnabled(true);
         Toast.makeText(requireContext(), "خطا در پخش صدا", Toast.LENGTH_SHORT).show();
         return;
     }
     mediaPlayer.start();

     // When playback ends on its own, only the buttons are restored; the player stays assigned
     // until stopPlay or onDestroy releases it.
     mediaPlayer.setOnCompletionListener(mp -> {
         btnPlayRec.setEnabled(true);
         btnStartRec.setEnabled(true);
     });
     Toast.makeText(requireContext(), "در حال پخش صدا...", Toast.LENGTH_SHORT).show();

 }

 private void stopRecord(View v)
 {
     // Does nothing when no recorder is held, for example after a failed start.
     if (mediaRecorder!=null) {
         mediaRecorder.stop();


         btnPlayRec.setEnabled(true);
         btnStopPlay.setEnabled(true);
         btnStartRec.setEnabled(true);
         // The file is complete only after stop, so send becomes available from here.
         btnSend.setEnabled(true);
         mediaRecorder.release();
         mediaRecorder=null;

         Toast.makeText(requireContext(), "توقف ضبط صدا...", Toast.LENGTH_SHORT).show();
     }

 }

 private void startRecord(View v)
 {
     // Builds a fresh path for each recording: the external storage root, then "/", then a random
     // UUID, then "_audio_record.3gp". pathSave must be set before setupMediaRecorder, because
     // that method uses it as the output file.
     pathSave = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
             + UUID.randomUUID().toString() + "_audio_record.3gp";
     setupMediaRecorder();
     try {
         mediaRecorder.prepare();
         mediaRecorder.start();


     } catch (IOException e) {
         e.printStackTrace();
         mediaRecorder.release();
         mediaRecorder=null;
         pathSave="";
         Toast.makeText(requireContext(), "خطا در ضبط صدا", Toast.LENGTH_SHORT).show();
         return;
     }

     // Reached only after a successful start. Stop is the only recording control left on.
     btnPlayRec.setEnabled(false);
     btnStopPlay.setEnabled(false);
     btnStartRec.setEnabled(false);
     btnStopRec.setEnabled(true);

     Toast.makeText(requireContext(), "در حال ضبط صدا...", Toast.LENGTH_SHORT).show();
 }

 private void setupMediaRecorder()
 {
     // The calls go source, output format, encoder, then output file, which is the order
     // MediaRecorder requires before prepare.
     mediaRecorder=new MediaRecorder();
     mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
     mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
     mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
     mediaRecorder.setOutputFile(pathSave);
 }

 private void requestPermission()
 {
     // The order of this array makes grantResults[0] storage write and grantResults[1] record
     // audio.
     requestPermissions(new String[]{
             Manifest.permission.WRITE_EXTERNAL_STORAGE,
             Manifest.permission.RECORD_AUDIO
     },REQUEST_PERMISSION_CODE);
 }

 @Override
 public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode,permissions,grantResults);

    if (requestCode==REQUEST_PERMISSION_CODE)
    {

        // A cancelled request gives an empty grantResults, which falls through to the toast; the
        // buttons then stay without listeners.
        if (grantResults.length>1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED)
            addBtnListener();
        else
            Toast.makeText(requireActivity(), "لطفا دسترسی های لازم را مجوز دهید", Toast.LENGTH_SHORT).show();
    }
 }

 private boolean checkPermissionFromDevice()
 {
     int writePermission=ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
     int recordPermission=ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.RECORD_AUDIO);

     return writePermission== PackageManager.PERMISSION_GRANTED &&
             recordPermission==PackageManager.PERMISSION_GRANTED;
 }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers a dialog closed while recording or playing, so neither native resource outlives
        // the fragment.
        if (mediaPlayer!=null)
        {
            mediaPlayer.release();
            mediaPlayer=null;
        }
        if (mediaRecorder!=null)
        {
            mediaRecorder.release();
            mediaRecorder=null;
        }
    }

    public interface Callback{
        void result(String audioPath);
    }


}
