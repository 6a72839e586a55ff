/*
 * Base for data-access classes, holding the Android context and session cookie passed at
 * construction.
 */
package com.garmeria.esupcommon.dal;

import android.content.Context;

import org.apache.http.cookie.Cookie;

public abstract class BaseDAL {

    /**
     * Callback pair that delivers result arrays from local and from remote lookups separately.
     */
    public interface Callbacks<T> {
        void onLocalResults(T[] results);

        void onRemoteResults(T[] results);
    }

    protected Context context;
    protected Cookie cookie;

    public BaseDAL(Context context, Cookie cookie) {
        this.context = context;
        this.cookie = cookie;
    }


}
