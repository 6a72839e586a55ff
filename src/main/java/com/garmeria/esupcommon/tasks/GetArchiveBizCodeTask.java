/*
 * Resolves the archive business code for a given business code and hands it to a Consumer on the
 * UI thread. For the "BuildingPolice" domain, the input code is returned unchanged without a
 * network call. Otherwise, a GET to the given base URL that carries the device and profile ids is
 * parsed for GetArchiveBizCodeResult.ArchiveBizCode. Any failure yields null.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.util.Consumer;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.Utils;

import java.lang.ref.WeakReference;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetArchiveBizCodeTask extends AsyncTask<Void, Void, String> {

    private String domain;
    private String bizCode;
    private String getArchiveBizcode;
    private String profileId;
    private Cookie cookie;
    /**
     * Held weakly so a finished screen can be collected; if it is gone, ctx.get() passes null to
     * the device id lookup.
     */
    private WeakReference<Context> ctx;
    private Consumer<String> consumer;

    public GetArchiveBizCodeTask(String domain, String bizCode, String getArchiveBizcode,
                                 String profileId, Cookie cookie, Context ctx, Consumer<String> consumer) {
        this.domain = domain;
        this.bizCode = bizCode;
        this.getArchiveBizcode = getArchiveBizcode;
        this.profileId = profileId;
        this.cookie = cookie;
        this.ctx = new WeakReference<>(ctx);
        this.consumer = consumer;
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            // A null domain throws here, and the catch turns it into a null result for the
            // consumer.
            if (domain.equals("BuildingPolice"))
                return bizCode;
            // bizCode is appended directly to getArchiveBizcode, so that string must end with the
            // query parameter that takes the code; 20 is passed through to getData unchanged.
            String jsonResult = HttpUtil.getData(getArchiveBizcode + bizCode + "&pCI_ArchiveGroup=1" +
                    "&DeviceId=" + Utils.getDeviceId(ctx.get(), true) + "&ProfileId=" + profileId, 20, cookie);
            JSONObject jsonObject = new JSONObject(jsonResult);
            return jsonObject.getJSONObject("GetArchiveBizCodeResult").getString("ArchiveBizCode");
        } catch (Exception ex) {
            Logger.log(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(String archiveBizCode) {
        // Called with null on failure, so the consumer must handle it.
        consumer.accept(archiveBizCode);
    }
}
