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


   List<listavarez> karbari__info_list = new ArrayList<listavarez>();

   int arrsize = arr.length();

   for (int i = 0; i < arrsize; i++) {

    Log.w("i = ", String.valueOf(i));

    JSONObject obj = arr.getJSONObject(i);
    listavarez karbari_info = new listavarez();


    karbari_info.setDutyTitle(obj.getString("DutyTitle"));

    karbari_info.setCalcValue(obj.getString("CalcValue"));

    karbari_info.setCalculationStyle(obj.getString("CalculationStyle"));

    karbari_info.setCalculationComments(obj.getString("CalculationComments"));



    karbari__info_list.add(karbari_info);

   }
   return karbari__info_list;

  } catch (JSONException e) {
   e.printStackTrace();
  }
  return null;
 }
}
