/*
 * Parses a JSON response string and maps each element of GetZabetehResult.ZabetehDetails to a
 * zavaber with ZabetehType, ValueZabetehComments, ValueZabeteh and DetailsComments copied as
 * strings, in array order.
 */
package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.zavaber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zabete_details {

    /**
     * Shared by all calls; it keeps only the root of the last response parsed.
     */
    static JSONObject jsonResponse;

    public static List<zavaber> parseFeed(String content) {
        try {
            jsonResponse = new JSONObject(content);

            JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
            JSONArray arr =  parent.getJSONArray("ZabetehDetails");


            List<zavaber> zavaberList = new ArrayList<zavaber>();

            int arrsize = arr.length();

            for (int i = 0; i < arrsize; i++) {

                Log.w("i = ", String.valueOf(i));

                JSONObject obj = arr.getJSONObject(i);
                zavaber zavaberObj = new zavaber();


                // Every element must have all four keys; a JSONException from any of them makes
                // the method return null.
                zavaberObj.setZabetehType(obj.getString("ZabetehType"));

                zavaberObj.setValueZabetehComments(obj.getString("ValueZabetehComments"));

                zavaberObj.setValueZabeteh(obj.getString("ValueZabeteh"));

                zavaberObj.setDetailsComments(obj.getString("DetailsComments"));



                zavaberList.add(zavaberObj);

            }
            return zavaberList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
