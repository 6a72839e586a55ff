/*
 * Opens a URL connection on the AsyncTask worker thread with HttpUtil's connect and read timeouts,
 * decodes the response into a Bitmap, and passes it to the callback in onPostExecute on the UI
 * thread. Any exception or OutOfMemoryError while fetching or decoding is logged and yields null.
 */
package com.garmeria.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads a bitmap in background and gives it on the UI thread (null if it could not be loaded).
 * A cancelled task gives nothing.
 */
public class BitmapLoaderTask extends AsyncTask<Void, Void, Bitmap> {

    public interface Callback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private String url;
    private Callback callback;

    public BitmapLoaderTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected Bitmap doInBackground(Void... voids) {
        Logger.log(url);
        try {
            URLConnection con = new URL(url).openConnection();
            con.setConnectTimeout(HttpUtil.NETWORK_CONNECTION_TIMEOUT);
            con.setReadTimeout(HttpUtil.NETWORK_SOCKET_TIMEOUT);
            // Try-with-resources closes the stream even when decoding fails; BitmapFactory returns
            // null for bytes it cannot decode.
            try (InputStream in = con.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        } catch (OutOfMemoryError ex) {
            Logger.log(ex);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (callback != null)
            callback.onBitmapLoaded(bitmap);
    }
}
