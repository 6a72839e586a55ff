/*
 * Parses a JSON response string and converts each element of GetZabetehResult.ZabetehEdge into a
 * ZabetehEdge, copying SideCode, PathName, PathWidth, EdgeLenCurrent and EdgeLenCurrent_Map as
 * strings. The output keeps the array order, and a JSONException anywhere yields null.
 */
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

            List<ZabetehEdge> zabetehEdgeList = new ArrayList<ZabetehEdge>();

            int arrsize = arr.length();
            Log.w("arrsize", String.valueOf(arrsize));

            for (int i = 0; i < arrsize; i++) {


                JSONObject obj = arr.getJSONObject(i);
                ZabetehEdge zabetehEdgeObj = new ZabetehEdge();

                zabetehEdgeObj.setSideCode(obj.getString("SideCode"));

                // This log line reads four keys itself, so an element missing PathName, PathWidth
                // or EdgeLenCurrent throws here, before those setters run.
                Log.w("test", obj.getString("SideCode")+"\n"+obj.getString("PathName")+"\n"+obj.getString("PathWidth")+"\n"+obj.getString("EdgeLenCurrent"));
                zabetehEdgeObj.setPathName(obj.getString("PathName"));

                zabetehEdgeObj.setPathWidth(obj.getString("PathWidth"));

                zabetehEdgeObj.setEdgeLenCurrent(obj.getString("EdgeLenCurrent"));

                // The log above does not read EdgeLenCurrent_Map, so its absence is only caught
                // here.
                zabetehEdgeObj.setEdgeLenCurrent_Map(obj.getString("EdgeLenCurrent_Map"));



                zabetehEdgeList.add(zabetehEdgeObj);

            }
            return zabetehEdgeList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
