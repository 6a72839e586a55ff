/*
 * Extends LocationFragment with an optional nosazi code read from the arguments in onCreate. When
 * the code is non-empty, onCreateView adds a panel showing it to the parent's content layout, and
 * the panel's archive button reports the code through EsupLocationListener.
 */
package com.garmeria.esup.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmeria.esup.R;
import com.garmeria.map.fragment.LocationFragment;

public class EsupLocationFragment extends LocationFragment
{
    public static final String ARG_NOSAZI_CODE = "arg.nosazi.code";

    protected EsupLocationListener esupLocationListener;
    protected String nosaziCode;

    public void setEsupLocationListener(EsupLocationListener locationListener)
    {
        // The same object is stored as the base listener and as the extended one, so callbacks
        // from the parent class reach it too.
        this.locationListener = locationListener;
        this.esupLocationListener  = locationListener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            nosaziCode = getArguments().getString(ARG_NOSAZI_CODE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The parent builds root and content first. Its return value is ignored, and root is
        // returned below.
        super.onCreateView(inflater, container, savedInstanceState);

        if (!TextUtils.isEmpty(nosaziCode))
        {
            LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.fragment_location_esup, container, false);
            content.addView(ll);

            TextView code = ll.findViewById(R.id.code);
            code.setText(nosaziCode);

            ll.findViewById(R.id.archive).setOnClickListener(v ->
            {
                // Taps are ignored while no listener is set.
                if(esupLocationListener != null)
                    esupLocationListener.onArchive(nosaziCode);
            });
        }
        return root;
    }

    public interface EsupLocationListener extends LocationFragment.LocationListener
    {
        void onArchive(String nosaziCode);
    }
}
