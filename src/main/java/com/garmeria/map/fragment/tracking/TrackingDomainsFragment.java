/*
 * Domain list screen: onCreateView creates a TrackingDomainsAdapter for string domains before
 * returning, so the base class finds it in onViewCreated, and inflates the layout that holds the
 * recycler and the optional selection button.
 */
package com.garmeria.map.fragment.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.map.R;
import com.garmeria.map.adapter.tracking.TrackingDomainsAdapter;

public class TrackingDomainsFragment extends TrackingBaseFragment<String, TrackingDomainsAdapter.DomainViewHolder> {
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.adapter = new TrackingDomainsAdapter();

        return inflater.inflate(R.layout.fragment_map_tracking_domains, container, false);
    }
}
