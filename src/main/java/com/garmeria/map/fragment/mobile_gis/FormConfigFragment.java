/*
 * Shows the attribute fields of one map layer as a checkable list and sends the checked ones to
 * the server as a new form definition. onCreateView rebuilds the layer node from the JSON string
 * in the arguments. It then wires the list adapter, the select-all button and the send button to
 * one shared selection list. Row checkboxes add to and remove from that list, select-all replaces
 * it and redraws the rows, and send turns it into a JSON object keyed by field name and passes it
 * with the layer ID to CreateFormTask on the thread pool.
 */
package com.garmeria.map.fragment.mobile_gis;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.contract.LayerExtendFieldHeader;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.mobile_gis.Form;
import com.garmeria.map.task.mobile_gis.CreateFormTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FormConfigFragment extends BaseFragment {
    /**
     * Argument key under which the caller must store the layer node as a Gson JSON string; without
     * arguments onCreateView returns no view.
     */
    public static final String ARG_NODE = "arg.node";

    /**
     * Layer parsed from the arguments; its headers fill the list and its layer ID becomes the form
     * ID.
     */
    protected MapLayerNode node;
    /**
     * Headers currently checked, in the order they were checked. Duplicates are judged by
     * LayerExtendFieldHeader equality through contains. Select-all replaces this list object, so
     * the row listeners read the field each time instead of holding one list.
     */
    protected List<LayerExtendFieldHeader> selection;

    @Override
    @Nullable
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container,
            @Nullable final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a context or arguments nothing can be built, so the fragment shows no view.
        if (getContext() == null || getArguments() == null) {
            return null;
        }
        this.node = new Gson().fromJson(getArguments().getString(ARG_NODE), MapLayerNode.class);
        // The selection starts empty on every view creation, so checks do not survive the view
        // being made again.
        this.selection = new ArrayList<>();

        final LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.fragment_map_form_config, container,
                false);

        // Resource ID 0 is passed because getView builds its own rows and never inflates a layout
        // for them.
        ArrayAdapter<LayerExtendFieldHeader> adapter = new ArrayAdapter<LayerExtendFieldHeader>(getContext(), 0,
                this.node.getLayerHeaders()) {
            @Override
            @SuppressLint("RtlHardcoded")
            @NonNull
            public View getView(int position, View convertView, @NonNull ViewGroup parent) {
                LinearLayout view;
                TextView txtName, txtLabel;
                CheckBox chkSelection;
                // A new row is built in code: a checkbox beside a vertical column with the bold
                // field name over the header label. The tags let a recycled row find its children
                // again in the else branch.
                if (convertView == null) {
                    view = new LinearLayout(getContext());
                    view.setGravity(Gravity.TOP);

                    chkSelection = new CheckBox(getContext());
                    chkSelection.setTag("chkSelection");
                    view.addView(chkSelection);

                    LinearLayout layout = new LinearLayout(getContext());
                    layout.setOrientation(LinearLayout.VERTICAL);
                    layout.setGravity(Gravity.START);
                    view.addView(layout);

                    txtName = new TextView(getContext());
                    txtName.setTag("txtName");
                    txtName.setTypeface(null, Typeface.BOLD);
                    layout.addView(txtName);

                    txtLabel = new TextView(getContext());
                    txtLabel.setTag("txtLabel");
                    txtLabel.setGravity(Gravity.LEFT);
                    layout.addView(txtLabel);
                } else {
                    view = (LinearLayout) convertView;
                    txtName = view.findViewWithTag("txtName");
                    txtLabel = view.findViewWithTag("txtLabel");
                    chkSelection = view.findViewWithTag("chkSelection");
                }

                LayerExtendFieldHeader item = getItem(position);
                if (item != null) {
                    txtName.setText(item.getFeildName());
                    txtLabel.setText(item.getFeildHeader());

                    // The old listener is removed before setChecked, so setting the state of a
                    // recycled row does not fire the listener of the item it showed before and add
                    // or remove that item.
                    chkSelection.setOnCheckedChangeListener(null);
                    chkSelection.setChecked(selection.contains(item));
                    // The contains check keeps the list free of duplicates when a box is checked
                    // again.
                    chkSelection.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        if (isChecked) {
                            if (!selection.contains(item)) {
                                selection.add(item);
                            }
                        } else {
                            selection.remove(item);
                        }
                    });
                }

                return view;
            }
        };

        ListView lstSchema = rootView.findViewById(R.id.list);
        lstSchema.setAdapter(adapter);

        // Select-all copies every header into a new list, and notifyDataSetChanged redraws visible
        // rows so their checkboxes read it.
        rootView.findViewById(R.id.select_all).setOnClickListener(view -> {
            this.selection = new ArrayList<>(this.node.getLayerHeaders());
            adapter.notifyDataSetChanged();
        });

        rootView.findViewById(R.id.send).setOnClickListener(view -> {
            // The indeterminate progress dialog cannot be cancelled, so it stays until the task
            // callback dismisses it.
            final ProgressDialog dlg = ProgressDialog.show(getContext(), "", "ارسال اطلاعات", true, false);

            Form form = new Form();
            form.setFormId(this.node.getLayer().getID());

            try {
                // Each selected field name maps to an empty JSON object. For example, checked
                // fields a and b give {"a":{},"b":{}}, and an empty selection gives {}.
                JSONObject fields = new JSONObject();
                for (LayerExtendFieldHeader item : this.selection) {
                    fields.put(item.getFeildName(), new JSONObject());
                }
                form.setFields(fields.toString(0));
            } catch (Exception e) {
                Logger.log(e);
            }

            new CreateFormTask(getCookie(), getUser(), getPermissions(), form, (resultForm, resultCode) -> {
                // The callback may come after the fragment is detached; then there is no context,
                // the dialog is not dismissed and no toast is shown. A null result form selects
                // the failure message; resultCode is not used.
                if (getContext() != null) {
                    dlg.dismiss();
                    ToastEx.show(getContext(), resultForm == null ? "خطا در ذخیره سازی فرم" : "ذخیره سازی موفق");
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        });

        return rootView;
    }
}
