/*
 * Keeps the downloaded configuration in static fields shared by the whole process. getConfig fills
 * it either from the kept file or from the server through GetConfigTask. Both paths go through
 * load, which sets the parsed JSON and its text together. The getters return null until a load
 * succeeds. Enum and CI lookups are fetched once per name and domain and cached in memory.
 */
package com.garmeria.esupcommon;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.contracts.CI;
import com.garmeria.esupcommon.contracts.Enum;
import com.garmeria.esupcommon.tasks.GetCITask;
import com.garmeria.esupcommon.tasks.GetConfigTask;
import com.garmeria.esupcommon.tasks.GetEnumTask;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Holds the configuration downloaded from the config server (GetConfig), kept in a file.
 */
public class EsupFactory {
    /**
     * File name under the app's files directory; the preferences keep the id of the config last
     * chosen.
     */
    private static final String CONFIG_FILE = "config.json";
    private static final String PREFERENCES = "com.garmeria.config";
    private static final String KEY_CONFIG_ID = "config.id";

    /**
     * Both are set only by a successful load, so a failed load leaves the previous config in
     * place.
     */
    private static String configString;
    private static JSONObject configJson;
    /**
     * Caches keyed "name#domain" that last for the process; only non-null results are stored.
     */
    private static final Map<String, Enum[]> enums = new HashMap<>();
    private static final Map<String, CI[]> cis = new HashMap<>();

    public interface ConfigCallback {
        void onConfigLoaded();
    }

    public interface GetEnumCallback {
        void onResult(Enum[] result);
    }

    public interface GetCICallback {
        void onResult(CI[] result);
    }

    public static String getConfigString(String key) {
        // The has check matters because optString returns an empty string for a missing key.
        // Returning null instead lets the two-argument overload use its default.
        return configJson == null || !configJson.has(key) ? null : configJson.optString(key);
    }

    public static String getConfigString(String key, String defaultValue) {
        String value = getConfigString(key);
        return value == null ? defaultValue : value;
    }

    public static String getConfigString() {
        return configString;
    }

    public static JSONObject getConfigJson() {
        return configJson;
    }

    public static String getConfigId(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_CONFIG_ID, null);
    }

    public static boolean setConfigId(Context context, String id) {
        // commit writes synchronously and returns whether the write succeeded.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(KEY_CONFIG_ID, id).commit();
    }

    public static boolean configFileExists(Context context) {
        return new File(context.getFilesDir(), CONFIG_FILE).exists();
    }

    /**
     * Loads the config with the id: from the server when download is set or no config is kept, else from the kept file.
     */
    public static void getConfig(Context context, String id, ConfigCallback callback, boolean download) {
        // Without download, the kept file wins. If it fails to parse, the callback never runs and
        // no message is shown.
        if (!download && configFileExists(context)) {
            if (load(Utils.readTextFile(context, CONFIG_FILE)) && callback != null)
                callback.onConfigLoaded();
            return;
        }
        new GetConfigTask(context, false, id, (config, drawables) -> {
            String result = null;
            try {
                // The response wraps the config text under GetConfigResult. A bad response leaves
                // result null, so load rejects it below.
                result = new JSONObject(config).getString("GetConfigResult");
            } catch (Exception ex) {
                Logger.log(ex);
            }
            // Short-circuit order: the file is written only after the text parses. On either
            // failure a toast is shown, no drawables are saved and the callback is not called.
            if (!load(result) || !Utils.writeTextFile(context, CONFIG_FILE, result)) {
                ToastEx.show(context, "خطا در دریافت تنظیمات");
                return;
            }
            // Each drawable is saved as a file named by its map key.
            for (String key : drawables.keySet())
                Utils.writeBinaryFile(context, key, drawables.get(key));
            if (callback != null)
                callback.onConfigLoaded();
        }).execute();
    }

    @SuppressLint("StaticFieldLeak")
    public static void getEnum(Context context, Cookie cookie, String name, String domain, GetEnumCallback callback) {
        // For example, name "Status" and domain "Work" give the key "Status#Work"; a null domain
        // gives "Status#null".
        String key = name + '#' + domain;
        if (enums.containsKey(key)) {
            // A cache hit calls back at once on the caller's thread, before this method returns.
            callback.onResult(enums.get(key));
            return;
        }
        new GetEnumTask(context, cookie, name, domain) {
            @Override
            protected void OnResult(Enum[] result) {
                // A null result is not cached, so the next call asks the server again.
                if (result != null)
                    enums.put(key, result);
                callback.onResult(result);
            }
        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public static void getCI(Context context, Cookie cookie, String name, String domain, GetCICallback callback) {
        String key = name + '#' + domain;
        if (cis.containsKey(key)) {
            callback.onResult(cis.get(key));
            return;
        }
        new GetCITask(context, cookie, name, domain) {
            @Override
            protected void OnResult(CI[] result) {
                if (result != null)
                    cis.put(key, result);
                callback.onResult(result);
            }
        }.execute();
    }

    private static boolean load(String config) {
        // An empty or null text is rejected before parsing, so it never replaces a loaded config.
        if (TextUtils.isEmpty(config))
            return false;
        try {
            configJson = new JSONObject(config);
            // Set only after the parse succeeds, so the text always matches configJson.
            configString = config;
            return true;
        } catch (Exception ex) {
            Logger.log(ex);
            return false;
        }
    }
}
