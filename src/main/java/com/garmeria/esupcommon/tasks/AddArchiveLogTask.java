/*
 * Records one user action on an archive file by POSTing it to the archive service on a background
 * thread. The constructor fixes the log id and both category values, so callers supply only the
 * business code, action type, user, file and cookie. doInBackground wraps the single entry in a
 * one-element "pArchiveLog" array next to "pNidCategory" and sends it with the session cookie. The
 * server response is not read, and the task yields no result.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.EsupFactory;

import org.apache.http.cookie.Cookie;

/**
 * ذخیره عملیات کاربر روی فایل های بایگانی
 */
public class AddArchiveLogTask extends AsyncTask<Void, Void, Void> {
    private String bizCode;
    private int eum_LogActionType;
    private String nIdLog;
    private String nIdUser;
    private int nidCategory;
    private int nidFile;
    private String userName;
    private int pNidCategory;
    private Cookie cookie;

    public AddArchiveLogTask(String bizCode, int eum_LogActionType, String nIdUser, int nidFile,
                             String userName, Cookie cookie) {
        this.bizCode = bizCode;
        this.eum_LogActionType = eum_LogActionType;
        this.cookie = cookie;
        // Constant log id sent with every entry; callers cannot set it.
        nIdLog = "00000000-0000-0000-0000-000000000000";
        this.nIdUser = nIdUser;
        nidCategory = 0;
        this.nidFile = nidFile;
        this.userName = userName;
        pNidCategory = 0;
    }

    @Override
    protected Void doInBackground(Void... params) {
        JsonObject jsonData = new JsonObject();
        JsonObject jsonPArchiveLog = new JsonObject();

        jsonPArchiveLog.addProperty("BizCode", bizCode);
        jsonPArchiveLog.addProperty("Eum_LogActionType", eum_LogActionType);
        jsonPArchiveLog.addProperty("NIdLog", nIdLog);
        jsonPArchiveLog.addProperty("NIdUser", nIdUser);
        jsonPArchiveLog.addProperty("NidCategory", nidCategory);
        jsonPArchiveLog.addProperty("NidFile", nidFile);
        jsonPArchiveLog.addProperty("UserName", userName);

        JsonArray jsonArchiveLogs = new JsonArray();
        jsonArchiveLogs.add(jsonPArchiveLog);
        jsonData.add("pArchiveLog", jsonArchiveLogs);

        // The body takes the shape
        // {"pArchiveLog":[{"BizCode":...,"NidFile":42,...}],"pNidCategory":0}.
        jsonData.addProperty("pNidCategory", pNidCategory);

        // The endpoint is the configured archive root with "ArchiveLog" appended directly, so the
        // configured root needs its own trailing separator.
        String url = EsupFactory.getConfigString("setting.root.new.archive") + "ArchiveLog";
        HttpUtil.post(url, jsonData.toString(), cookie);
        return null;
    }
}
