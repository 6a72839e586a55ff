/*
 * Shows a grid of archive images and a pager for the selected image, and downloads a zipped file
 * by session id, unpacks it and opens the result. fillArgs copies the Intent extras into the
 * arguments of each fragment, so both fragments get the same names, codes, cookie and user. The
 * pager's callback starts a DownloadManager request. A receiver, registered on first use, waits
 * for completion of the current downloadId, unzips off the main thread, then returns to it to open
 * the file.
 */
package com.garmeria.archive;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.EsupFactory;

import java.io.File;
import java.util.ArrayList;

public class ArchiveActivity extends AppCompatActivity implements GridViewFragment.Callbacks {

    /**
     * The image names, provider, domain, biz code, sc json and zoom keys use the same strings as
     * in BaseViewFragment, which reads them back from the arguments.
     */
    public static final String ARG_IMAGE_NAMES = "arg_image_names";
    public static final String ARG_IMAGE_PROVIDER = "arg_image_provider";
    public static final String ARG_DOMAIN_NAME = "arg_domain_name";
    public static final String ARG_BIZ_CODE = "arg_biz_code";
    public static final String ARG_SC_JSON = "arg_sc_json";
    public static final String PRINT_CONFIG = "print_config";
    public static final String ARG_ZOOM_LEVEL = "arg_zoom_level";
    public static final String ARG_USER_COMPACT = "arg.user.compact";
    private DownloadManager downloadManager;
    /**
     * Id of the latest enqueued download. A new download replaces it, so the receiver then ignores
     * completions of earlier ones.
     */
    private long downloadId;
    /**
     * Full path of the zip being downloaded; path holds the directory it is unpacked into. Both
     * are set in downloadFile and read by the receiver.
     */
    private String outputMediaFileFullPath;
    private DownloadReceiver downloadReceiver;
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archive);
        Bundle args = new Bundle();
        fillArgs(args);

        GridViewFragment fragment = new GridViewFragment();
        fragment.setArguments(args);
        getFragmentManager().beginTransaction().replace(R.id.container, fragment, "grid_tag").commit();
    }

    private void fillArgs(@NonNull Bundle args) {
        args.putStringArrayList(ARG_IMAGE_NAMES, getNames());
        args.putString(ARG_IMAGE_PROVIDER, getIntent().getStringExtra(ARG_IMAGE_PROVIDER));
        args.putString(ARG_DOMAIN_NAME, getIntent().getStringExtra(ARG_DOMAIN_NAME));
        args.putString(ARG_BIZ_CODE, getIntent().getStringExtra(ARG_BIZ_CODE));
        args.putString(ARG_SC_JSON, getIntent().getStringExtra(ARG_SC_JSON));
        args.putString(PRINT_CONFIG, getIntent().getStringExtra(PRINT_CONFIG));
        args.putString(ARG_ZOOM_LEVEL, getIntent().getStringExtra(ARG_ZOOM_LEVEL));
        args.putString(ARG_USER_COMPACT, getIntent().getStringExtra(ARG_USER_COMPACT));
        args.putString(BaseViewFragment.ARG_COOKIE, getIntent().getStringExtra(BaseViewFragment.ARG_COOKIE));
        args.putString(BaseViewFragment.ARG_ARCHIVEBIZCODE, getIntent().getStringExtra(BaseViewFragment.ARG_ARCHIVEBIZCODE));
    }

    @Override
    public void onGridItemClicked(int position) {
        Bundle args = new Bundle();
        fillArgs(args);
        args.putInt(PagerViewFragment.ARG_IMAGE_POSITION, position);

        PagerViewFragment fragment = new PagerViewFragment();
        fragment.setArguments(args);
        fragment.setCallback(this::downloadFile);
        // Adding to the back stack lets Back return from the pager to the grid.
        getFragmentManager().beginTransaction().replace(R.id.container, fragment, "pager_tag").
                addToBackStack("grid_to_pager_tag").commit();

    }

    private ArrayList<String> getNames() {
        return getIntent().getStringArrayListExtra(ARG_IMAGE_NAMES);
    }


    /**
     * An empty or null session id only shows an error toast. For id abc, the request fetches the
     * configured download URL with ?SessionID=abc and writes abc.zip.
     */
    private void downloadFile(String fileSessionId) {
        if (!TextUtils.isEmpty(fileSessionId)) {
            // The receiver is registered once and reused for later downloads; onDestroy
            // unregisters it.
            if (downloadReceiver == null) {
                downloadReceiver = new DownloadReceiver();
                IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
                registerReceiver(downloadReceiver, intentFilter);
            }
            Uri source = Uri.parse(EsupFactory.getConfigString("setting.root.archive.download_file") + "?SessionID=" + fileSessionId);
            downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(source);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            request.setTitle("دانلود \r\n" + fileSessionId + ".zip");
            request.setDescription("لطفا صبر کنید. فایل در حال دانلود می باشد ...");
            outputMediaFileFullPath = CameraHelper.getOutputArchiveDownloadFile().getPath() + File.separator + fileSessionId + ".zip";
            path = CameraHelper.getOutputArchiveDownloadFile().getPath() + File.separator;
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileSessionId + ".zip");
            // This call sets the same destination as the line above, so the file is written to
            // outputMediaFileFullPath, where the receiver looks for it.
            request.setDestinationUri(Uri.fromFile(new File(outputMediaFileFullPath)));
            downloadId = downloadManager.enqueue(request);
        } else {
            ToastEx.show(this, "خطا در دریافت کد فایل");
        }

    }

    /**
     * Returns the DownloadManager status column for downloadId, or 1000 when no row exists. 1000
     * is not STATUS_SUCCESSFUL, so the receiver treats it as not done.
     */
    private int getDownloadStatus() {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        try (Cursor c = downloadManager.query(query)) {
            if (c.moveToFirst()) {
                return c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            } else {
                return 1000;
            }
        }
    }

    private void playMovie(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        // The authority must match a FileProvider declared with this package name plus
        // .fileProvider, or getUriForFile throws. The read grant lets the chosen app open the
        // file.
        Uri uri = FileProvider.getUriForFile(context, getApplicationContext().getPackageName() + ".fileProvider", file);
        intent.setDataAndType(uri, "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // downloadManager is set in the same branch as the receiver, so it is non-null whenever
        // this block runs.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
            downloadManager.remove(downloadId);

        }
    }

    private class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long receivedID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // Only the latest download counts, and only when its status is successful. Failed
            // downloads also broadcast ACTION_DOWNLOAD_COMPLETE but are ignored here.
            if (receivedID == downloadId && getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                ToastEx.show(context, "دانلود فایل به اتمام رسید.");
                // Unzipping and deletion run on a new thread to keep disk work off the main
                // thread. Results return through a main-looper Handler, because toasts and
                // startActivity belong on the UI thread.
                new Thread(() -> {
                    final String movPath = Utils.unzip(outputMediaFileFullPath, path);
                    File fpath = new File(outputMediaFileFullPath);
                    if (fpath.exists()) {
                        if (fpath.delete())
                            Logger.info("Zip file deleted");
                        else
                            Logger.error("Zip file deleted has error");
                    }
                    // An empty or null path from Utils.unzip means extraction failed.
                    if (!TextUtils.isEmpty(movPath)) {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            ToastEx.show(context, "استخراج فایل با موفقیت انجام شد");
                            playMovie(movPath, context);
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).post(() -> ToastEx.show(context, "اشکال در استخراج فایل"));
                    }
                }).start();
            }
        }
    }

}
