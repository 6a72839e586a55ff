/*
 * Lists users through the shared TrackingBaseFragment list handling, supplying a
 * TrackingUsersAdapter and its own layout.
 */
package com.garmeria.map.fragment.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.contracts.User;
import com.garmeria.map.R;
import com.garmeria.map.adapter.tracking.TrackingUsersAdapter;

public class TrackingUsersFragment extends TrackingBaseFragment<User, TrackingUsersAdapter.UserViewHolder> {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Assigned after the base onCreateView, so it is present when the base class wires the
        // list.
        adapter = new TrackingUsersAdapter();
        return inflater.inflate(R.layout.fragment_map_tracking_users, container, false);
    }
}
