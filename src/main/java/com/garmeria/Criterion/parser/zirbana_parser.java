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


   List<zirbana> karbari__info_list = new ArrayList<zirbana>();

   int arrsize = arr.length();

   for (int i = 0; i < arrsize; i++) {

    Log.w("i = ", String.valueOf(i));

    JSONObject obj = arr.getJSONObject(i);
    zirbana karbari_info = new zirbana();


    karbari_info.setBuildingN(obj.getString("BuildingNo"));

    karbari_info.setFloorNo(obj.getString("FloorNo"));

    karbari_info.setUnitCount(obj.getString("UnitCount"));

    karbari_info.setUsingArea(obj.getString("UsingArea"));

    karbari_info.setUsingGroup(obj.getString("UsingGroup"));

    karbari_info.setUsingType(obj.getString("UsingType"));



    karbari__info_list.add(karbari_info);

   }
   return karbari__info_list;

  } catch (JSONException e) {
   e.printStackTrace();
  }
  return null;
 }
}
