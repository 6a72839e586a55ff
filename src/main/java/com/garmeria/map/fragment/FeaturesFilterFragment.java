/*
 * Builds one label and one text field for each non-hidden header of a MapLayerNode passed as JSON
 * in ARG_NODE. It turns the filled fields into a condition string and hands it to
 * Callbacks.onFilter. Apply sends the current values, while Clear empties every field and then
 * sends, which gives an empty string. Fields sit in a LinkedHashMap, so the conditions come out in
 * header order. Neither button does anything until setCallbacks has been given a listener.
 */
package com.garmeria.map.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.contract.LayerExtendFieldHeader;
import com.garmeria.map.contract.MapLayerNode;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Filter of a layer's features: a value per visible field, turned into the where clause of GetExtendedPropTask.
 */
public class FeaturesFilterFragment extends BaseFragment {

    public interface Callbacks {
        void onFilter(String where);
    }

    public static final String ARG_NODE = "arg.node";

    protected MapLayerNode node;
    protected Map<LayerExtendFieldHeader, EditText> fields;
    protected Callbacks callbacks;

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Without a context or arguments no view is created.
        if (getContext() == null || getArguments() == null)
            return null;

        // Gson returns null for a null argument string, and the header loop then adds no rows.
        node = new Gson().fromJson(getArguments().getString(ARG_NODE), MapLayerNode.class);
        fields = new LinkedHashMap<>();
        // Every size below is a multiple of this one-unit value: 5 for the padding and 100 for the
        // label width.
        int dp1 = Utils.dip2pix(getContext(), 1);

        View view = inflater.inflate(R.layout.fragment_map_features_filter, container, false);
        LinearLayout root = view.findViewById(R.id.root);

        if (node != null && node.getLayerHeaders() != null)
            for (LayerExtendFieldHeader header : node.getLayerHeaders()) {
                // A hidden header gets no row and no entry in fields, so it never appears in the
                // condition.
                if (header.getIsHide())
                    continue;

                LinearLayout row = new LinearLayout(getContext());
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(5 * dp1, 5 * dp1, 5 * dp1, 0);

                TextView label = new TextView(getContext());
                label.setText(header.getFeildHeader());
                label.setMaxLines(1);
                label.setLayoutParams(new LinearLayout.LayoutParams(100 * dp1, LinearLayout.LayoutParams.WRAP_CONTENT));
                row.addView(label);

                EditText value = new EditText(getContext());
                value.setMaxLines(1);
                // Zero width with weight 1 lets the field take whatever width the fixed-width
                // label leaves.
                value.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                row.addView(value);

                root.addView(row);
                fields.put(header, value);
            }

        view.findViewById(R.id.apply).setOnClickListener(v -> raiseOnFilter());
        view.findViewById(R.id.clear).setOnClickListener(v -> {
            for (EditText value : fields.values())
                value.setText("");
            raiseOnFilter();
        });

        return view;
    }

    /**
     * Conditions of the filled fields, each added with "and" to the server's where clause.
     */
    protected String getWhere() {
        StringBuilder where = new StringBuilder();
        for (Map.Entry<LayerExtendFieldHeader, EditText> field : fields.entrySet()) {
            // Values are trimmed and blank ones are skipped. Each kept value becomes a substring
            // match with its quotes doubled, e.g. field Name holding O'Ha gives " and Name like
            // N'%O''Ha%'".
            String value = field.getValue().getText().toString().trim();
            if (!TextUtils.isEmpty(value))
                where.append(" and ").append(field.getKey().getFeildName())
                        .append(" like N'%").append(value.replace("'", "''")).append("%'");
        }
        return where.toString();
    }

    protected void raiseOnFilter() {
        if (callbacks != null)
            callbacks.onFilter(getWhere());
    }
}
