/*
 * Loads layer definitions for a set of user or group ids in the background and returns them keyed
 * by layer id. The ids are sent as one quoted, comma-separated string to the GetLayerList endpoint
 * under root. The result goes to the optional callback on the UI thread, or null is passed on an
 * empty response or any failure.
 */
package com.garmeria.map2.tasks;

import android.text.TextUtils;

import com.garmeria.map2.Const;
import com.garmeria.map2.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLayersTask extends BaseMapTask<Void, Void, Map<Integer, JSONObject>> {
    private UUID[] idList;

    private Callbacks<Map<Integer, JSONObject>> callbacks;

    public GetLayersTask(String root, UUID[] idList, Callbacks<Map<Integer, JSONObject>> callbacks) {
        this.root = root;
        this.idList = idList;
        this.callbacks = callbacks;
    }

    @Override
    protected Map<Integer, JSONObject> doInBackground(Void... voids) {
        try {
            JSONObject postData = new JSONObject();

            StringBuilder sb = new StringBuilder();
            // Two ids give "'id1','id2'"; an empty array gives an empty string.
            for (UUID id : this.idList) {
                if (sb.length() > 0)
                    sb.append(",");
                sb.append("'").append(id).append("'");
            }

            postData.put("PNidUserOrGroup", sb);

            String res = Utils.post(this.root + "GetLayerList", postData.toString());
            if (!TextUtils.isEmpty(res)) {
                JSONArray jsonArray = new JSONArray(res);

                Map<Integer, JSONObject> layers = new HashMap<>();

                // Unlike per-record parsing elsewhere, one bad record throws out of the loop and
                // the whole result becomes null.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    // A repeated layer id keeps the later record.
                    layers.put(jsonObject.getInt(Const.PROPERTY_LAYER_ID), jsonObject);
                }

                return layers;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Map<Integer, JSONObject> layers) {
        if (this.callbacks != null) {
            this.callbacks.onComplete(layers);
        }
    }
}
