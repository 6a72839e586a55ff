/*
 * Starts two parallel loads of one page of new tasks on the shared thread pool: a local database
 * read through LocalPersistTask and a remote load through NewTasksLoaderTask. The caller's
 * callbacks receive the remote page through onRemoteResults.
 */
package com.garmeria.esup.dal;

import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.esup.tasks.NewTasksLoaderTask;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.dal.BaseDAL;

import java.util.UUID;

import org.apache.http.cookie.Cookie;

//region Class Definition
public class SrvGetNewTaskResultDAL extends BaseDAL {
//region Private Variables
private String taskRoot;
private UUID userId;
private int page;
private String whereClause;
//endregion

//region Constructor
public SrvGetNewTaskResultDAL(Context context, Cookie cookie, String taskRoot, UUID userId, int page, String whereClause) {
super(context, cookie);
this.taskRoot = taskRoot;
this.userId = userId;
this.page = page;
this.whereClause = whereClause;
}
//endregion

public AsyncTask Get(final Callbacks<SrvGetNewTaskResult> callbacks) {
// Page goes first and the clause second, matching the params indexes the local task reads.
new LocalPersistTask<SrvGetNewTaskResult>(context, LocalPersistTask.Methods.getPagedWhere, callbacks).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page, whereClause);

// Only this remote loader is returned to the caller, not the local read.
return new NewTasksLoaderTask(taskRoot, cookie, userId, page, whereClause, new NewTasksLoaderTask.Callbacks() {
    @Override
    public void onResult(SrvGetNewTaskResult[] result) {
        // Callbacks may be null, in which case the remote page is discarded.
        if (callbacks != null)
            callbacks.onRemoteResults(result);
    }
}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
}
}
//endregion
