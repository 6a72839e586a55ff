/*
 * Thin wrappers over android.util.Log that send every message under the one tag "esup" at debug,
 * error, verbose, info or warning level; String.valueOf turns a null message into the text "null".
 */
package com.garmeria.common;

import android.util.Log;

public class Logger {
    private static final String TAG = "esup";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }

    public static void trace(String message) {
        Log.v(TAG, String.valueOf(message));
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void warning(String message) {
        Log.w(TAG, String.valueOf(message));
    }

    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
