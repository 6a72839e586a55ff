/*
 * Parses a JSON response string and builds one listavarez per element of
 * GetZabetehResult.ZabetehIncome, copying DutyTitle, CalcValue, CalculationStyle and
 * CalculationComments as strings.
 */
package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.listavarez;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class listavarez_parser {
static JSONObject jsonResponse;

public static List<listavarez> parseFeed(String content) {
  try {
   jsonResponse = new JSONObject(content);

   JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
   JSONArray arr =  parent.getJSONArray("ZabetehIncome");


   List<listavarez> listavarezList = new ArrayList<listavarez>();

   int arrsize = arr.length();

   // Elements are read in order, so list index i matches array index i.
   for (int i = 0; i < arrsize; i++) {

    Log.w("i = ", String.valueOf(i));

    JSONObject obj = arr.getJSONObject(i);
    listavarez listavarezObj = new listavarez();


    // Every element must have all four keys; one missing key throws, and the method returns null
    // rather than a partial list.
    listavarezObj.setDutyTitle(obj.getString("DutyTitle"));

    listavarezObj.setCalcValue(obj.getString("CalcValue"));

    listavarezObj.setCalculationStyle(obj.getString("CalculationStyle"));

    listavarezObj.setCalculationComments(obj.getString("CalculationComments"));



    listavarezList.add(listavarezObj);

   }
   return listavarezList;

  } catch (JSONException e) {
   e.printStackTrace();
  }
  return null;
 }
}
