/*
 * Shows three lists and three totals, all read from static fields of karbari when this screen
 * opens. Each list gets its own adapter in its own try block, so a failure in one leaves the
 * others filled. The totals come from karbari.json.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.garmeria.Criterion.adapter.ADP_listavarez;
import com.garmeria.Criterion.adapter.ADP_listavarez2;
import com.garmeria.Criterion.adapter.ADP_listavarez3;
import com.garmeria.Criterion.model.listavarez;
import com.garmeria.Criterion.model.listavarez2;
import com.garmeria.Criterion.model.listavarez3;

import java.util.List;

import org.json.JSONObject;

public class avarez extends Activity {
    EditText SumPrice,DueArea,MapPrice;
    List<listavarez> listavarez;
    List<listavarez2> listavarez2;
    List<listavarez3> listavarez3;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.avarez);
        ScrollView scrollView= findViewById(R.id.s);
        // Asks the ScrollView's parents not to intercept its touch events.
        scrollView.requestDisallowInterceptTouchEvent(true);
        SumPrice= findViewById(R.id.SumPrice);
        DueArea= findViewById(R.id.DueArea);
        MapPrice= findViewById(R.id.MapPrice);
        try{
            // All three lists are copied here, before the first adapter is set, so the later
            // blocks still have them even if that adapter fails.
            listavarez=karbari.listavarez;
            listavarez2=karbari.listavarez2;
            listavarez3=karbari.listavarez3;
            ListView list = findViewById(R.id.listavarez);
            list.setAdapter(new ADP_listavarez(this, listavarez));
        }catch (Exception ex){
          ex.printStackTrace();
        }

        try{
            ListView list = findViewById(R.id.listavarez2);
            list.setAdapter(new ADP_listavarez2(this, listavarez2));
        }catch (Exception ex){
         ex.printStackTrace();
        }

        try{
            ListView list = findViewById(R.id.listavarez3);
            list.setAdapter(new ADP_listavarez3(this, listavarez3));
        }catch (Exception ex){
         ex.printStackTrace();
        }

        try{
            // The path is GetZabetehResult, then ZabetehInfo; if either object is absent, the
            // exception is printed and no total is filled. isNull is true for absent or JSON-null
            // keys, and such a field keeps whatever the layout gave it.
            JSONObject obj=new JSONObject(karbari.json);
            JSONObject GetZabetehResult=obj.getJSONObject("GetZabetehResult");
            JSONObject ZabetehInfo=GetZabetehResult.getJSONObject("ZabetehInfo");
            if(!ZabetehInfo.isNull("SumPrice"))
            SumPrice.setText(ZabetehInfo.getString("SumPrice"));
            if(!ZabetehInfo.isNull("DueArea"))
            DueArea.setText(ZabetehInfo.getString("DueArea"));
            if(!ZabetehInfo.isNull("MapPrice"))
            MapPrice.setText(ZabetehInfo.getString("MapPrice"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
