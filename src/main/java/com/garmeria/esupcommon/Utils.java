/*
 * Static helpers for Android code. They convert dip values, parse and produce the
 * "/Date(ms±hhmm)/" timestamp form, format Jalali date-times, compare Persian text, and build oval
 * or rounded backgrounds. Others read and write files in app-private storage and collect device
 * and app identity data. Several helpers read settings through AppUtil.getConfig and EsupFactory,
 * and getApplicationData combines getDeviceId with those config values. The file and date helpers
 * log exceptions and return null or false instead of throwing.
 */
package com.garmeria.esupcommon;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.garmeria.common.AppUtil;
import com.garmeria.common.JalaliCalendar;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.services.LocationService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Utils {

    /**
     * Scales by the display density and truncates toward zero: 10 dip at density 2.75 is 27.5,
     * which returns 27.
     */
    public static int dip2pix(@NonNull Context context, int dip) {

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    @Nullable
    public static Date fromMsDate(String msDate) {

        // Null or empty input returns null before any parsing.
        if(TextUtils.isEmpty(msDate)) {
            return null;
        }

        try {

            // Keeps only the text between the parentheses, so "/Date(1500000000000+0330)/" becomes
            // "1500000000000+0330". If no ")" follows, substring throws and the method returns
            // null.
            if (msDate.indexOf('(') > -1) {
                msDate = msDate.substring(msDate.indexOf('(') + 1, msDate.indexOf(')'));
            }

            String tz = "GMT+00:00";
            long ts;

            // The sign is the first '+' or the last '-'. A leading minus on a negative timestamp
            // sits at index 0 and fails the sign > 0 test, so "-1000" is parsed whole, while
            // "1000-0500" splits at index 4.
            int sign = Math.max(msDate.indexOf('+'), msDate.lastIndexOf('-'));
            if (sign > 0) {

                ts = Long.parseLong(msDate.substring(0, sign));
                String tzPart = msDate.substring(sign + 1);

                // Only a four-digit offset becomes a zone: "+0330" gives "GMT+03:30". Any other
                // length keeps GMT+00:00 and the offset text is ignored.
                if (tzPart.length() == 4)
                    tz = "GMT" + msDate.charAt(sign) + tzPart.substring(0, 2) + ':' + tzPart.substring(2, 4);
            }
            else
                ts = Long.parseLong(msDate);

            Calendar c = Calendar.getInstance(TimeZone.getTimeZone(tz));
            c.setTimeInMillis(ts);

            return c.getTime();
        }
        catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @NonNull
    public static String toMsDate(@NonNull Date date) {

        // Writes the millisecond form with no offset, which fromMsDate reads back as the same
        // instant.
        return "/Date(" + date.getTime() + ")/";
    }

    @NonNull
    public static String getPersianDateTime(Date date) {

        // The time part uses Locale.US so its digits stay ASCII, and it is formatted in the
        // device's default time zone.
        return JalaliCalendar.gregorianToJalali(date).toString() + ' ' +
                new SimpleDateFormat("HH:mm:ss", Locale.US).format(date);
    }

    public static boolean arePersianEqual(String str1, String str2) {

        // Treats Arabic yeh U+064A and Persian yeh U+06CC as the same letter in either string.
        // Because String.valueOf turns null into "null", two nulls compare equal.
        return String.valueOf(str1).equals(String.valueOf(str2))
                || String.valueOf(str1).replace('\u064a', '\u06cc').equals(String.valueOf(str2))
                || String.valueOf(str2).replace('\u064a', '\u06cc').equals(String.valueOf(str1))
                || String.valueOf(str1).replace('\u064a', '\u06cc').equals(String.valueOf(str2).replace('\u064a', '\u06cc'));
    }

    @Nullable
    public static String compactUserInstance(User user) {

        try {
            // Serializes the user with the shared Gson setup, then overwrites UserImage,
            // UserSignature and UserHand with empty arrays so that data is left out of the string.
            // The User object itself is not modified.
            JSONObject jsonObject = new JSONObject(GsonUtil.createGson().toJson(user));

            jsonObject.put("UserImage", new JSONArray());
            jsonObject.put("UserSignature", new JSONArray());
            jsonObject.put("UserHand", new JSONArray());

            return jsonObject.toString();
        }
        catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    public static void setRoundBackground(@NonNull View view, int borderWidth, int backgroundColor, int borderColor, int margin) {

        // density is pixels per dip, e.g. 3.0. Width and height are turned into dips and halved,
        // so the layout params must already be set with fixed pixel sizes; MATCH_PARENT or
        // WRAP_CONTENT values would give negative centers.
        final float density = dip2pix(view.getContext(), 1);
        final float centerX = view.getLayoutParams().width / density / 2;
        final float centerY = view.getLayoutParams().height / density / 2;

        ViewCompat.setBackground(view, new ShapeDrawable(new Shape() {

            @Override
            public void draw(Canvas canvas, Paint paint) {

                // The incoming paint is ignored and a fresh one is made on each draw.
                paint = new Paint();

                paint.setAntiAlias(true);
                paint.setColor(backgroundColor);
                paint.setStyle(Paint.Style.FILL);

                // Example: width 96 px at density 3 gives centerX 16 dips; with margin 2 the
                // filled oval runs from 6 px to 90 px.
                canvas.drawOval(new RectF(margin * density,
                        margin * density,
                        (2 * centerX - margin) * density,
                        (2 * centerY - margin) * density),
                        paint);

                paint.setStrokeWidth(borderWidth * density);
                paint.setColor(borderColor);
                paint.setStyle(Paint.Style.STROKE);

                // The border oval is inset by margin plus borderWidth. A stroke is centered on its
                // path, so half of it lies inside this oval and half outside.
                canvas.drawOval(new RectF((margin + borderWidth) * density,
                        (margin + borderWidth) * density,
                        (2 * centerX - margin - borderWidth) * density,
                        (2 * centerY - margin - borderWidth) * density),
                        paint);
            }
        }));
    }

    public static GradientDrawable getBackground(int backgroundColor, int borderColor, int borderWidth, float borderRadius) {

        // borderWidth and borderRadius are used as pixels exactly as passed; unlike
        // setRoundBackground, nothing is scaled by density.
        GradientDrawable gradientDrawable = new GradientDrawable();

        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setStroke(borderWidth, borderColor);
        gradientDrawable.setCornerRadius(borderRadius);

        return gradientDrawable;
    }

    @Nullable
    public static String readTextFile(Context context, String fileName) {

        // Reads from the app's private files directory. Every line, the last included, is followed
        // by "\n", so original line endings are replaced. The reader closes automatically, and a
        // missing file is logged and returns null.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(context.openFileInput(fileName)))) {

            StringBuilder data = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                data.append(line).append("\n");
            }

            return data.toString();
        }
        catch(Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Nullable
    public static byte[] readBinaryFile(Context context, String fileName) {

        try {
            BufferedInputStream in = new BufferedInputStream(context.openFileInput(fileName));
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int count;
            // Copies the file in 1024-byte chunks until read returns -1 at end of file.
            byte[] buffer = new byte[1024];
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }

            out.flush();
            byte[] data = out.toByteArray();

            out.close();
            in.close();

            return data;
        }
        catch(Exception e) {
            Logger.log(e);
            return null;
        }
    }

    public static boolean writeTextFile(Context context, String fileName, String data) {

        try {
            // MODE_PRIVATE replaces any existing content of the file. Characters are encoded with
            // the platform default charset.
            OutputStreamWriter out = new OutputStreamWriter(context.openFileOutput(fileName, Context.MODE_PRIVATE));

            out.write(data);
            out.close();

            return true;
        }
        catch(Exception e) {
            Logger.log(e);
            return false;
        }
    }

    public static boolean writeBinaryFile(Context context, String fileName, byte[] data) {

        try {
            BufferedOutputStream out = new BufferedOutputStream(context.openFileOutput(fileName, Context.MODE_PRIVATE));

            out.write(data);

            out.flush();
            out.close();

            return true;
        }
        catch(Exception e) {
            Logger.log(e);
            return false;
        }
    }

    /**
     * Requires READ_PHONE_STATE. With it granted and useDebugId true, a non-empty
     * "setting.debug.device.id" config value is used; otherwise the SIM serial number from
     * TelephonyManager is returned, and that value can itself be null. Without the permission, or
     * without a telephony service, the method returns a constant string of zeros.
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context, boolean useDebugId) {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

            String debugDeviceId = AppUtil.getConfig(context, "setting.debug.device.id");
            if (useDebugId && !TextUtils.isEmpty(debugDeviceId)) {

                assert debugDeviceId != null;
                // substring(1) drops the first character of the configured value, so a
                // one-character value gives an empty string.
                return debugDeviceId.substring(1);
            }

            // Get information from Telephony Manager
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            if (telephonyManager != null) {
                return telephonyManager.getSimSerialNumber();
            }
        }

        return "00000000000000000000";
    }

    /**
     * Allows the debug id.
     */
    public static String getDeviceId(Context context) {

        return getDeviceId(context, true);
    }

    public static boolean hasPermissionExternalStorage(Context context) {

        return (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    public static boolean hasPermissionLocation(Context context) {

        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Entries are added in order, so an exception partway keeps the entries already added and the
     * map is still returned.
     */
    public static Map<String, String> getApplicationData(Context context) {

        Map<String, String> data = new HashMap<>();

        try {
            data.put("TimeStamp", String.valueOf(new Date().getTime()));

            String appName = AppUtil.getConfig(context, "setting.app.name");
            if(appName != null) {
                data.put("AppName", appName);
            }

            data.put("AppVersionName", AppUtil.getVersionName(context));
            data.put("AppVersionCode", String.valueOf(AppUtil.getVersionCode(context)));
            data.put("InstallationId", AppUtil.getInstallationId(context));
            // Passes false, so the reported id never comes from the debug setting.
            data.put("DeviceId", getDeviceId(context, false));

            // Config

            String configId = EsupFactory.getConfigId(context);
            if(configId != null) {
                data.put("ConfigId", configId);
            }

            if(!TextUtils.isEmpty(configId) && EsupFactory.configFileExists(context)) {
                // ConfigValues is added by the callback given to EsupFactory.getConfig, so it is
                // in the map only once that callback has run.
                EsupFactory.getConfig(context, configId, () -> data.put("ConfigValues", EsupFactory.getConfigString()), false);
            }
        }
        catch (Exception e) {
            Logger.log(e);
        }

        return data;
    }

    /**
     * Searches only the direct children of the "setting.resources" tree for a Name equal to the
     * configured app name, and returns that child's Id. A null app name matches nothing, so the
     * method returns null.
     */
    @Nullable
    public static UUID getAppResourceId(Context context) {

        String appName = AppUtil.getConfig(context, "setting.app.name");

        String str = EsupFactory.getConfigString("setting.resources");
        HierarchicalResource appResources = HierarchicalResource.ReadResourceFromJson(str);

        if (appResources != null) {

            for(int i=0; i < appResources.Children.length; i++) {

                if (appResources.Children[i].Name.equals(appName)) {
                    return appResources.Children[i].Id;
                }
            }
        }

        return null;
    }

    public static void receiveLastKnownLocation(@NonNull Context context, LocationService.LocationCallback callback) {

        // The receiver is registered before the service starts, so a broadcast sent right after
        // startup is still caught. It unregisters itself on the first broadcast it handles, so the
        // callback runs at most once per call.
        context.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if(context != null) {
                    context.unregisterReceiver(this);

                    if(callback != null) {
                        // Passes the "location" extra unchanged, including null if the broadcast
                        // carries none.
                        callback.onLocationReceived(intent.getParcelableExtra("location"));
                    }
                }
            }
        }, new IntentFilter(LocationService.ACTION_LOCATION));

        Intent intent = new Intent(context, LocationService.class);
        intent.putExtra("command", "start");
        context.startService(intent);
    }
}
