package com.garmeria.esupcommon.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.adapters.MessagesBaseAdapter;
import com.garmeria.esupcommon.adapters.MessagesPrivateAdapter;

/**
 * Messages of the user's private topic: received by and sent to the user.
 */
public class MessagesPrivateFragment extends MessagesBaseFragment {

    @Override
    protected String getTopic() {
        return MessagesFragment.getTopicMessagesPrivate(user) + "#"; // Same filter as the subscription
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_messages_tab, container, false);
    }

    @Override
    protected MessagesBaseAdapter getAdapter() {
        return new MessagesPrivateAdapter(cookie, user);
    }
}
