/*
 * Runs one Room database operation off the main thread. The Methods value given at construction
 * picks the operation: insert an array of task results, or read one filtered page of them. The
 * Context is used to reach the application database, and when it is null no database call is made.
 */
package com.garmeria.esup.dal;

import android.arch.persistence.db.SimpleSQLiteQuery;
import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.esup.EsupApplication;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;
import com.garmeria.esupcommon.dal.BaseDAL;

public class LocalPersistTask<T> extends AsyncTask<Object, Void, Object[]> {
    /**
     * The operation is picked once in the constructor, so each instance performs only one kind of
     * work.
     */
    public enum Methods {getPagedWhere, insertMulti}

//region Private Variables
    private Context context;
    private Methods method;
    private BaseDAL.Callbacks<T> callbacks;
    //endregion

//region Constructor
    LocalPersistTask(Context context, Methods method, BaseDAL.Callbacks<T> callbacks) {
        this.context = context;
        this.method = method;
        this.callbacks = callbacks;
    }
    //endregion

//region Override Methods
    @Override
    protected Object[] doInBackground(Object... params) {
        switch (method) {
            case insertMulti:
                if (context != null)
                    EsupApplication.getEsupDB(context).srvGetNewTaskResultDAO().insert((SrvGetNewTaskResult[]) params);

                break;
            case getPagedWhere:
                // params: page index, then the extra where clause; 50 rows per page
                String query = "SELECT * FROM SrvGetNewTaskResult WHERE 1=1 " + params[1] + " LIMIT 50 OFFSET " + (50 * (Integer) params[0]);
                // The assembled text goes through the raw-query DAO method.
                return context != null ? EsupApplication.getEsupDB(context).srvGetNewTaskResultDAO().get(new SimpleSQLiteQuery(query)) : null;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Object[] tasks) {
        switch (method) {
            case getPagedWhere:
                break;
        }
    }
    //endregion
}
