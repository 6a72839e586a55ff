/*
 * Lists users by full name, last name first, each with a checkbox. Toggling a box adds that user
 * to itemsSelected or removes them, then sends both lists to the listener.
 */
package com.garmeria.map.adapter.tracking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.User;
import com.garmeria.map.R;

public class TrackingUsersAdapter extends TrackingBaseAdapter<User, TrackingUsersAdapter.UserViewHolder> {

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_map_tracking_user, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull UserViewHolder userViewHolder, int position) {
        User user = items.get(position);
        userViewHolder.name.setText(user.getFullNameLastFirst());
        // The recycled holder's old listener is detached, so the setChecked below doesn't edit
        // another row's selection.
        userViewHolder.checkBox.setOnCheckedChangeListener(null);
        // Membership uses User equality, so a user counts as selected only when an equal object is
        // in itemsSelected.
        userViewHolder.checkBox.setChecked(itemsSelected.contains(user));
        userViewHolder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // Users already in the list are skipped, so no duplicates are added.
                if (!itemsSelected.contains(user)) {
                    itemsSelected.add(user);
                }
            } else {
                itemsSelected.remove(user);
            }
            if (listener != null) {
                // The live lists are passed, not copies.
                listener.onSelectionChanged(items, itemsSelected);
            }
        });
    }

    public class UserViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CheckBox checkBox;

        UserViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
