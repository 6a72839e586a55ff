/*
 * Downloads the list of archived files for one business code, domain and profile on a background
 * thread. It then builds category labels from the file titles and hands both the files and the
 * labels to a callback on the main thread. The request path is the archive service prefix followed
 * by the three identifiers and the device id, each separated by a slash. The callback fires only
 * when at least one file came back.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.Imagedetail;
import com.google.gson.JsonParseException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class GetFilesTask extends AsyncTask<Void, Void, List<Imagedetail>> {
    private String archiveBizCode;
    private String archiveService;
    private String domain;
    private String profileId;
    private Cookie cookie;
    /**
     * Held weakly so the task does not keep the context alive; get() returns null once the context
     * has been collected.
     */
    private WeakReference<Context> ctx;
    private CallBack callBack;


    public GetFilesTask(String archiveBizCode,String archiveService,String domain,String profileId,Cookie cookie,Context ctx,CallBack callBack) {
        this.archiveBizCode = archiveBizCode;
        this.archiveService = archiveService;
        this.domain = domain;
        this.profileId = profileId;
        this.cookie = cookie;
        this.ctx = new WeakReference<>(ctx);
        this.callBack = callBack;
    }

    @Override
    protected List<Imagedetail> doInBackground(Void... params) {
        // For example, prefix "svc/", code "B", domain "D", profile "P" and device "X" give
        // "svc/B/D/P/X".
        String url  = archiveService + archiveBizCode + "/" + domain + "/" + profileId +"/" + Utils.getDeviceId(ctx.get(),true);
        Logger.log(url);
        String res = HttpUtil.getData(url,20,cookie);
        Imagedetail[] files = null;
        try {
            files = GsonUtil.createGson().fromJson(res,Imagedetail[].class);
        } catch (JsonParseException ex) {
            Logger.log(ex);
        }
        // Malformed JSON is logged and leaves files null, so the result is null rather than an
        // empty list.
        if (files == null) {
            return null;
        }
        return Arrays.asList(files);
    }

    @Override
    protected void onPostExecute(List<Imagedetail> files) {
        List<String> categories = new ArrayList<>();
        if(files != null && files.size() > 0){
            categories.add("همه اسناد");
            for (int i = 0; i < files.size(); i++) {
                categories.add(files.get(i).getTitle());
            }

            // A LinkedHashSet drops repeated titles but keeps first-seen order, so titles A, B, A
            // give the fixed label, A, B. A title equal to the label is dropped as well.
            LinkedHashSet<String> hs = new LinkedHashSet<>();
            hs.addAll(categories);
            categories.clear();
            categories.addAll(hs);
            callBack.onResult(files,categories);
        }
    }

    public interface CallBack{
        void onResult(List<Imagedetail> files,List<String> categories);
    }
}
