/*
 * Sends one archive log entry to the server in the background and posts it with the given cookie
 * to the configured archive root followed by ArchiveLog. The JSON body holds a one-element
 * pArchiveLog array plus a top-level pNidCategory. The response is ignored and there is no
 * onPostExecute, so callers learn nothing of the outcome.
 */
package com.garmeria.archive.task;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.EsupFactory;

import org.apache.http.cookie.Cookie;

public class AddArchiveLogTask extends AsyncTask<Void,Void,Void> {

    private String bizCode, nIdLog, nIdUser, userName;
    private int eum_LogActionType, nidCategory, nidFile, pNidCategory;
    private Cookie cookie;

    public AddArchiveLogTask(String bizCode,int eum_LogActionType, String nIdUser, int nidFile, String userName,Cookie cookie)
    {
        this.bizCode = bizCode;
        this.eum_LogActionType=eum_LogActionType;
        this.cookie=cookie;
        nIdLog = "00000000-0000-0000-0000-000000000000";
        this.nIdUser = nIdUser;
        // Category values are fixed at 0, both inside the entry and at the top level.
        nidCategory = 0;
        this.nidFile = nidFile;
        this.userName = userName;
        pNidCategory = 0;
    }


    @Override
    protected Void doInBackground(Void... voids) {
        JsonObject URLParams = new JsonObject();

        JsonObject pArchiveLog = new JsonObject();

        JsonArray pArchiveLogArray = new JsonArray();
        pArchiveLog.addProperty("BizCode",bizCode);
        pArchiveLog.addProperty("Eum_LogActionType", eum_LogActionType);
        pArchiveLog.addProperty("NIdLog", nIdLog);
        pArchiveLog.addProperty("NIdUser", nIdUser);
        pArchiveLog.addProperty("NidCategory", nidCategory);
        pArchiveLog.addProperty("NidFile",nidFile);
        pArchiveLog.addProperty("UserName", userName);

        pArchiveLogArray.add(pArchiveLog);


        URLParams.add("pArchiveLog", pArchiveLogArray);
        URLParams.addProperty("pNidCategory", pNidCategory);



        // The path is joined with no separator, so the configured root must already end with one.
        HttpUtil.post(EsupFactory.getConfigString("setting.root.new.archive") + "ArchiveLog",URLParams.toString(),cookie);

        return null;
    }
}
