/*
 * Requests per-user mileage totals for a monthly, weekly or daily period and turns them into chart
 * data for a ChartResutlsCallBack. doInBackground maps the tab position to a period type and posts
 * it. onPostExecute runs on the main thread: it parses each result into a UserInfoChart, collects
 * the distinct domain names, sorts users by distance and domains by name, and builds the left-axis
 * user names in user order. An empty or malformed response ends in onError instead of onResults.
 * The lists are filled in place, which relies on an AsyncTask instance running only once.
 */
package com.garmeria.map.task.tracking;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.map.contract.tracking.ChartDomain;
import com.garmeria.map.contract.tracking.UserInfoChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetChartsResultsTask extends AsyncTask<String, Void, String> {
    private ChartResutlsCallBack resutlCallBack;
    private List<UserInfoChart> userInfoModelForDistanceCharts = new ArrayList<>();
    private ArrayList<String> domains = new ArrayList<>();
    private ArrayList<ChartDomain> currentDomains = new ArrayList<>();
    private ArrayList<String> axisLeftUserName = new ArrayList<>();
    private int tabPos;

    /**
     * mPosition selects the period: 0 is monthly, 1 weekly and 2 daily. Any other value posts
     * nothing.
     */
    public GetChartsResultsTask(int mPosition, ChartResutlsCallBack resutlCallBack) {
        this.tabPos = mPosition;
        this.resutlCallBack = resutlCallBack;
    }

    @Override
    protected String doInBackground(String... strings) {
        JsonObject json = new JsonObject();
        if (tabPos == 0) {
            json.addProperty("type", "monthly");
        }
        if (tabPos == 1) {
            json.addProperty("type", "weekly");

        }
        if (tabPos == 2) {
            json.addProperty("type", "daily");
        }

        // An empty object means the position matched none of the three periods, so onError is
        // reported here and null is returned.
        if (json.size() > 0) {
            return HttpUtil.post(EsupFactory.getConfigString("setting.root.tracking") + "GetDayliMilage", json.toString());
        } else {
            resutlCallBack.onError();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.length() > 0) {
                    // getJSONArray and getString throw JSONException on a missing key. An entry
                    // lacking totalDailyMilage, info, UserName or domain therefore aborts the
                    // whole parse and goes to onError in the catch below.
                    JSONArray jsonArray = jsonObject.getJSONArray("results");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            UserInfoChart chartModel = new UserInfoChart();
                            JSONObject object = jsonArray.getJSONObject(i);
                            if (object != null) {
                                // The distance is kept as the server's string and is only parsed
                                // to a float when sorting.
                                chartModel.setKm(object.getString("totalDailyMilage"));
                                JSONArray infoArray = object.getJSONArray("info");
                                if (infoArray != null) {
                                    // Only the first info element is read; it supplies the user
                                    // name and domain for this total.
                                    JSONObject infoObj = infoArray.getJSONObject(0);
                                    if (infoObj != null) {
                                        chartModel.setUserName(infoObj.getString("UserName"));
                                        chartModel.setDomain(infoObj.getString("domain"));
                                    }
                                }
                            }
                            this.userInfoModelForDistanceCharts.add(i, chartModel);
                            // domains gathers each distinct raw domain string once, in first-seen
                            // order. A single string may still list several domains separated by
                            // commas.
                            if (domains != null && !domains.contains(chartModel.getDomain())) {
                                domains.add(chartModel.getDomain());
                            }
                        }

                        // Splits comma-joined domain strings and merges all names as map keys, so
                        // each domain appears once. For example, raw values "a,b", "b" and "c"
                        // give keys a, b and c. Parts are not trimmed, so "a, b" yields " b". The
                        // map only serves as a set, and its iteration order is arbitrary, hence
                        // the later sort.
                        HashMap<String, String> updatedItems = new HashMap<>();
                        for (int j = 0; j < domains.size(); j++) {
                            if (domains.get(j).split(",").length > 1) {
                                for (String str : domains.get(j).split(",")) {
                                    for (int k = 0; k < domains.size(); k++) {
                                        if (!updatedItems.containsKey(str)) {
                                            updatedItems.put(str, str);
                                        }
                                    }
                                }
                            } else {
                                if (!updatedItems.containsKey(domains.get(j))) {
                                    updatedItems.put(domains.get(j), domains.get(j));
                                }
                            }
                        }
                        for (Map.Entry<String, String> entry : updatedItems.entrySet()) {
                            // Each distinct name becomes one ChartDomain, and all of them are
                            // created with the same false flag.
                            currentDomains.add(new ChartDomain(entry.getValue(), false));
                        }
                        // Sorting has to come before the callback because it also fills
                        // axisLeftUserName, which is empty until then.
                        sortResult();
                        resutlCallBack.onResults(currentDomains, userInfoModelForDistanceCharts, axisLeftUserName);
                    }
                } else {
                    resutlCallBack.onError();
                }

            } else {
                resutlCallBack.onError();
            }
        } catch (JSONException e) {
            Logger.log(e);
            resutlCallBack.onError();
        }

        super.onPostExecute(result);
    }

    private void sortResult() {
        // Sorts ascending by distance. km strings such as "12.5" and "3" compare as 12.5 and 3.0,
        // so the 3 km user comes first.
        Collections.sort(userInfoModelForDistanceCharts, (chartModel, t1) -> {
            float f1 = Float.parseFloat(chartModel.getKm());
            float f2 = Float.parseFloat(t1.getKm());
            return Float.compare(f1, f2);
        });
        // Domains use case-sensitive natural string order, so uppercase names sort before
        // lowercase ones.
        Collections.sort(currentDomains, (chartModel, t1) -> {
            String s1 = chartModel.getDomain();
            String s2 = t1.getDomain();
            return s1.compareTo(s2);
        });

        // Filled after the user sort, so label i names the user at index i of the sorted list
        // passed alongside it.
        for (int i = 0; i < userInfoModelForDistanceCharts.size(); i++) {
            axisLeftUserName.add(i, userInfoModelForDistanceCharts.get(i).getUserName());
        }
    }

    public interface ChartResutlsCallBack {
        void onResults(ArrayList<ChartDomain> domains, List<UserInfoChart> userInfoModels, ArrayList<String> axisLeftUserName);

        void onError();
    }
}
