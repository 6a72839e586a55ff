/*
 * Fetches front data for one code from an endpoint under the setting.root.crowdsourcing root and
 * shows it in a seven-column grid. onCreate finds the grid and then starts a background task.
 * doInBackground posts a JSON request and parses the reply into front with Gson. onPostExecute, on
 * the UI thread, turns each front entry into a FrontDataModel of strings and hands them to a
 * GridAdapter. The progress dialog shown before the request is dismissed on every path through
 * onPostExecute, and a toast reports business errors, an absent reply or a grid setup failure.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garmeria.Criterion.model.Front;
import com.garmeria.Criterion.model.FrontDataModel;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.views.GridAdapter;
import com.garmeria.views.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class FrontActivity extends Activity  {
    Activity activity;
    ArrayList<HashMap<String, String>> arrayFront;
    /**
     * Column titles, in the same order as the property names in parentNameFront inside
     * onPostExecute.
     */
    String[] headerFront = {"عرض", "طول", "مساحت", "مورد استفاده", "کاربری", "طبقه", "شماره ساختمان"};
    int[] CIsFront;
    private GridView gridFront;
    List<Object> ItemsFront;
    List<FrontDataModel> listAll = new ArrayList<>();
    FrontDataModel frontDataModel = new FrontDataModel();
    protected Front front;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_front);
       loadUi();
        loadObj();
    }

    private void loadUi() {
        gridFront= findViewById(R.id.gridFront);
    }
    private void loadObj(){
        // Runs on the thread pool executor rather than the default serial one.
        new GetZabetehTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
    private class GetZabetehTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(FrontActivity.this, "", "در حال دریافت اطلاعات پیش آمدگی", true);
            // The dialog is cancelable, so the user can close it while the task keeps running.
            progressDialog.setCancelable(true);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = EsupFactory.getConfigString("setting.root.crowdsourcing") + "GetZabeteh_DetailsAndChideman";

            try {

                JSONObject requestObject = new JSONObject();

                // The request body is a one-field JSON object that carries the static mapCode of
                // citizenship as pCode.
                requestObject.put("pCode",citizenship.mapCode);
                String postData = requestObject.toString();

                String body = HttpUtil.post(url, postData, null, 10000);
                // Any failure in the request or parsing is swallowed. front then stays null, and
                // onPostExecute shows the no-data toast.
                front = new Gson().fromJson(body, Front.class);

            } catch (Exception ex) {
                ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            int errorCount = 0;
            int frontCount = 0;
            // Both counts start at 0. frontCount is read only when the list exists, so a null
            // Base_FrontList is treated like an empty one.
            if (front != null) {
                errorCount = front.ErrorResult.BizErrors.size();
                if (front.ZabetehChideman.Base_FrontList != null) {
                    frontCount = front.ZabetehChideman.Base_FrontList.size();
                }
            }
            if (front != null && errorCount == 0) {
                    if (frontCount != 0) {
                        // Each entry's numeric fields become strings through String.valueOf. For
                        // example, three entries add three models to listAll.
                        for (int i = 0; i < front.ZabetehChideman.Base_FrontList.size(); i++) {
                            frontDataModel = new FrontDataModel();
                            frontDataModel.setCI_UsingGroup(front.ZabetehChideman.Base_FrontList.get(i).UsingGroupTitle);
                            frontDataModel.setCI_UsingType(front.ZabetehChideman.Base_FrontList.get(i).UsingTypeTitle);
                            frontDataModel.setFloorNo(String.valueOf(front.ZabetehChideman.Base_FrontList.get(i).OutBase_Front.FloorNo));
                            frontDataModel.setFrontArea(String.valueOf(front.ZabetehChideman.Base_FrontList.get(i).OutBase_Front.FrontArea));
                            frontDataModel.setFrontLength(String.valueOf(front.ZabetehChideman.Base_FrontList.get(i).OutBase_Front.FrontLength));
                            frontDataModel.setFrontWidth(String.valueOf(front.ZabetehChideman.Base_FrontList.get(i).OutBase_Front.FrontWidth));
                            frontDataModel.setUnitNo(String.valueOf(front.ZabetehChideman.Base_FrontList.get(i).OutBase_Front.UnitNo));

                            listAll.add(frontDataModel);
                        }
                    }
             try {
                ItemsFront = new ArrayList<Object>();
                ItemsFront.addAll(listAll);

                ArrayList<HashMap<String, String>> arrayFront = new ArrayList<HashMap<String, String>>();

                int[] CIsFront = new int[] {};

                // These names are paired by position with headerFront and passed to GridAdapter
                // together with FrontDataModel.class. The width array below has one entry for each
                // of the seven columns.
                final String[] parentNameFront = new String[]{"FrontWidth", "FrontLength", "FrontArea", "CI_UsingType", "CI_UsingGroup", "FloorNo", "UnitNo"};


                GridAdapter adapterFront = new GridAdapter(gridFront, FrontActivity.this, FrontDataModel.class, FrontActivity.class,
                        ItemsFront, parentNameFront, null, false);
                adapterFront.setCI(CIsFront, arrayFront);

                adapterFront.setWidthSize(new int[]{140, 140, 140, 140, 140, 140,140});

                adapterFront.activity = FrontActivity.this;
                gridFront.enableButtons = false;
                gridFront.setHeader(headerFront);
                gridFront.setAdapter(adapterFront);

                progressDialog.dismiss();
            } catch (Exception e) {
                progressDialog.dismiss();
                Toast.makeText(FrontActivity.this, "فاقد اطلاعات پیش آمدگی", Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
            else {
                progressDialog.dismiss();
                // A reply with business errors shows the title of its first error; with no reply
                // at all, a fixed message is shown.
                if (front != null)
                    Toast.makeText(FrontActivity.this, front.ErrorResult.BizErrors.get(0).ErrorTitel, Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(FrontActivity.this, "پیش آمدگی برای این کد ثبت نگردیده", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
