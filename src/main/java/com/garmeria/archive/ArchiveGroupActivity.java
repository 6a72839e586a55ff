/*
 * Shows the document groups of a nosazi code's archive and opens the images of a chosen group. If
 * the intent carries no archive biz code, GetArchiveBizCodeTask resolves one first. Both paths end
 * in getFiles, which fetches the file list with GetFilesTask and fills the list view. Each row
 * after the first is a distinct document title. A click collects the matching NidFile names and
 * passes them to ArchiveActivity, along with the cookie, domain and user extras from the intent.
 * Each failure shows a toast and closes the activity.
 */
package com.garmeria.archive;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.ListView;

import com.garmeria.archive.task.GetArchiveBizCodeTask;
import com.garmeria.archive.task.GetFilesTask;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.ToastEx;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Archive of a nosazi code (esup Utils.showArchive): resolves the archive biz code, gets the list of files and shows
 * their document titles; a title opens its images in ArchiveActivity, "همه اسناد" all of them.
 */
public class ArchiveGroupActivity extends AppCompatActivity {

    public static final String EXTRA_COOKIE = "Cookie";
    public static final String EXTRA_BIZ_CODE = "BizCode";
    public static final String EXTRA_DOMAIN = "domain";
    public static final String EXTRA_GET_ARCHIVE_BIZCODE = "get_archive_bizcode";
    public static final String EXTRA_ARCHIVE_SERVICE = "archive_service";
    public static final String EXTRA_IMAGE_PROVIDER = "image_provider";
    public static final String EXTRA_PROFILE_ID = "arg.profile.id";
    public static final String EXTRA_USER_COMPACT = "arg.user.compact";
    /**
     * When this extra is present and non-empty, the resolve step is skipped.
     */
    public static final String EXTRA_ARCHIVE_BIZ_CODE = "archiveBizCode";

    public static final String ALL_DOCUMENTS = "همه اسناد";

    private ListView listView;
    /**
     * Set once the code is resolved, and read by showImages for the next screen.
     */
    private String archiveBizCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listView = new ListView(this);
        setContentView(listView);

        archiveBizCode = getIntent().getStringExtra(EXTRA_ARCHIVE_BIZ_CODE);
        // TextUtils.isEmpty treats a missing extra and "" alike, so both take the resolving path.
        if (TextUtils.isEmpty(archiveBizCode)) {
            new GetArchiveBizCodeTask(getIntent().getStringExtra(EXTRA_BIZ_CODE), getIntent().getStringExtra(EXTRA_DOMAIN),
                    getIntent().getStringExtra(EXTRA_GET_ARCHIVE_BIZCODE), getIntent().getStringExtra(EXTRA_PROFILE_ID),
                    this, getCookie(), this::getFiles).execute();
        } else {
            getFiles(archiveBizCode);
        }
    }

    private void getFiles(String archiveBizCode) {
        // Task callbacks can arrive after the user has left, and in that case nothing is shown.
        if (isFinishing()) return;
        // Covers a resolve that failed or returned nothing.
        if (TextUtils.isEmpty(archiveBizCode)) {
            ToastEx.show(this, "خطا در دریافت کد آرشیو");
            finish();
            return;
        }

        this.archiveBizCode = archiveBizCode;
        new GetFilesTask(getIntent().getStringExtra(EXTRA_DOMAIN), getIntent().getStringExtra(EXTRA_ARCHIVE_SERVICE),
                getIntent().getStringExtra(EXTRA_PROFILE_ID), this, getCookie(), archiveBizCode,
                (items, details, nidFiles) -> {
                    if (isFinishing()) return;
                    // A null list is how a failed GetFilesTask is seen here. An empty list still
                    // shows the single all-documents row.
                    if (items == null) {
                        ToastEx.show(this, "خطا در دریافت لیست اسناد");
                        finish();
                        return;
                    }
                    showGroups(items, details);
                }).execute();
    }

    private void showGroups(List<String> items, ArrayList<ImageDetails> details) {
        // One row per title, "all documents" first
        LinkedHashSet<String> titles = new LinkedHashSet<>();
        // LinkedHashSet keeps first-seen order and drops repeats, so items ["A", "B", "A"] give
        // the rows [ALL_DOCUMENTS, "A", "B"].
        titles.add(ALL_DOCUMENTS);
        titles.addAll(items);
        List<String> groups = new ArrayList<>(titles);

        listView.setAdapter(new ArchiveGroupAdapter(this, groups, details));
        // Positions index the same groups list the adapter shows, so row n opens groups.get(n).
        listView.setOnItemClickListener((parent, view, position, id) -> showImages(groups.get(position), details));
    }

    private void showImages(String title, List<ImageDetails> details) {
        ArrayList<String> names = new ArrayList<>();
        for (ImageDetails detail : details) {
            // Names keep the order of details, and the all-documents row takes every file.
            if (ALL_DOCUMENTS.equals(title) || title.equals(detail.getTitle()))
                names.add(detail.getNidFile());
        }

        // ArchiveActivity and its fragments read their own keys
        Intent intent = new Intent(this, ArchiveActivity.class);
        intent.putStringArrayListExtra(ArchiveActivity.ARG_IMAGE_NAMES, names);
        intent.putExtra(ArchiveActivity.ARG_IMAGE_PROVIDER, getIntent().getStringExtra(EXTRA_IMAGE_PROVIDER));
        intent.putExtra(ArchiveActivity.ARG_DOMAIN_NAME, getIntent().getStringExtra(EXTRA_DOMAIN));
        intent.putExtra(ArchiveActivity.ARG_BIZ_CODE, getIntent().getStringExtra(EXTRA_BIZ_CODE));
        intent.putExtra(ArchiveActivity.ARG_USER_COMPACT, getIntent().getStringExtra(EXTRA_USER_COMPACT));
        // The cookie is passed on as the serialized string from this intent, not as the parsed
        // Cookie.
        intent.putExtra(BaseViewFragment.ARG_COOKIE, getIntent().getStringExtra(EXTRA_COOKIE));
        intent.putExtra(BaseViewFragment.ARG_ARCHIVEBIZCODE, archiveBizCode);
        startActivity(intent);
    }

    private Cookie getCookie() {
        // Parsed again on each call from the string extra.
        return HttpUtil.deserializeCookie(getIntent().getStringExtra(EXTRA_COOKIE));
    }
}
