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


            List<listavarez2> karbari__info_list = new ArrayList<listavarez2>();

            int arrsize = arr.length();

            for (int i = 0; i < arrsize; i++) {

                Log.w("i = ", String.valueOf(i));

                JSONObject obj = arr.getJSONObject(i);
                listavarez2 karbari_info = new listavarez2();


                karbari_info.setUsingTitle_DueUsing(obj.getString("UsingTitle_DueUsing"));


                karbari__info_list.add(karbari_info);

            }
return karbari__info_list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
