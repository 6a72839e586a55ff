/*
 * Base for background map requests, holding the service URL prefix (root) and a one-method
 * completion callback type.
 */
package com.garmeria.map2.tasks;

import android.os.AsyncTask;

public abstract class BaseMapTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    String root;

    public interface Callbacks<Result> {
        void onComplete(Result result);
    }
}
