/*
 * Fetches a version text from baseUrl + versionFile on a background thread, trims it, and on the
 * main thread compares it with the installed version name. The registered Callbacks receive that
 * version only when it is newer, else null, together with a download address that falls back to
 * baseUrl when download is empty. setCallbacks has to be called before the task finishes, or the
 * result is dropped.
 */
package com.garmeria.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Reads the released version from baseUrl + versionFile and tells whether it is newer than the installed one.
 */
public class ApplicationUpdateTask extends AsyncTask<Void, Void, String> {
    @SuppressLint("StaticFieldLeak")
    private final Context context;
    private final String baseUrl;
    private final String versionFile;
    private final String download;
    private Callbacks callbacks;

    public interface Callbacks {
        /**
         * @param newVersion the released version when it is newer than the installed one, else null
         */
        void onUpdateChecked(String newVersion, String downloadUrl);
    }

    public ApplicationUpdateTask(Context context, String baseUrl, String versionFile, String download) {
        this.context = context;
        this.baseUrl = baseUrl;
        this.versionFile = versionFile;
        this.download = download;
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String url = baseUrl + versionFile;
        Logger.log(url);
        String version = HttpUtil.getData(url, HttpUtil.NETWORK_SOCKET_TIMEOUT / 1000);
        // A failed fetch yields null, which isNewer treats as not newer.
        return version == null ? null : version.trim();
    }

    @Override
    protected void onPostExecute(String version) {
        // The context is kept only to read the installed version name here, on the main thread.
        boolean newer = isNewer(version, AppUtil.getVersionName(context));
        if (callbacks != null)
            callbacks.onUpdateChecked(newer ? version : null, TextUtils.isEmpty(download) ? baseUrl : download);
    }

    /**
     * Compares dotted version names part by part as numbers ("1.10" is newer than "1.9").
     */
    public static boolean isNewer(String released, String installed) {
        if (TextUtils.isEmpty(released) || TextUtils.isEmpty(installed))
            return false;
        try {
            String[] a = released.split("\\.");
            String[] b = installed.split("\\.");
            // Missing trailing parts count as 0, so "1.2" against "1.2.0" is equal and gives
            // false; the first differing part decides, e.g. "2.0" against "1.9.9" gives true at 2
            // > 1.
            for (int i = 0; i < Math.max(a.length, b.length); i++) {
                int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0;
                int y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
                if (x != y)
                    return x > y;
            }
        } catch (NumberFormatException e) {
            // A non-numeric part such as "2-beta" aborts the comparison, is logged and gives
            // false.
            Logger.log(e);
        }
        return false;
    }
}
