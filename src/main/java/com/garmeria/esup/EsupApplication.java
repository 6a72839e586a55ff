/*
 * Sets up crash reporting, posts a start-up log event and builds the Room database while the
 * application attaches its base context. It then hands that one database to callers through a
 * static lookup. The same application data map feeds both the crash report custom fields and the
 * start-up log event.
 */
package com.garmeria.esup;

import android.arch.persistence.room.Room;
import android.content.Context;
import android.os.AsyncTask;
import android.support.multidex.MultiDexApplication;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.tasks.EsupLogTask;

import java.util.Map;

import org.acra.ACRA;
import org.acra.ErrorReporter;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraHttpSender;
import org.acra.sender.HttpSender;

@AcraCore(buildConfigClass = BuildConfig.class, logcatArguments = {"-t", "200", "-v", "time"})
@AcraHttpSender(httpMethod = HttpSender.Method.PUT,
        uri = "http://services.example:5959/acra-esup/_design/acra-storage/_update/report",
        basicAuthLogin = "<ACRA_LOGIN>",
        basicAuthPassword = "<ACRA_PASSWORD>")

public class EsupApplication extends MultiDexApplication {

    private static final String DATABASE_NAME_ESUP = "EsupDB";

    // Created once in attachBaseContext and shared by every caller of getEsupDB; it is null before
    // then.
    private EsupDB esupDB;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Map<String, String> applicationData = com.garmeria.esupcommon.Utils.getApplicationData(this);

        // Each step has its own try block, so a failure in crash reporting or in the log task is
        // only logged and the database is still built.
        try {
            //The following line triggers the initialization of ACRA
            ACRA.init(this);
            ErrorReporter errorReporter = ACRA.getErrorReporter();
            for (String key : applicationData.keySet()) {
                //noinspection ConstantConditions
                errorReporter.putCustomData(key, applicationData.get(key));
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        try {
            new EsupLogTask("ApplicationStarted", applicationData)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception ex) {
            Logger.log(ex);
        }

        esupDB = Room.databaseBuilder(this, EsupDB.class, DATABASE_NAME_ESUP).build();

    }

    /**
     * Return the EsupDB held by the application
     */
    public static EsupDB getEsupDB(Context context) {
        // The context's application context must be an EsupApplication, or this cast throws.
        return ((EsupApplication) context.getApplicationContext()).esupDB;
    }

}
