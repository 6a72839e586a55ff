/*
 * Downloads the app's configuration from the config server and, unless checkOnly is set, every
 * image whose URL it lists under "setting.res.drawable." keys. The request carries the app id, the
 * installed version code and the requested id; downloaded bytes are keyed by their setting name.
 * Callbacks receive the raw config string and the image map on completion or cancellation. If any
 * image fails, both values are cleared, so the caller gets null for both rather than a partial
 * set. In checkOnly mode, no images are fetched and drawables stays null.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.garmeria.common.AppUtil;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class GetConfigTask extends ConfigBaseAsyncTask {

    private String id;
    private String config;
    private Callbacks callbacks;
    private HashMap<String, byte[]> drawables;

    public GetConfigTask(Context context, boolean checkOnly, String id, Callbacks callbacks) {
        super(context, checkOnly);
        this.id = id;
        this.callbacks = callbacks;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Progress text is published only when a dialog exists.
        if (!checkOnly) {
            publishProgress("دریافت تنظیمات");
        }

        try {
            JSONObject jData = new JSONObject();
            jData.put("app", AppUtil.getConfig(context, "setting.app.id"));
            jData.put("version", getAppVersion());
            jData.put("id", id);

            String url = rootConfig + "GetConfig";
            Logger.log(url);
            // The raw reply text is kept as is; it is parsed in getDrawableList and by the
            // callback.
            config = HttpUtil.post(url, jData.toString());

            if (!checkOnly) {
                downloadDrawables(config);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (callbacks != null)
            callbacks.onResult(config, drawables);
    }

    @Override
    protected void onCancelled(Void aVoid) {
        super.onCancelled(aVoid);
        if (callbacks != null)
            callbacks.onResult(config, drawables);
    }

    /**
     * Fetches images one by one in the map's key order and reports "i of n" progress; with three
     * keys, the messages count 1, 2, 3. The first null or empty download sets config and drawables
     * to null and stops, so callers get all images or none.
     */
    private void downloadDrawables(String config) {
        drawables = new HashMap<>();

        HashMap<String, String> list = getDrawableList(config);

        String[] keys = list.keySet().toArray(new String[0]);
        for (int i = 0; i < keys.length; i++) {
            publishProgress("دریافت تصویر " + (i + 1) + " از " + keys.length);

            byte[] data = downloadFile(list.get(keys[i]));
            if (data != null && data.length > 0) {
                drawables.put(keys[i], data);
            } else {
                this.config = null;
                drawables = null;
                break;
            }
        }
    }


    /**
     * Parses config as {"GetConfigResult": "<json text>"}: the inner value is itself JSON text and
     * is parsed a second time. Only keys that start with "setting.res.drawable.", compared
     * case-insensitively, and that have non-empty string values are kept. Any parse failure is
     * logged and whatever was collected so far is returned, so the map is never null.
     */
    public static HashMap<String, String> getDrawableList(String config) {
        HashMap<String, String> drawables = new HashMap<>();

        try {
            JSONObject jConfig = new JSONObject(config);

            String result = jConfig.getString("GetConfigResult");

            if (!TextUtils.isEmpty(result)) {

                JSONObject jResult = new JSONObject(result);
                Iterator<String> keys = jResult.keys();

                while (keys.hasNext()) {
                    String key = keys.next();
                    // Locale.US keeps the lower-casing independent of the device language.
                    if (TextUtils.isEmpty(key) || !key.toLowerCase(Locale.US).startsWith("setting.res.drawable."))
                        continue;

                    try {
                        Object value = jResult.get(key);
                        if (value instanceof String) {
                            String url = (String) value;
                            if (!TextUtils.isEmpty(url))
                                drawables.put(key, url);
                        }
                    } catch (Exception ex) {
                        Logger.log(ex);
                    }
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return drawables;
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks and returns null on any error,
     * which downloadDrawables treats as a failure.
     */
    private byte[] downloadFile(String fileUrl) {
        Logger.log(fileUrl);
        byte[] bytes = null;

        try {
            URL url = new URL(fileUrl);
            url.openConnection().connect();
            try (BufferedInputStream is = new BufferedInputStream(url.openStream(), 8192)) {
                ByteArrayOutputStream baf = new ByteArrayOutputStream();
                int current;
                byte[] data = new byte[1024];
                while ((current = is.read(data)) != -1) {
                    baf.write(data, 0, current);
                }

                baf.flush();
                bytes = baf.toByteArray();
                baf.close();
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return bytes;
    }

    public interface Callbacks {
        void onResult(String config, HashMap<String, byte[]> drawables);
    }
}
