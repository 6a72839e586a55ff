package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.listavarez3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listavarez3_parser {
static JSONObject jsonResponse;

public static List<listavarez3> parseFeed(String content) {
  try {
   jsonResponse = new JSONObject(content);

   JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
   JSONArray arr =  parent.getJSONArray("ZabetehIncomeNotDueUsing");


   List<listavarez3> karbari__info_list = new ArrayList<listavarez3>();

   int arrsize = arr.length();

   for (int i = 0; i < arrsize; i++) {

    Log.w("i = ", String.valueOf(i));

    JSONObject obj = arr.getJSONObject(i);
    listavarez3 karbari_info = new listavarez3();


    karbari_info.setUsingTitle_NotDueUsing(obj.getString("UsingTitle_NotDueUsing"));


    karbari__info_list.add(karbari_info);

   }
   return karbari__info_list;

  } catch (JSONException e) {
   e.printStackTrace();
  }
  return null;
 }
}
