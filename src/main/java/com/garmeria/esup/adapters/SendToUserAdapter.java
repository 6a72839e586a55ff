/*
 * Shows assignable users and groups as a checkbox list in which at most one row is checked, and
 * reports the choice through OnClickCallBack. The single selection lives in checkedId. It is
 * restored on every bind by comparing checkedId with each row's id, so the checkboxes themselves
 * do not hold the selection.
 */
package com.garmeria.esup.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.esup.R;
import com.garmeria.esupcommon.contracts.AssingTaskModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class SendToUserAdapter extends RecyclerView.Adapter<SendToUserAdapter.UserViewHolder> {
    private List<AssingTaskModel.SelectUserGroup> assingTaskModels = new ArrayList<>();
    private OnClickCallBack onClickCallBack;
    private Cookie cookie;
    /**
     * Id of the selected entry, or null when nothing is selected.
     */
    private String checkedId;

    public SendToUserAdapter(List<AssingTaskModel.SelectUserGroup> list, Cookie cookie, OnClickCallBack onClickCallBack) {
        this.assingTaskModels = list;
        this.cookie = cookie;
        this.onClickCallBack = onClickCallBack;
    }

    @NonNull
    @Override
    public UserViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new UserViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_send, null));
    }

    @Override
    public void onBindViewHolder(@NonNull final UserViewHolder holder, int position) {
        final AssingTaskModel.SelectUserGroup assingTaskModel = assingTaskModels.get(position);

        holder.txvName.setText(assingTaskModel.getTitle());
        // a recycled row shows its own user's state: the one receiver chosen
        holder.chbox.setOnCheckedChangeListener(null);
        // The listener was cleared just above, so restoring a recycled row's state here cannot run
        // the previous row's callback or change checkedId.
        holder.chbox.setChecked(assingTaskModel.getId().equals(checkedId));
        holder.chbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedId = assingTaskModel.getId();
                    // The group flag comes from getUserGroup being positive. The full rebind that
                    // follows unchecks the previously chosen row without calling back, since each
                    // bind detaches the listener first.
                    onClickCallBack.onClick(assingTaskModel.getId(), assingTaskModel.getUserGroup() > 0);
                    notifyDataSetChanged();
                } else if (assingTaskModel.getId().equals(checkedId)) {
                    // unchecked: no receiver, and no user to look up
                    checkedId = null;
                    onClickCallBack.onClick(null, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return assingTaskModels.size();
    }

    class UserViewHolder extends RecyclerView.ViewHolder {
        private TextView txvName;
        private ImageView imvUser;
        private CheckBox chbox;

        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            txvName = itemView.findViewById(R.id.txv_name);
            imvUser = itemView.findViewById(R.id.imv_user);
            chbox = itemView.findViewById(R.id.chbox);
        }
    }

    /**
     * Receives the chosen id and whether it is a group; on deselection it gets a null id with
     * isGroup true.
     */
    public interface OnClickCallBack {
        void onClick(String id, boolean isGroup);
    }
}
