/*
 * Serializes one MqttNotification into a JSON string and POSTs it on a background thread.
 * getStandardJsonString builds the scalar fields with JSONObject, then splices in the
 * Distributions and EventData arrays by string concatenation. getJsonString wraps the result under
 * "notification" for sending, and getStringJsonNotificationObject strips the wrapper for callers
 * that want the bare object. saveNotification starts SaveNotificationAsyncTask and returns at
 * once, while saveNotificationByResult waits for the task's boolean.
 */
package com.garmeria.common.notification;

import android.os.AsyncTask;

import com.garmeria.common.Logger;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationComponent {

    private MqttNotification mqttNotification;

    public NotificationComponent(MqttNotification mqttNotification) {
        this.mqttNotification = mqttNotification;
    }

    /**
     * Serializes under the sentinel key "REMOVE", then cuts the wrapper away as text. For
     * {"REMOVE":{"a":1}}, the first replace gives {"a":1}}. Appending the sentinel gives
     * {"a":1}}REMOVE}, and removing }REMOVE} leaves {"a":1}. The appended sentinel lets the one
     * outer closing brace be removed with a plain replace.
     */
    public String getStringJsonNotificationObject()
    {
        String json = getStandardJsonString(mqttNotification, "REMOVE");
        json = json.replace("{\"REMOVE\":", "");
        json = json + "REMOVE}";
        json = json.replace("}REMOVE}", "");
        return json;
    }

    public void saveNotification(final String url){
        new SaveNotificationAsyncTask().execute(getJsonString(this.mqttNotification), url);
    }

    /**
     * Blocks the calling thread on get() until the POST finishes or its one-minute timeouts
     * expire. It returns true only for status 200; an interruption or execution failure is logged
     * and yields false.
     */
    public boolean saveNotificationByResult(final String url){
        try{
            return new SaveNotificationAsyncTask().execute(getJsonString(this.mqttNotification), url).get();
        } catch (Exception ex){Logger.log(ex);}
        return  false;
    }

    private String getJsonString(MqttNotification notification){
        return getStandardJsonString(notification, "notification");
    }

    /**
     * The result is built as three text pieces: the scalar fields, the Distributions array and the
     * EventData array. These are joined and closed with "}}". Strings are cut and concatenated
     * rather than nested as JSONObjects, so every brace and comma removed or added below must stay
     * balanced. The key argument only names the outer wrapper.
     */
    private String getStandardJsonString(MqttNotification notification, String key){
        // Distribution data values are written as placeholders and substituted into the final string
        HashMap<String, String> distDataVal = new HashMap<>();
        JSONObject notificationObject, jsonDistributionObj, jsonDistributionDataObj, jsonObject = new JSONObject();
        try{
            notificationObject = new JSONObject();
            notificationObject.put("CreationDateTime", notification.getCreationDateTime());
            notificationObject.put("BusinessCode", notification.getBusinessCode());
            notificationObject.put("DeviceId", notification.getDeviceId());
            notificationObject.put("EventId", notification.getEventId());
            notificationObject.put("EventTitle", notification.getEventTitle());
            notificationObject.put("ExtensionDate", notification.getExtensionDate());
            notificationObject.put("Id", notification.getId());
            notificationObject.put("ProcessId", notification.getProcessId());
            notificationObject.put("SystemId", notification.getSystemId());
            notificationObject.put("SystemTitle", notification.getSystemTitle());
            notificationObject.put("UserFullName", notification.getUserFullName());
            notificationObject.put("UserId", notification.getUserId());
            notificationObject.put("WKT", notification.getWKT());
            notificationObject.put("WorkItemId", notification.getWorkItemId());
            jsonObject.put(key, notificationObject);
            // Drops the final "}}" of {key:{...}} so the arrays can be appended inside the inner
            // object. WorkItemId is an int and is always written, so the inner object is never
            // empty and the comma added before Distributions always follows a field.
            String strNotificationObject = jsonObject.toString().replaceFirst("\\}\\}$", "");
            StringBuilder distributionsSB = new StringBuilder();
            distributionsSB.append("\"Distributions\":[");
            List<MqttDistribution> distributionList = notification.getDistributions();
            JSONArray jsonDistArray = new JSONArray();
            List<JSONObject> distributionListObj = new ArrayList<>();
            int idx = 0;
            while (true) {
                // An empty list ends the loop at once and yields "Distributions":[]. A null list
                // throws a NullPointerException here, which is not a JSONException, so it escapes
                // this method.
                if (idx >= distributionList.size()) {
                    break;
                }
                MqttDistribution distribution = distributionList.get(idx);
                jsonDistributionObj = new JSONObject();
                jsonDistributionObj.put("DeliveryType", distribution.getDeliveryType());
                jsonDistributionObj.put("ExpirationDateTime", distribution.getExpirationDateTime());
                jsonDistributionObj.put("Id", distribution.getId());
                jsonDistributionObj.put("RecurrenceParams", distribution.getRecurrenceParams());
                jsonDistributionObj.put("RecurrenceType", distribution.getRecurrenceType());
                jsonDistributionObj.put("Schedules", distribution.getSchedules());
                jsonDistributionObj.put("StartDateTime", distribution.getStartDateTime());
                // Removes the closing "}" so that DistributionData can be appended inside the same
                // object; the brace is restored when the distribution is added to distributionsSB.
                // DeliveryType and RecurrenceType are ints and always present, so the comma before
                // DistributionData always follows a field.
                String strDistribution = jsonDistributionObj.toString().replaceFirst("\\}$", "");
                StringBuilder dstibutionDataSB = new StringBuilder();
                dstibutionDataSB.append("\"DistributionData\":[");
                List<MqttDistributionData> distributionDataList = distribution.getDistributionData();
                JSONArray jsonDistDataArray = new JSONArray();
                List<JSONObject> distributionDataListObj = new ArrayList<>();
                int distributionDataIdx = 0;
                while (true) {
                    if (distributionDataIdx >= distributionDataList.size()) {
                        break;
                    }
                    MqttDistributionData distributionData = distributionDataList.get(distributionDataIdx);
                    jsonDistributionDataObj = new JSONObject();
                    // Each value is stored under a token built from the distribution and entry
                    // indexes, and the token is written as the JSON Value. For example, the second
                    // entry of the first distribution gets "DistributionData0_1". getValue() must
                    // be non-null.
                    distDataVal.put("DistributionData" + idx + "_" + distributionDataIdx, distributionData.getValue().toString());
                    jsonDistributionDataObj.put("Key", distributionData.getKey());
                    jsonDistributionDataObj.put("Children", distributionData.getChildren());
                    jsonDistributionDataObj.put("Value", "DistributionData" + idx + "_" + distributionDataIdx);
                    String strDistributionData = jsonDistributionDataObj.toString();
                    // A comma follows every entry except the last, so two entries give
                    // [{...},{...}] and no entries give [].
                    if (distributionDataIdx == distributionDataList.size() - 1) {
                        dstibutionDataSB.append(strDistributionData);
                    } else {
                        dstibutionDataSB.append(strDistributionData);
                        dstibutionDataSB.append(",");
                    }
                    distributionDataListObj.add(jsonDistributionDataObj);
                    distributionDataIdx++;
                }
                dstibutionDataSB.append("]");
                // The last distribution closes its object with "}" alone, and every earlier one
                // gets "},", so the array elements stay comma-separated.
                if (idx == distributionList.size() - 1) {
                    distributionsSB.append(strDistribution).append(",");
                    distributionsSB.append(dstibutionDataSB);
                    distributionsSB.append("}");
                } else {
                    distributionsSB.append(strDistribution).append(",");
                    distributionsSB.append(dstibutionDataSB);
                    distributionsSB.append("},");
                }
                jsonDistDataArray.put(distributionDataListObj);
                jsonDistributionObj.put("DistributionData", jsonDistDataArray);
                distributionListObj.add(jsonDistributionObj);
                idx++;
            }
            distributionsSB.append("]");
            jsonDistArray.put(distributionListObj);
            notificationObject.put("Distributions", jsonDistArray);
            StringBuilder eventsSB = new StringBuilder();
            eventsSB.append("\"EventData\":[");
            List<MqttEventData> eventDataList = notification.getEventData();
            JSONArray jsonEventDataArray = new JSONArray();
            List<JSONObject> eventDataListObj = new ArrayList<>();
            int eventIdx = 0;
            // The else branch runs once, after the last event, and returns the finished string; it
            // is the only way out of the loop. An empty list goes straight to it and yields
            // "EventData":[].
            while (true) {
                if (eventIdx < eventDataList.size()) {
                    MqttEventData eventData = eventDataList.get(eventIdx);
                    JSONObject jsonEventDataObj = new JSONObject();
                    jsonEventDataObj.put("Key", eventData.getKey());
                    // Event values go through JSONObject and are escaped and typed normally,
                    // unlike distribution values, which are substituted as raw text.
                    jsonEventDataObj.put("Value", eventData.getValue());
                    jsonEventDataObj.put("Children", eventData.getChildren());
                    String strEventData = jsonEventDataObj.toString();
                    if (eventIdx == eventDataList.size() - 1) {
                        eventsSB.append(strEventData);
                    } else {
                        eventsSB.append(strEventData);
                        eventsSB.append(",");
                    }
                    eventDataListObj.add(jsonEventDataObj);
                    eventIdx++;
                } else {
                    eventsSB.append("]");
                    // With the key "notification", this joins the pieces into
                    // {"notification":{...fields,"Distributions":[...],"EventData":[...]}}. The
                    // replace turns the \/ that JSONObject writes for each slash back into /. It
                    // runs before the token substitution, so distribution values are left as they
                    // are.
                    String notificationJson = (strNotificationObject + "," + distributionsSB + "," + eventsSB + "}}").replace("\\/", "/");
                    // Swaps each token for its value's toString() text. The token sits inside
                    // quotes, so the value lands between them unchanged and without JSON escaping.
                    for (Map.Entry<String, String> entry : distDataVal.entrySet()) {
                        notificationJson = notificationJson.replace(entry.getKey(), entry.getValue());
                    }
                    try {
                        jsonEventDataArray.put(eventDataListObj);
                        notificationObject.put("EventData", jsonEventDataArray);
                    } catch (JSONException jsonException) {
                        Logger.log(jsonException);
                    }
                    return notificationJson;
                }
            }
        } catch (JSONException jsonException) {
            // A JSONException from any put is logged, and the method returns an empty string,
            // which saveNotification then sends as the body.
            Logger.log(jsonException);
            return "";
        }
    }

    private class SaveNotificationAsyncTask extends AsyncTask<String, String, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                String notificationRequestJson = params[0];
                // Used only when the task gets a single parameter. Any second parameter replaces
                // it, and a null one makes new URL throw, which returns false.
                URL url = new URL("http://notifications.example:9190/NotificationsTestMJ/NotificationService.svc/JSON/saveNotification");
                if(params.length > 1)
                    url = new URL(params[1]);

                int responseCode;

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(60 * 1000); //1 minute
                urlConnection.setReadTimeout(60 * 1000); //1 minute

                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();

                if (notificationRequestJson != null) {
                    notificationRequestJson = new String(notificationRequestJson.getBytes(), "UTF-8");
                    OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                    out.write(notificationRequestJson);
                    out.close();
                }
                responseCode = urlConnection.getResponseCode();

                urlConnection.disconnect();

                // Only status 200 counts as success; other statuses, connection failures and
                // timeouts all return false without logging.
                return (HttpURLConnection.HTTP_OK == responseCode);
            } catch (Exception ex) {
                return false;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }
    }
}
