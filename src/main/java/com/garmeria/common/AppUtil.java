/*
 * Static helpers on an Android Context. They read the bundled settings once into a shared cache,
 * report the package version, keep a per-installation id in shared preferences, and take the
 * district part of a nosazi code.
 */
package com.garmeria.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;
import java.util.UUID;

public class AppUtil {
    private static final String SETTINGS_ASSET = "settings.properties";
    private static final String PREFERENCES = "com.garmeria.app";
    private static final String KEY_INSTALLATION_ID = "installation.id";
    /**
     * Loaded on first use. If loading fails, an empty set is cached, so every key then gives null
     * and the asset is not read again.
     */
    private static Properties settings;

    /**
     * A setting bundled with the application (assets/settings.properties), or null.
     */
    public static String getConfig(Context context, String key) {
        if (settings == null) {
            Properties properties = new Properties();
            try (InputStream in = context.getAssets().open(SETTINGS_ASSET)) {
                // Uses an explicit UTF-8 reader, because Properties.load from a stream reads
                // ISO-8859-1.
                properties.load(new InputStreamReader(in, "UTF-8"));
            } catch (Exception e) {
                Logger.log(e);
            }
            settings = properties;
        }
        return settings.getProperty(key);
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? null : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Synchronized so two first calls cannot each store a different id. The id lasts until the
     * app's data is cleared.
     */
    public static synchronized String getInstallationId(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_INSTALLATION_ID, id).apply();
        }
        return id;
    }

    /**
     * The district of a nosazi code: its first part ("1-2-3-4-0-0-0" gives "1").
     */
    public static String extractDistrictFromNosazi(String nosaziCode) {
        // For a code without '-', indexOf returns -1 and substring throws
        // StringIndexOutOfBoundsException.
        return nosaziCode.substring(0, nosaziCode.indexOf('-'));
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Logger.log(e);
            // Returning null lets the version getters fall back to null and 0.
            return null;
        }
    }
}
