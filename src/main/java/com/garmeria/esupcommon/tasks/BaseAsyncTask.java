/*
 * Base for tasks that carry a session cookie, an optional user and a permission list, and report
 * their result to a Callbacks listener on the UI thread. Both normal completion and cancellation
 * hand the current result to onComplete, so a listener is called once either way.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;

import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.List;

import org.apache.http.cookie.Cookie;

public abstract class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected Cookie cookie;
    protected User user;
    protected List<Permission> permissions;
    protected Callbacks<Result> callbacks;

    public BaseAsyncTask(Cookie cookie, User user, List<Permission> permissions, Callbacks<Result> callbacks) {
        this.cookie = cookie;
        this.user = user;
        this.permissions = permissions;
        this.callbacks = callbacks;
    }

    /**
     * Leaves user null, so subclasses built with this constructor must not rely on it.
     */
    public BaseAsyncTask(Cookie cookie, List<Permission> permissions, Callbacks<Result> callbacks) {
        this.cookie = cookie;
        this.permissions = permissions;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPostExecute(Result result) {
        // The error code passed here is always -1; with a null listener the task finishes
        // silently.
        if (callbacks != null)
            callbacks.onComplete(result, -1);
    }

    @Override
    protected void onCancelled(Result result) {
        // Receives whatever doInBackground returned before cancellation, which may be null.
        if (callbacks != null)
            callbacks.onComplete(result, -1);
    }

    public interface Callbacks<Result> {
        void onComplete(Result result, int Error);
    }
}
