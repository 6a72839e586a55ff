/*
 * Runs two network steps in order: when the intent has no archive biz code, GetArchiveBizCodeTask
 * resolves one and passes it to getFiles, otherwise getFiles runs at once. getFiles writes the
 * code into the intent extras, then GetFilesTask fetches the files and categories, and an
 * ArchiveFragment replaces the content view. A tap there calls onClick, which adds an
 * ArchiveGalleryPagerFragment on top with a back-stack entry. A single progress dialog, held in
 * progressDialog, covers each step and is closed when the step ends and in onDestroy.
 */
package com.garmeria.esupcommon.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.contracts.Imagedetail;
import com.garmeria.esupcommon.fragments.ArchiveFragment;
import com.garmeria.esupcommon.fragments.ArchiveGalleryPagerFragment;
import com.garmeria.esupcommon.tasks.GetArchiveBizCodeTask;
import com.garmeria.esupcommon.tasks.GetFilesTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Archive of a nosazi code (esup Utils.showArchive2): resolves the archive biz code, gets the list of files,
 * then shows their categories (ArchiveFragment) and the images of a category (ArchiveGalleryPagerFragment).
 * The fragments read the intent extras as their arguments.
 */
public class ArchiveActivity extends AppCompatActivity implements ArchiveFragment.ShowImagesCallback {

    public static final String EXTRA_COOKIE = "Cookie";
    public static final String EXTRA_BIZ_CODE = "BizCode";
    public static final String EXTRA_DOMAIN = "domain";
    public static final String EXTRA_GET_ARCHIVE_BIZCODE = "get_archive_bizcode";
    public static final String EXTRA_ARCHIVE_SERVICE = "archive_service";
    public static final String EXTRA_PROFILE_ID = "arg.profile.id";
    public static final String EXTRA_ARCHIVE_BIZ_CODE = "archiveBizCode";

    private ArchiveFragment archiveFragment;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With null the base class restores no saved fragments, so the content is always built
        // afresh from the downloads.
        super.onCreate(null); // The fragments are made from the downloaded file list, which is not kept: load again

        // Back from the pager gives the key events to the gallery again
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            // Null until the file list has arrived, and then there is nothing to focus.
            View view = archiveFragment == null ? null : archiveFragment.getView();
            if (getSupportFragmentManager().getBackStackEntryCount() == 0 && view != null)
                view.requestFocus();
        });

        String archiveBizCode = getIntent().getStringExtra(EXTRA_ARCHIVE_BIZ_CODE);
        // Both a missing and an empty code send the activity through the lookup step.
        if (TextUtils.isEmpty(archiveBizCode)) {
            showProgress("دریافت کد آرشیو");
            new GetArchiveBizCodeTask(getIntent().getStringExtra(EXTRA_DOMAIN), getIntent().getStringExtra(EXTRA_BIZ_CODE),
                    getIntent().getStringExtra(EXTRA_GET_ARCHIVE_BIZCODE), getIntent().getStringExtra(EXTRA_PROFILE_ID),
                    getCookie(), this, this::getFiles).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            getFiles(archiveBizCode);
        }
    }

    private void getFiles(String archiveBizCode) {
        // The lookup can finish after the activity has closed; returning here keeps dialogs and
        // tasks from starting on a dead activity.
        if (isFinishing() || isDestroyed()) return;

        if (TextUtils.isEmpty(archiveBizCode)) {
            hideProgress();
            ToastEx.show(this, "خطا در دریافت کد آرشیو");
            finish();
            return;
        }

        // Stored in the intent so the fragments, which get the intent extras as their arguments,
        // can read the resolved code.
        getIntent().putExtra(EXTRA_ARCHIVE_BIZ_CODE, archiveBizCode);
        showProgress("در حال دریافت لیست اسناد");
        new GetFilesTask(archiveBizCode, getIntent().getStringExtra(EXTRA_ARCHIVE_SERVICE), getIntent().getStringExtra(EXTRA_DOMAIN),
                getIntent().getStringExtra(EXTRA_PROFILE_ID), getCookie(), this, (files, categories) -> {
            hideProgress();
            // The dialog is closed before this check so it is not left behind when the activity is
            // already ending.
            if (isFinishing() || isDestroyed()) return;

            archiveFragment = ArchiveFragment.newInstance(files, categories);
            archiveFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, archiveFragment, "archive")
                    .commitAllowingStateLoss();
        }) {
            @Override
            protected void onPostExecute(List<Imagedetail> files) {
                super.onPostExecute(files);

                // The task calls back only when there are files
                if (files == null || files.isEmpty()) {
                    hideProgress();
                    if (!isFinishing() && !isDestroyed()) {
                        // A null list stands for a failed request and an empty list for no
                        // documents; each shows its own message and the activity finishes.
                        ToastEx.show(ArchiveActivity.this, files == null ? "خطا در دریافت لیست اسناد" : "سندی وجود ندارد");
                        finish();
                    }
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onClick(int pos, ArrayList<String> urls, List<Integer> nidFiles) {
        ArchiveGalleryPagerFragment fragment = ArchiveGalleryPagerFragment.newInstance(urls, pos, nidFiles);
        fragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "gallery_pager")
                .addToBackStack(null)
                .commit();
    }

    private Cookie getCookie() {
        // The cookie travels in the intent as a string and is deserialized again on each call.
        return HttpUtil.deserializeCookie(getIntent().getStringExtra(EXTRA_COOKIE));
    }

    private void showProgress(String message) {
        // Closing any earlier dialog first keeps at most one on screen; the biz code is the title,
        // the progress is indeterminate and the dialog cannot be cancelled.
        hideProgress();
        progressDialog = ProgressDialog.show(this, getIntent().getStringExtra(EXTRA_BIZ_CODE), message, true, false);
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing when the activity goes, so its window is not left attached
        // to a destroyed activity.
        hideProgress();
        super.onDestroy();
    }
}
