/*
 * Shows the zoning details for the current map code and prepares the data that the sibling tab
 * pages display. onCreate binds the text views, puts citizenship.mapCode into nosaizi_kod, builds
 * a modal progress dialog and starts LoadZabetehTask with the JSON string already held in
 * MainActivity.js. The task's onPostExecute parses that string through several parsers into static
 * lists that zairbana and zavabet read. It then copies the fields of GetZabetehResult.ZabetehInfo
 * into the text views and fills the edge list. The static lists are set only when this task
 * finishes, so pages that read them rely on it having run first.
 */
package com.garmeria.Criterion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garmeria.Criterion.adapter.ADP_grid;
import com.garmeria.Criterion.model.ZabetehEdge;
import com.garmeria.Criterion.model.listavarez;
import com.garmeria.Criterion.model.listavarez2;
import com.garmeria.Criterion.model.listavarez3;
import com.garmeria.Criterion.model.zavaber;
import com.garmeria.Criterion.model.zirbana;
import com.garmeria.Criterion.parser.karbari_parser;
import com.garmeria.Criterion.parser.listavarez2_parser;
import com.garmeria.Criterion.parser.listavarez3_parser;
import com.garmeria.Criterion.parser.listavarez_parser;
import com.garmeria.Criterion.parser.zabete_Edge;
import com.garmeria.Criterion.parser.zabete_details;
import com.garmeria.Criterion.parser.zirbana_parser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class karbari extends Activity {
    com.garmeria.Criterion.model.karbari karbariModel = new com.garmeria.Criterion.model.karbari();
    ProgressDialog progress;
    /**
     * These lists are static so that other tab activities can read the parsed results without
     * holding a reference to this activity; each load replaces them.
     */
    public static List<listavarez> listavarez;
    public static List<listavarez2> listavarez2;
    public static List<listavarez3> listavarez3;
    ProgressBar pb;
    List<String> list;
    ArrayAdapter<String> adp;
    public static List<zirbana> zirbana;
    public static List<zavaber> zavaberList;
    List<com.garmeria.Criterion.model.karbari> karbariList;
    TextView txt_t_t_mosavab, txt_t_mosavab, txt_k_mosavab,
            txt_s_e_mosavab, txt_t_t_mojaz, txt_t_mojaz, txt_k_mojaz,
            txt_s_e_mosjaz, txt_m_t_sanad, txt_m_t_naghshe, txt_m_d_masir,
            nosaizi_kod, txt_m_baghimande, MainComments;
    ListView clist;
    GridView grid;
    /**
     * Receives a copy of the source JSON string during doInBackground.
     */
    public static String json;

    List<ZabetehEdge> zabetehEdges;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.karbari);

        MainActivity.check_click = true;

        txt_t_t_mosavab = findViewById(R.id.txt_t_t_mosavab);
        txt_t_mosavab = findViewById(R.id.txt_t_mosavab);
        txt_k_mosavab = findViewById(R.id.txt_k_mosavab);
        txt_s_e_mosavab = findViewById(R.id.txt_s_e_mosavab);
        txt_t_t_mojaz = findViewById(R.id.txt_t_t_mojaz);
        txt_t_mojaz = findViewById(R.id.txt_t_mojaz);
        txt_k_mojaz = findViewById(R.id.txt_k_mojaz);
        txt_s_e_mosjaz = findViewById(R.id.txt_s_e_mosjaz);
        txt_m_t_sanad = findViewById(R.id.txt_m_t_sanad);
        txt_m_t_naghshe = findViewById(R.id.txt_m_t_naghshe);
        txt_m_d_masir = findViewById(R.id.txt_m_d_masir);
        txt_m_baghimande = findViewById(R.id.txt_m_baghimande);
        nosaizi_kod = findViewById(R.id.nosaizi_kod);
        MainComments = findViewById(R.id.MainComments);

        // citizenship stores the map code before it builds its tabs, so the code is already
        // available when this page is created.
        nosaizi_kod.setText(citizenship.mapCode);

        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.please_waite));
        // Back presses and outside touches cannot close the dialog; the negative button is the
        // only way out, and it also closes this page.
        progress.setCancelable(false);
        progress.setButton(DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.cansel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
        clist = findViewById(R.id.list1);

        // The task receives the JSON already held in MainActivity.js, so this page makes no
        // network request of its own.
        new LoadZabetehTask().execute(MainActivity.js);
        final ScrollView scrollView = findViewById(R.id.scroll);
        // Posting the scroll delays it until after the first layout pass, when the content height
        // and scroll range are known.
        scrollView.post(new Runnable() {

            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);

            }
        });
        // Tells the ScrollView's ancestor views not to intercept touch events, so gestures inside
        // the scroll area stay with the ScrollView.
        scrollView.requestDisallowInterceptTouchEvent(true);

    }

    @SuppressLint("NewApi")
    public void save(String Z_code, String T_zirbana, String A_estefade,
                     String T_masir_sodeh, String T_masir) {
        // Appends the five values in reverse parameter order, T_masir_sodeh first and Z_code last,
        // then tells the adapter to redraw; list and adp must be set before this is called.
        list.add(T_masir_sodeh);
        list.add(T_masir);
        list.add(A_estefade);
        list.add(T_zirbana);
        list.add(Z_code);
        adp.notifyDataSetChanged();
    }

    /**
     * Reports the menu as shown without adding any items to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * The parsing runs on the UI thread in onPostExecute, because the results go straight into
     * views; doInBackground only passes the input string through.
     */
    private class LoadZabetehTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {

            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Copies MainActivity.js into the static json and returns the first argument
            // unchanged; with the call made in onCreate, both are the same string.
            json = MainActivity.js;
            return params[0];

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPreExecute();
            // A null result, meaning no data was received, only shows a toast and leaves the page
            // open.
            if (result != null) {
                try {
                    JSONObject obj = new JSONObject(result);
                    obj.optString("GetZabetehResult");

                    // isNull is true both when the key is missing and when it holds JSON null; in
                    // either case the map code has no data, so a message is shown and the page
                    // closes.
                    if (!obj.isNull("GetZabetehResult")) {
                        // Each parser reads the same full response string, and the static lists
                        // filled here are the ones that zairbana, zavabet and other tabs display.
                        zirbana = zirbana_parser.parseFeed(result);
                        karbariList = karbari_parser.parseFeed(result);
                        zavaberList = zabete_details.parseFeed(result);
                        zabetehEdges = zabete_Edge.parseFeed(result);

                        listavarez = listavarez_parser.parseFeed(result);
                        listavarez2 = listavarez2_parser.parseFeed(result);
                        listavarez3 = listavarez3_parser.parseFeed(result);

                        // A failure anywhere in this inner block is printed and skips the
                        // remaining fields and the edge list, while views already filled keep
                        // their new text.
                        try {
                            JSONObject json_main = new JSONObject(result)
                                    .getJSONObject("GetZabetehResult");
                            Log.w("1", "1");
                            JSONObject ZabetehInfo = json_main
                                    .getJSONObject("ZabetehInfo");
                            Log.w("2", "2");
                            // Each field is copied only when it is present and non-null, so a
                            // missing value leaves the view showing its text from the layout.
                            if (!ZabetehInfo.isNull("PlanType_Mosavab")) {
                                txt_t_t_mosavab.setText(ZabetehInfo
                                        .getString("PlanType_Mosavab"));
                            }
                            if (!ZabetehInfo.isNull("DensityPercent_Mosavab")) {
                                txt_t_mosavab.setText(ZabetehInfo
                                        .getString("DensityPercent_Mosavab"));
                            }

                            if (!ZabetehInfo.isNull("PlanUsingType_Mosavab")) {
                                txt_k_mosavab.setText(ZabetehInfo
                                        .getString("PlanUsingType_Mosavab"));
                            }

                            if (!ZabetehInfo.isNull("BusyArea_Mosavab")) {
                                txt_s_e_mosavab.setText(ZabetehInfo
                                        .getString("BusyArea_Mosavab"));
                            }

                            if (!ZabetehInfo.isNull("PlanType_Mojaz")) {
                                txt_t_t_mojaz.setText(ZabetehInfo
                                        .getString("PlanType_Mojaz"));
                            }

                            if (!ZabetehInfo.isNull("DensityPercent_Mojaz")) {
                                txt_t_mojaz.setText(ZabetehInfo
                                        .getString("DensityPercent_Mojaz"));
                            }

                            if (!ZabetehInfo.isNull("PlanUsingType_Mojaz")) {
                                txt_k_mojaz.setText(ZabetehInfo
                                        .getString("PlanUsingType_Mojaz"));
                            }

                            if (!ZabetehInfo.isNull("BusyArea_Mojaz")) {
                                txt_s_e_mosjaz.setText(ZabetehInfo
                                        .getString("BusyArea_Mojaz"));
                            }

                            if (!ZabetehInfo.isNull("DocArea")) {
                                txt_m_t_sanad.setText(ZabetehInfo
                                        .getString("DocArea"));
                            }

                            if (!ZabetehInfo.isNull("MapArea")) {
                                txt_m_t_naghshe.setText(ZabetehInfo
                                        .getString("MapArea"));
                            }

                            if (!ZabetehInfo.isNull("MapAreaInPath")) {
                                txt_m_d_masir.setText(ZabetehInfo
                                        .getString("MapAreaInPath"));
                            }

                            if (!ZabetehInfo.isNull("MapAreaAfterEdit")) {
                                txt_m_baghimande.setText(ZabetehInfo
                                        .getString("MapAreaAfterEdit"));
                            }

                            if (!ZabetehInfo.isNull("MainComments")) {
                                MainComments.setText(ZabetehInfo
                                        .getString("MainComments"));
                            }

                            // This local adp hides the adp field; the grid adapter built over the
                            // parsed edges is what clist displays.
                            ADP_grid adp = new ADP_grid(karbari.this, zabetehEdges);
                            clist.setAdapter(adp);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "\u0627\u0645\u06a9\u0627\u0646 \u0646\u0645\u0627\u06cc\u0634 \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u06a9\u062f \u0646\u0648\u0633\u0627\u0632\u06cc \u0648\u062c\u0648\u062f \u0646\u062f\u0627\u0631\u062f", Toast.LENGTH_LONG)
                                .show();
                        finish();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                Toast.makeText(getApplicationContext(), "not connected", Toast.LENGTH_LONG)
                        .show();
            }
            // Reached after success, a missing result, a JSON parse failure or a null input, so on
            // each of these paths the modal dialog closes.
            progress.dismiss();
        }

    }
}
