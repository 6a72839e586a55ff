/*
 * Parses a JSON response string and builds one zirbana per element of
 * GetZabetehResult.ZabetehCidemanUsing, copying building number, floor, unit count, using area,
 * group and type as strings, in array order.
 */
package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.zirbana;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class zirbana_parser {
static JSONObject jsonResponse;

public static List<zirbana> parseFeed(String content) {
  try {
   jsonResponse = new JSONObject(content);

   JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
   JSONArray arr =  parent.getJSONArray("ZabetehCidemanUsing");


   List<zirbana> zirbanaList = new ArrayList<zirbana>();

   int arrsize = arr.length();

   for (int i = 0; i < arrsize; i++) {

    Log.w("i = ", String.valueOf(i));

    JSONObject obj = arr.getJSONObject(i);
    zirbana zirbanaObj = new zirbana();


    // The JSON key is BuildingNo while the setter is setBuildingN; a rename on either side must
    // keep this pairing.
    zirbanaObj.setBuildingN(obj.getString("BuildingNo"));

    zirbanaObj.setFloorNo(obj.getString("FloorNo"));

    zirbanaObj.setUnitCount(obj.getString("UnitCount"));

    zirbanaObj.setUsingArea(obj.getString("UsingArea"));

    zirbanaObj.setUsingGroup(obj.getString("UsingGroup"));

    zirbanaObj.setUsingType(obj.getString("UsingType"));



    zirbanaList.add(zirbanaObj);

   }
   return zirbanaList;

  } catch (JSONException e) {
   e.printStackTrace();
  }
  // Null appears only after a JSONException; an empty array returns an empty list.
  return null;
 }
}
