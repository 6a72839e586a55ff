/*
 * Lists the features of one layer as rows of its visible extended fields, loading them page by
 * page. The layer node arrives as JSON and the WKT list as a string array in the arguments; both
 * are read in onCreateView, and onViewCreated starts the first load. Each page request is a
 * GetExtendedPropTask built from the node, the current filter, the WKTs and the page number, and
 * its result goes to onPageLoaded. Row taps, the edit button and the context menu are forwarded to
 * the listeners set by the host.
 */
package com.garmeria.map.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.esupcommon.fragments.BaseRecyclerFragment;
import com.garmeria.map.R;
import com.garmeria.map.contract.LayerExtendFieldHeader;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.ClsExtendedFeature;
import com.garmeria.map.task.GetExtendedPropTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Features of a layer (optionally within the given WKTs and a filter), read page by page with GetExtendedPropTask.
 */
public class FeaturesFragment extends BaseRecyclerFragment<ClsExtendedFeature, FeaturesFragment.FeaturesAdapter.FeatureViewHolder> {

    public interface FeaturesListener {
        void onFeatureShow(ClsExtendedFeature feature);

        void onFeatureEdit(ClsExtendedFeature feature);
    }

    public static final String ARG_NODE = "arg.node";
    public static final String ARG_WKT_ARRAY = "arg.wkt.array";

    protected MapLayerNode node;
    protected String[] wktArray;
    protected String filter;
    protected FeaturesListener featuresListener;
    protected View.OnCreateContextMenuListener contextMenuListener;

    public void setFeaturesListener(FeaturesListener listener) {
        featuresListener = listener;
    }

    /**
     * Listener of the context menu of each feature row; the row's tag is its feature (ClsExtendedFeature).
     */
    public void setContextMenuListener(View.OnCreateContextMenuListener listener) {
        contextMenuListener = listener;
    }

    /**
     * Sets the where clause (FeaturesFilterFragment) and reloads the list.
     */
    public void setFilter(String where) {
        filter = where;
        // While root is null the filter is only stored, and the load started by onViewCreated then
        // picks it up.
        if (root != null)
            load();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments are treated as an empty bundle, which leaves node null and the WKT
        // list empty. With a null node no page is requested.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        node = new Gson().fromJson(args.getString(ARG_NODE), MapLayerNode.class);
        wktArray = args.getStringArray(ARG_WKT_ARRAY) != null ? args.getStringArray(ARG_WKT_ARRAY) : new String[0];

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        load();
    }

    @Override
    protected void onItemClick(ClsExtendedFeature feature) {
        super.onItemClick(feature);

        if (featuresListener != null)
            featuresListener.onFeatureShow(feature);
    }

    @Override
    protected BaseRecyclerAdapter<ClsExtendedFeature, FeaturesAdapter.FeatureViewHolder> getAdapter() {
        return new FeaturesAdapter();
    }

    @Override
    protected void loadNextPage() {
        super.loadNextPage();

        // A request runs only when none is pending and the node was parsed. The task field holds
        // the running task that executeOnExecutor returns.
        if (task == null && node != null) {
            task = new GetExtendedPropTask(cookie, user, getPermissions(), node, filter, wktArray, page, (features, code) -> {
                // A result that arrives after the fragment is detached is dropped.
                if (getContext() == null)
                    return;
                // A null result still reaches onPageLoaded, after the error toast.
                if (features == null)
                    ToastEx.show(getContext(), "خطا در دریافت عوارض");
                onPageLoaded(features, -1);
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Visible fields of the layer, shown in each row.
     */
    protected List<LayerExtendFieldHeader> getVisibleHeaders() {
        // The list is built again on every call, so each bound row reflects the node's headers at
        // that moment. Fields marked hidden are skipped, and a node without headers gives an empty
        // list.
        List<LayerExtendFieldHeader> headers = new ArrayList<>();
        if (node != null && node.getLayerHeaders() != null)
            for (LayerExtendFieldHeader header : node.getLayerHeaders())
                if (!header.getIsHide())
                    headers.add(header);
        return headers;
    }

    public class FeaturesAdapter extends BaseRecyclerAdapter<ClsExtendedFeature, FeaturesAdapter.FeatureViewHolder> {

        @NonNull
        @Override
        public FeatureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_map_feature, parent, false);
            return new FeatureViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FeatureViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);

            ClsExtendedFeature item = items.get(position);

            // Rows are numbered from 1 by adapter position.
            holder.index.setText(String.valueOf(position + 1));
            // The holder may be recycled from another feature, so its field views are removed
            // before new ones are added.
            holder.fields.removeAllViews();
            for (LayerExtendFieldHeader header : getVisibleHeaders()) {
                Object value = item.getValue(header.getFeildName());
                TextView field = new TextView(holder.itemView.getContext());
                // Each line reads header, colon, value, with a missing value shown empty.
                // Locale.US keeps the formatting independent of the device locale.
                field.setText(String.format(Locale.US, "%s: %s", header.getFeildHeader(), value == null ? "" : value));
                holder.fields.addView(field);
            }

            holder.edit.setOnClickListener(v -> {
                // Editing is refused with a toast unless the node's layer exists and allows
                // editing.
                if (node == null || node.getLayer() == null || !node.getLayer().isAllowEdit())
                    ToastEx.show(v.getContext(), R.string.error_permission_edit);
                else if (featuresListener != null)
                    featuresListener.onFeatureEdit(item);
            });

            holder.itemView.setTag(item);
            holder.itemView.setOnCreateContextMenuListener(contextMenuListener);
        }

        public class FeatureViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
            TextView index;
            LinearLayout fields;
            View edit;

            FeatureViewHolder(View itemView) {
                super(itemView);

                index = itemView.findViewById(R.id.index);
                fields = itemView.findViewById(R.id.fields);
                edit = itemView.findViewById(R.id.edit);
            }
        }
    }
}
