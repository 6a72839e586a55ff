/*
 * Shows chart domains as rows with a name and a checkbox, keeping each domain's selected flag in
 * step with its box. Boxes ticked through this adapter are gathered into checkedDomains, which is
 * handed to checkedInterface after every change. The view holder sends both click and long click
 * on the checkbox to a callback that is set on each bind and reads the row's current adapter
 * position.
 */
package com.garmeria.map.adapter.tracking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmeria.map.R;
import com.garmeria.map.contract.tracking.ChartDomain;

import java.util.ArrayList;

public class TrackingChartDomainAdapter extends RecyclerView.Adapter {

    ArrayList<ChartDomain> domains = new ArrayList<>();
    ArrayList<ChartDomain> checkedDomains = new ArrayList<>();
    CheckedInterface checkedInterface;

    public TrackingChartDomainAdapter(ArrayList<ChartDomain> domains) {
        // The caller's list is stored directly rather than copied, so edits the caller makes to it
        // show up here after a notify.
        this.domains = domains;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_map_chart_domain_domain, null);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChartDomain domain = domains.get(position);

        if (holder instanceof RecyclerViewHolder) {
            RecyclerViewHolder viewHolder = (RecyclerViewHolder) holder;
            viewHolder.tv_doamin.setText(domain.getDomain());
            // The box is drawn from the domain's own flag, but checkedDomains starts empty, so
            // domains already flagged when the adapter is built are not in it until they are
            // toggled here.
            viewHolder.checkBox.setChecked(domain.isSelected());
            // This is set on every bind, replacing the callback a recycled holder had, so the
            // handler always works from the position the holder has when it is clicked.
            viewHolder.setItemClickListener(new RecyclerViewHolder.ItemClickListener() {
                @Override
                public void onItemClick(View view, int adapterPosition) {
                    CheckBox cb = (CheckBox) view;
                    ChartDomain curDomain = domains.get(adapterPosition);
                    // By the time a click reaches this callback the box has already toggled, so
                    // isChecked gives the new state: ticking sets the domain's flag and adds the
                    // domain, and unticking clears the flag and removes it.
                    if (cb.isChecked()) {
                        curDomain.setSelected(true);
                        checkedDomains.add(curDomain);
                        checkedInterface.checkedDomain(checkedDomains);
                    } else if (!cb.isChecked()) {
                        curDomain.setSelected(false);
                        checkedDomains.remove(curDomain);
                        checkedInterface.checkedDomain(checkedDomains);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return domains == null ? 0 : domains.size();
    }

    public void setCheckedInterface(CheckedInterface checkedInterface) {
        this.checkedInterface = checkedInterface;
    }

    public interface CheckedInterface {
        void checkedDomain(ArrayList<ChartDomain> checkedDomains);
    }


    private static class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public TextView tv_doamin;
        public CheckBox checkBox;
        public ItemClickListener itemClickListener;

        public RecyclerViewHolder(View view) {
            super(view);
            tv_doamin = view.findViewById(R.id.tv_domain_name);
            checkBox = view.findViewById(R.id.chb_domain);
            checkBox.setOnClickListener(this);
            checkBox.setOnLongClickListener(this);
        }

        void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        @Override
        public void onClick(View view) {
            itemClickListener.onItemClick(view, getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            itemClickListener.onItemClick(view, getAdapterPosition());
            return true;
        }

        interface ItemClickListener {
            void onItemClick(View view, int adapterPosition);
        }
    }
}
