/*
 * Lists saved user places in recycler rows inflated from view_map_user_place. Each row shows the
 * place name and a delete icon that reports its item to the listener inherited from
 * BaseRecyclerAdapter, if one is set.
 */
package com.garmeria.map.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.map.R;
import com.garmeria.map.contract.UserPlace;

public class UserPlacesAdapter extends BaseRecyclerAdapter<UserPlace, UserPlacesAdapter.UserPlaceViewHolder> {

    @NonNull
    @Override
    public UserPlaceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_map_user_place, parent, false);
        return new UserPlaceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UserPlaceViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        UserPlace item = items.get(position);

        // A null or empty place name is replaced by a fixed placeholder text, so the row never
        // shows blank.
        holder.placeName.setText(TextUtils.isEmpty(item.getPlaceName()) ? "بی نام" : item.getPlaceName());
        // The click handler holds the position from bind time and reads the item from items at
        // that position when the icon is clicked.
        holder.delete.setOnClickListener(v -> {
            if(listener != null)
                listener.onItemDelete(items.get(position));
        });
    }

    /**
     * Looks up the name and delete views once per inflated row so later binds only set content.
     */
    public class UserPlaceViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView placeName;
        ImageView delete;

        UserPlaceViewHolder(View itemView) {
            super(itemView);

            placeName = itemView.findViewById(R.id.name);
            delete = itemView.findViewById(R.id.delete);
        }
    }

}
