/*
 * Looks up one map feature on a background thread, either by a seven-part dash code or by a point,
 * while a non-cancelable progress dialog is shown. The request filter limits results to the layers
 * named in configuration. The first match replaces the code, coordinates and WKT, which are handed
 * to OnResult on the main thread. The constructors are protected, so subclasses supply the result
 * handling by overriding OnResult.
 */
package com.garmeria.esup.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class MapFindTask extends AsyncTask<Void, Void, Void> {
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private ProgressDialog progressDialog;
    protected Cookie cookie;
    /**
     * Index 0 is the Y coordinate and index 1 the X coordinate, matching how results are stored
     * below and how the POINT text is built.
     */
    private double[] latlng = null;
    private String code;
    private String wkt = null;

    protected MapFindTask(Context context, Cookie cookie) {
        this.context = context;
        this.cookie = cookie;
    }

    protected MapFindTask(Context context, Cookie cookie, String code) {
        this(context, cookie);
        this.code = code;
    }

    protected MapFindTask(Context context, Cookie cookie, double[] latLng) {
        this(context, cookie);
        this.latlng = latLng;
    }

    /**
     * Point search without a cookie; HttpUtil.post receives null for it.
     */
    protected MapFindTask(Context context, double[] latLng) {
        this(context, null, latLng);
    }


    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("دریافت اطلاعات نقشه");
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {

            String where = "";
            if (!TextUtils.isEmpty(code)) {
                // A code without exactly seven parts ends the task with no request, and
                // onPostExecute still passes the values unchanged. For 1-2-3-4-5-6-7 the filter
                // becomes Code ='1-2-3-4-0-0-0': the first four parts are kept and the rest are
                // zeroed.
                String[] codes = code.split("-");
                if (codes.length != 7)
                    return null;
                where = codes[0] + "-" + codes[1] + "-" + codes[2] + "-" + codes[3] + "-0-0-0";
                // quotes are doubled so the code stays inside the SQL literal
                where = "and Code ='" + where.replace("'", "''") + "'";
            }

            where = where + " and LayerId in(" + EsupFactory.getConfigString("setting.layers.mojood") + ")";

            JSONObject parameter = new JSONObject();
            JSONArray arrayData = new JSONArray();
            if (latlng != null) {
                // WKT puts X before Y, so latlng[1] comes first.
                String point = "POINT (" + latlng[1] + " " + latlng[0] + ")";
                arrayData.put(point);
            }
            // PWKt is an empty array when no point was given, leaving the search to the where
            // filter.
            parameter.put("PWKt", arrayData);
            parameter.put("PBuffer", 0);
            parameter.put("PWhere", where);
            parameter.put("Pfrom", 1);
            // Results 1 to 10 are requested, but only the first one is read.
            parameter.put("Pto", 10);
            String mapFind = EsupFactory.getConfigString("setting.root.map") + "MapFind";
            Logger.log(mapFind);
            String json = HttpUtil.post(mapFind, parameter.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                Object obj = new JSONTokener(json).nextValue();
                if (obj != null) {
                    JSONArray array = null;
                    // The reply may be an object that wraps MapFindResult or a bare array; both
                    // forms are handled.
                    if (obj instanceof JSONObject) {
                        JSONObject jObj = (JSONObject) obj;
                        array = jObj.getJSONArray("MapFindResult");
                    } else if (obj instanceof JSONArray)
                        array = (JSONArray) obj;
                    if (array != null && array.length() > 0) {
                        latlng = new double[2];
                        // optDouble gives NaN for a missing center, while a missing WKT throws; by
                        // then latlng and code are already replaced and wkt stays null.
                        latlng[0] = array.getJSONObject(0).optDouble("CenterY");
                        latlng[1] = array.getJSONObject(0).optDouble("CenterX");
                        code = array.getJSONObject(0).optString("Code");
                        wkt = array.getJSONObject(0).getString("WKT");


                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // Runs whether or not a match was found; with no match, OnResult gets the values passed to
        // the constructor.
        progressDialog.dismiss();
        OnResult(code, latlng, wkt);
    }

    protected void OnResult(String code, double[] latlng, String wkt) {

    }

}
