/*
 * Shows search results as numbered recycler rows inflated from view_map_search_item. The inherited
 * items list supplies ClsResult entries, each showing its main keyword and application title, and
 * the base bind runs first.
 */
package com.garmeria.map.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.esupcommon.contracts.ClsElastic.ClsResult;
import com.garmeria.map.R;

public class SearchAdapter extends BaseRecyclerAdapter<ClsResult, SearchAdapter.SearchResultViewHolder> {

    @SuppressLint("RtlHardcoded")
    @NonNull
    @Override
    public SearchResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_map_search_item, parent, false);

        return new SearchResultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchResultViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ClsResult item = items.get(position);

        // Rows are numbered from one, so the first result shows "1".
        holder.index.setText(String.valueOf(position + 1));
        holder.mainKeyword.setText(item.getMainKeyword());
        holder.applicationTitle.setText(item.getApplicationTitle());
    }

    /**
     * The main keyword is shown in the view with id name and the application title in the view
     * with id group, so the layout ids do not match the field names.
     */
    public class SearchResultViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView index, mainKeyword, applicationTitle;

        SearchResultViewHolder(View itemView) {
            super(itemView);

            index = itemView.findViewById(R.id.index);
            mainKeyword = itemView.findViewById(R.id.name);
            applicationTitle = itemView.findViewById(R.id.group);
        }
    }

}
