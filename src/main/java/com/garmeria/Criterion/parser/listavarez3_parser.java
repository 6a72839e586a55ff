/*
 * Parses a JSON response string and maps each element of GetZabetehResult.ZabetehIncomeNotDueUsing
 * to a listavarez3 holding its UsingTitle_NotDueUsing, keeping array order.
 */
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


   List<listavarez3> listavarez3List = new ArrayList<listavarez3>();

   int arrsize = arr.length();

   for (int i = 0; i < arrsize; i++) {

    Log.w("i = ", String.valueOf(i));

    JSONObject obj = arr.getJSONObject(i);
    listavarez3 listavarez3Obj = new listavarez3();


    listavarez3Obj.setUsingTitle_NotDueUsing(obj.getString("UsingTitle_NotDueUsing"));


    listavarez3List.add(listavarez3Obj);

   }
   return listavarez3List;

  } catch (JSONException e) {
   e.printStackTrace();
  }
  // Null signals a JSONException: malformed text, a missing array, or an element without the title
  // key. An empty array returns an empty list.
  return null;
 }
}
