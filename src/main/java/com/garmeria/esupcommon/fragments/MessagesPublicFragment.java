/*
 * Specialises MessagesBaseFragment for the global topic: reading and sending both use
 * MessagesFragment.getTopicMessagesGlobal(), and rows come from MessagesPublicAdapter in the
 * fragment_messages_tab layout.
 */
package com.garmeria.esupcommon.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.adapters.MessagesBaseAdapter;
import com.garmeria.esupcommon.adapters.MessagesPublicAdapter;

/**
 * Messages of the global topic, sent to everybody.
 */
public class MessagesPublicFragment extends MessagesBaseFragment {

    @Override
    protected String getTopic() {
        return MessagesFragment.getTopicMessagesGlobal();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // There is no receiver to choose, so Send posts straight to the same topic the list reads.
        view.findViewById(R.id.send).setOnClickListener(v -> sendMessage(getTopic()));
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_messages_tab, container, false);
    }

    @Override
    protected MessagesBaseAdapter getAdapter() {
        return new MessagesPublicAdapter(cookie, user);
    }
}
