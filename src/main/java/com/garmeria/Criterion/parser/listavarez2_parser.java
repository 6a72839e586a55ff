/*
 * Parses a JSON response string and turns each element of the
 * GetZabetehResult.ZabetehIncomeDueUsing array into a listavarez2 holding only its
 * UsingTitle_DueUsing string, in array order.
 */
package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.listavarez2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listavarez2_parser {
    static JSONObject jsonResponse;

    public static List<listavarez2> parseFeed(String content) {
        try {
            jsonResponse = new JSONObject(content);

            JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
            JSONArray arr =  parent.getJSONArray("ZabetehIncomeDueUsing");


            List<listavarez2> listavarez2List = new ArrayList<listavarez2>();

            int arrsize = arr.length();

            // An empty array yields an empty list, not null; null is returned only when parsing or
            // a key lookup fails.
            for (int i = 0; i < arrsize; i++) {

                Log.w("i = ", String.valueOf(i));

                JSONObject obj = arr.getJSONObject(i);
                listavarez2 listavarez2Obj = new listavarez2();


                // getString throws if any element lacks this key, which discards the whole list.
                listavarez2Obj.setUsingTitle_DueUsing(obj.getString("UsingTitle_DueUsing"));


                listavarez2List.add(listavarez2Obj);

            }
return listavarez2List;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
