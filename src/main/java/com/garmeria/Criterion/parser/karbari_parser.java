/*
 * Parses a JSON response string, takes the single object at GetZabetehResult.ZabetehInfo and
 * copies eleven of its keys, as strings, into one karbari that is returned in a one-element list.
 * Malformed input or any missing key raises JSONException, which is caught, so the caller gets
 * null instead of a list.
 */
package com.garmeria.Criterion.parser;

import android.util.Log;

import com.garmeria.Criterion.model.karbari;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class karbari_parser {
/**
 * Holds the root object of the most recent parse; each call overwrites it.
 */
static JSONObject jsonResponse;

public static List<karbari> parseFeed(String content) {
  try {
   jsonResponse = new JSONObject(content);

   JSONObject parent =jsonResponse.getJSONObject("GetZabetehResult");
   JSONObject obj =  parent.getJSONObject("ZabetehInfo");
   Log.w("2","2");

   List<karbari> karbari__info_list = new ArrayList<karbari>();

   karbari karbari_info = new karbari();

   karbari_info.setplan_type_mosavab(obj.getString("PlanType_Mosavab"));
   Log.w("plan_type_mosavab",obj.getString("PlanType_Mosavab"));
   karbari_info.setDensityPercent_Mosavab(obj.getString("DensityPercent_Mosavab"));

   karbari_info.setPlanUsingType_Mosavab(obj.getString("PlanUsingType_Mosavab"));

   karbari_info.setBusyArea_Mosavab(obj.getString("BusyArea_Mosavab"));

   karbari_info.setPlanType_Mojaz(obj.getString("PlanType_Mojaz"));

   karbari_info.setDensityPercent_Mojaz(obj.getString("DensityPercent_Mojaz"));

   karbari_info.setBusyArea_Mojaz(obj.getString("BusyArea_Mojaz"));

    karbari_info.setDocArea(obj.getString("DocArea"));

    karbari_info.setMapArea(obj.getString("MapArea"));

    karbari_info.setMapAreaInPath(obj.getString("MapAreaInPath"));

    karbari_info.setMapAreaAfterEdit(obj.getString("MapAreaAfterEdit"));

   karbari__info_list.add(karbari_info);

  return karbari__info_list;
  } catch (JSONException e) {
   e.printStackTrace();
  }
  // Reached only after a JSONException, so null means the response could not be read.
  return null;
 }
}
