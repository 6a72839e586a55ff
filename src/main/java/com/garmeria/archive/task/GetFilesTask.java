/*
 * Fetches the document list for an archive business code while a non-cancelable progress dialog is
 * shown, and turns it into three lists for the callback. The background step only downloads text.
 * Parsing happens in onPostExecute on the main thread, where a JSON array of objects with NidFile
 * and Title becomes parallel lists. An empty response or any parse error gives the callback three
 * nulls.
 */
package com.garmeria.archive.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.garmeria.archive.ArchiveGroupActivity;
import com.garmeria.archive.ImageDetails;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;

public class GetFilesTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog progressDialog;

    private WeakReference<Context> contextWeak;
    private String domain, profileId, archiveService,archiveBizCode;
    private Cookie cookie;
    private Callback callback;

    public GetFilesTask(String domain, String archiveService, String profileId, Context context, Cookie cookie, String archiveBizCode, Callback callback) {
        this.domain = domain;
        this.archiveService = archiveService;
        this.profileId = profileId;
        contextWeak = new WeakReference<>(context);
        this.cookie = cookie;
        this.archiveBizCode = archiveBizCode;
        this.callback = callback;
    }


    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(contextWeak.get(), this.domain + " " + this.archiveBizCode, "در حال دریافت لیست اسناد", true, true);
        progressDialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Path segments are joined with "/", for example archiveService + "B12" + "/" + domain +
        // "/" + profileId + "/" + device id, so archiveService must end with its own separator.
        return HttpUtil.getData(this.archiveService + this.archiveBizCode + "/" + this.domain + "/" + this.profileId + "/" + Utils.getDeviceId(contextWeak.get(), true), 40, cookie);
    }

    @Override
    protected void onPostExecute(String data) {
        progressDialog.dismiss();
        try {
            if (data != null && !TextUtils.isEmpty(data)) {
                Log.v("onPostExecute", data);

                // The three lists are filled in the same loop, so index i in each describes the
                // same file.
                final ArrayList<String> nidFileArray = new ArrayList<>();
                final ArrayList<ImageDetails> details = new ArrayList<>();
                final List<String> items = new ArrayList<>();

                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String nidFile = jsonArray.getJSONObject(i).getString("NidFile");
                    String title = jsonArray.getJSONObject(i).getString("Title");
                    nidFileArray.add(nidFile);
                    items.add(title);
                    ImageDetails imageDetails = new ImageDetails();
                    imageDetails.setNidFile(nidFile);
                    imageDetails.setTitle(title);
                    details.add(imageDetails);
                }

                // Added after the loop, so items has one more entry than the other lists. Three
                // files give four items, with index 3 as the all-documents choice.
                items.add(ArchiveGroupActivity.ALL_DOCUMENTS);
                callback.result(items,details,nidFileArray);


            }
            else
                callback.result(null,null,null);
        } catch (Exception ex) {
            ex.printStackTrace();
            callback.result(null,null,null);
        }
    }



    public interface Callback{
        void result(List<String> items,ArrayList<ImageDetails> details,ArrayList<String> nidFiles);
    }
}
