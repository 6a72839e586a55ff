package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.zavaber;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zabete_details {

    static JSONObject jsonResponse;

    public static List<zavaber> parseFeed(String content) {
        try {
            jsonResponse = new JSONObject(content);

            JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
            JSONArray arr =  parent.getJSONArray("ZabetehDetails");


            List<zavaber> karbari__info_list = new ArrayList<zavaber>();

            int arrsize = arr.length();

            for (int i = 0; i < arrsize; i++) {

                Log.w("i = ", String.valueOf(i));

                JSONObject obj = arr.getJSONObject(i);
                zavaber karbari_info = new zavaber();


                karbari_info.setZabetehType(obj.getString("ZabetehType"));

                karbari_info.setValueZabetehComments(obj.getString("ValueZabetehComments"));

                karbari_info.setValueZabeteh(obj.getString("ValueZabeteh"));

                karbari_info.setDetailsComments(obj.getString("DetailsComments"));



                karbari__info_list.add(karbari_info);

            }
            return karbari__info_list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
