/*
 * Looks up a nosazi code on the crowdsourcing service and opens the citizenship tabs with the
 * parsed results. A code comes from the NosaziCodeView entry or from a click in FeaturesFragment,
 * and both go to findCode, which uses the static check_click flag to let only one lookup run at a
 * time. GetZabetehTask posts the code in the background. Back on the main thread, it saves a code
 * that has data, fills the static fields of karbari from the reply and starts citizenship. The
 * session cookie, user and permissions arrive as JSON extras on the launching intent.
 */
package com.garmeria.Criterion;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.reflect.TypeToken;
import com.garmeria.Criterion.DataBase.CitizenshipDbHelper;
import com.garmeria.Criterion.parser.listavarez2_parser;
import com.garmeria.Criterion.parser.listavarez3_parser;
import com.garmeria.Criterion.parser.listavarez_parser;
import com.garmeria.Criterion.parser.zabete_details;
import com.garmeria.Criterion.parser.zirbana_parser;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.views.NosaziCodeView;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nosazi code search: fetches the code's criteria (GetZabeteh) and opens the citizenship tabs.
 */
public class MainActivity extends AppCompatActivity implements FeaturesFragment.Callbacks {

    /** Raw GetZabeteh JSON of the last code looked up; read by the citizenship tabs. */
    public static String js;

    /** False while a lookup runs; set back to true once its tabs open (karbari) or it fails. */
    public static boolean check_click = true;

    /**
     * Session cookie from the launching intent, sent with the GetZabeteh request.
     */
    protected Cookie cookie;
    protected User user;
    protected List<Permission> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_criterion_main);

        Intent intent = getIntent();
        cookie = HttpUtil.deserializeCookie(intent.getStringExtra("com.garmeria.esup.EXTRA_COOKIE"));
        user = GsonUtil.createGson().fromJson(intent.getStringExtra("com.garmeria.esup.EXTRA_USER"), User.class);
        // The TypeToken keeps the element type, so Gson builds a List of Permission rather than a
        // list of generic maps.
        permissions = GsonUtil.createGson().fromJson(intent.getStringExtra("com.garmeria.esup.EXTRA_PERMISSIONS"),
                new TypeToken<List<Permission>>(){}.getType());

        NosaziCodeView nosaziCodeView = findViewById(R.id.nosazi_code);
        nosaziCodeView.setNosaziListener(this::findCode);

        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().replace(R.id.features_holder, new FeaturesFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.criterion_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_help) {
            startActivity(new Intent(this, HelpActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFeaturesItemClick(Feature feature) {
        findCode(feature.getProperties());
    }

    protected void findCode(String code) {
        // A second request while one is running, such as a double tap, is dropped here rather than
        // queued.
        if (!check_click)
            return;
        check_click = false;

        // The thread pool executor keeps this request from waiting behind other AsyncTasks on the
        // default serial executor.
        new GetZabetehTask(code).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Saves a found code once: the code is the feature's name (renamable) and its properties (kept for lookups).
     */
    protected void saveCode(String code) {
        CitizenshipDbHelper dbHelper = new CitizenshipDbHelper(this);
        // Duplicates are matched by properties, not by name, so a saved code that was renamed is
        // still recognised.
        for (Feature feature : dbHelper.getAllFeatures()) {
            if (code.equals(feature.getProperties()))
                return;
        }
        dbHelper.addFeature(new Feature(0, 0, code, "", code));
    }

    private class GetZabetehTask extends AsyncTask<Void, Void, String> {
        private final String code;
        private ProgressDialog progressDialog;

        GetZabetehTask(String code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(MainActivity.this, "", getString(R.string.please_waite), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The request body is {"pCode": code}. Any failure, network or JSON, is logged and
            // becomes an empty reply.
            String url = EsupFactory.getConfigString("setting.root.crowdsourcing") + "GetZabeteh";
            try {
                JSONObject requestObject = new JSONObject();
                requestObject.put("pCode", code);
                return HttpUtil.post(url, requestObject.toString(), cookie);
            } catch (Exception ex) {
                Logger.log(ex);
                return "";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Dismissed first so the dialog closes on every outcome, including a parse error.
            progressDialog.dismiss();
            try {
                // a null GetZabetehResult is a code without data: karbari shows that and closes the tabs
                if (new JSONObject(result).get("GetZabetehResult") != JSONObject.NULL)
                    saveCode(code);
            } catch (JSONException ex) {
                // An empty reply from a failed request, or JSON without a GetZabetehResult key,
                // lands here. The flag is cleared so a new lookup is allowed, and no tab opens.
                Logger.log(ex);
                check_click = true;
                ToastEx.show(MainActivity.this, "خطا در دریافت اطلاعات");
                return;
            }

            // Kept whole even for a code without data, since the tabs still open in that case.
            js = result;
            // the other tabs read these in their onCreate, so they must hold this code's values before the tabs open
            karbari.json = result;
            karbari.zavaberList = zabete_details.parseFeed(result);
            karbari.zirbana = zirbana_parser.parseFeed(result);
            karbari.listavarez = listavarez_parser.parseFeed(result);
            karbari.listavarez2 = listavarez2_parser.parseFeed(result);
            karbari.listavarez3 = listavarez3_parser.parseFeed(result);

            Intent intent = new Intent(MainActivity.this, citizenship.class);
            // The code travels as the mapcode extra, while the parsed data travels through the
            // static fields set above.
            intent.putExtra("mapcode", code);
            startActivity(intent);
        }
    }
}
