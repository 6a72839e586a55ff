/*
 * Lets the user pick a configuration and then loads it through EsupFactory. load(false), run on
 * view creation when ARG_AUTO_LOAD is true, reuses a saved config id if one exists. Otherwise, and
 * on every press of the download button, it fetches the list of configs with GetConfigsTask once
 * per fragment and caches ids and values in two index-aligned arrays. It then shows a spinner
 * dialog. Choosing an entry saves that entry's value as the config id and calls getConfig, whose
 * callback notifies ConfigListener.
 */
package com.garmeria.esup.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.esupcommon.tasks.GetConfigsTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class ConfigFragment extends BaseFragment
{
    /**
     * Boolean argument. When it is true, the fragment loads as soon as its view exists, without
     * the download button.
     */
    public static final String ARG_AUTO_LOAD = "arg.auto.load";
    protected ConfigListener configListener;
    /**
     * The keys of the fetched config object, shown in the spinner. valueArray holds the matching
     * values at the same indexes. Both stay null until a fetch succeeds and are then reused.
     */
    protected String[] idArray;
    protected String[] valueArray;

    public interface ConfigListener
    {
        void onConfigLoaded();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_config, container, false);
        // The download button always reaches the dialog, even when a config id is already saved.
        view.findViewById(R.id.download).setOnClickListener(v -> load(true));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null && getArguments().getBoolean(ARG_AUTO_LOAD))
            load(false);
    }

    public void setConfigListener(ConfigListener configListener)
    {
        this.configListener = configListener;
    }

    @SuppressLint("StaticFieldLeak")
    private void load(boolean isDownload)
    {
        // Without a download request, a saved id is loaded directly and no dialog is shown.
        if(!isDownload)
        {
            String configId = EsupFactory.getConfigId(getContext());
            if (!TextUtils.isEmpty(configId))
            {
                getConfig(configId, false);
                return;
            }
        }
        // The config list is fetched only while nothing is cached; later calls reuse it.
        if (idArray == null)
        {
            new GetConfigsTask(getContext(), false)
            {
                @Override
                protected void onResult(String result)
                {
                    super.onResult(result);
                    String res = null;
                    String[] ids = null;
                    String[] values = null;
                    if (!TextUtils.isEmpty(result))
                    {
                        try
                        {
                            // The GetConfigsResult field is itself a JSON string and is parsed
                            // again. For example, {"GetConfigsResult":"{\"A\":\"1\"}"} gives ids
                            // ["A"] and values ["1"].
                            JSONObject json = new JSONObject(result);
                            res = json.getString("GetConfigsResult");
                            if (!TextUtils.isEmpty(res))
                            {
                                JSONObject jConf = new JSONObject(res);
                                Iterator<String> itr = jConf.keys();
                                List<String> idList = new ArrayList<>();
                                List<String> valueList = new ArrayList<>();
                                String key;
                                while (itr.hasNext())
                                {
                                    // Keys and values are appended together, so index i in both
                                    // lists refers to one entry.
                                    key = itr.next();
                                    idList.add(key);
                                    valueList.add(jConf.getString(key));
                                }
                                ids = idList.toArray(new String[]{});
                                values = valueList.toArray(new String[]{});
                            }
                        } catch (Exception ex)
                        {
                            // Any parse error is logged and leaves ids null, which leads to the
                            // error toast below.
                            Logger.log(ex);
                        }
                    }
                    // The arrays are only cached when parsing completed, so a failed fetch is
                    // retried on the next call.
                    if (ids != null && values != null)
                    {
                        idArray = ids;
                        valueArray = values;
                        showDialog(isDownload);
                    } else
                    {
                        // The callback may run after the fragment has been detached.
                        if (getContext() != null)
                            ToastEx.show(getContext(), "خطا در دریافت نسخه ها");
                    }
                }
            }.execute();
        } else
            showDialog(isDownload);
    }

    private void showDialog(boolean isDownload)
    {
        // The dialog is skipped once the fragment has no context.
        if (getContext() == null)
            return;

        // px is the dip2pix value for 1 and is multiplied for padding and margins, while dip2pix
        // is called directly for the 300 by 200 layout size.
        int px = Utils.dip2pix(getContext(), 1);
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout rootLayout = new LinearLayout(getContext());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(
                Utils.dip2pix(getContext(), 300),
                Utils.dip2pix(getContext(), 200)));
        rootLayout.setPadding(10 * px, 10 * px, 10 * px, 10 * px);
        rootLayout.setGravity(Gravity.CENTER);
        // The spinner lists the ids, but selection reads the value array.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, idArray);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        final Spinner spinner = new Spinner(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(5 * px, 5 * px, 5 * px, 5 * px);
        spinner.setLayoutParams(params);
        spinner.setAdapter(adapter);
        rootLayout.addView(spinner);
        Button selectButton = new Button(getContext());
        selectButton.setText("انتخاب");
        selectButton.setOnClickListener(v ->
        {
            dialog.dismiss();
            // The spinner position indexes valueArray, so the value at that position, not its id,
            // is saved and loaded.
            String id = valueArray[spinner.getSelectedItemPosition()];
            boolean saved = EsupFactory.setConfigId(getContext(), id);
            // If saving fails, the user gets an error toast and the config is not loaded.
            if (!saved)
                ToastEx.show(getContext(), "خطا در ذخیره سازی وضعیت");
            else
            {
                getConfig(id, isDownload);
            }
        });
        rootLayout.addView(selectButton);
        dialog.setContentView(rootLayout);
        dialog.show();
    }

    private void getConfig(String id, boolean isDownload)
    {
        // isDownload is passed on to EsupFactory.getConfig, and the listener is called from the
        // callback given to it.
        EsupFactory.getConfig(getContext(), id, () ->
        {
            if (configListener != null)
                configListener.onConfigLoaded();
        }, isDownload);
    }
}
