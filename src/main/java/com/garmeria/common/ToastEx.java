/*
 * Shows a message or string resource as a long toast, and does nothing when the context is null.
 */
package com.garmeria.common;

import android.content.Context;
import android.widget.Toast;

public class ToastEx {
    public static void show(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void show(Context context, int resId) {
        // The check comes before resolving the resource, which needs the context.
        if (context != null)
            show(context, context.getString(resId));
    }
}
