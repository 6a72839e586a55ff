package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.ZabetehEdge;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zabete_Edge {
    static JSONObject jsonResponse;

    public static List<ZabetehEdge> parseFeed(String content) {
        try {
            jsonResponse = new JSONObject(content);

            JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
            JSONArray arr =  parent.getJSONArray("ZabetehEdge");

            List<ZabetehEdge> karbari__info_list = new ArrayList<ZabetehEdge>();

            int arrsize = arr.length();
            Log.w("arrsize", String.valueOf(arrsize));

            for (int i = 0; i < arrsize; i++) {


                JSONObject obj = arr.getJSONObject(i);
                ZabetehEdge karbari_info = new ZabetehEdge();

                karbari_info.setSideCode(obj.getString("SideCode"));

                Log.w("test", obj.getString("SideCode")+"\n"+obj.getString("PathName")+"\n"+obj.getString("PathWidth")+"\n"+obj.getString("EdgeLenCurrent"));
                karbari_info.setPathName(obj.getString("PathName"));

                karbari_info.setPathWidth(obj.getString("PathWidth"));

                karbari_info.setEdgeLenCurrent(obj.getString("EdgeLenCurrent"));

                karbari_info.setEdgeLenCurrent_Map(obj.getString("EdgeLenCurrent_Map"));



                karbari__info_list.add(karbari_info);

            }
            return karbari__info_list;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
