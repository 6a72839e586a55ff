/*
 * Specialises MessagesBaseFragment for the current user's private topic: history is read with that
 * topic plus '#', rows come from MessagesPrivateAdapter, and the layout adds a receiver box. The
 * box offers users through UserSearchAdapter. Picking one from the list sets receiver and any
 * later typing clears it, so Send posts only while a picked user is held, and it posts to that
 * user's private topic.
 */
package com.garmeria.esupcommon.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.adapters.MessagesBaseAdapter;
import com.garmeria.esupcommon.adapters.MessagesPrivateAdapter;
import com.garmeria.esupcommon.adapters.UserSearchAdapter;
import com.garmeria.esupcommon.contracts.User;

/**
 * Messages of the user's private topic: received by and sent to the user.
 */
public class MessagesPrivateFragment extends MessagesBaseFragment {

    protected User receiver; // Chosen in the receiver box

    @Override
    protected String getTopic() {
        return MessagesFragment.getTopicMessagesPrivate(user) + "#"; // Same filter as the subscription
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AutoCompleteTextView receiverBox = view.findViewById(R.id.receiver);
        UserSearchAdapter users = new UserSearchAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, cookie);
        receiverBox.setAdapter(users);
        // AutoCompleteTextView replaces the box text before it calls this listener, so the
        // watcher's reset runs first and the picked user is kept.
        receiverBox.setOnItemClickListener((parent, item, position, id) -> receiver = users.getItem(position));
        receiverBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                receiver = null; // Typing drops the chosen receiver; choosing from the list sets it again
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        view.findViewById(R.id.send).setOnClickListener(v -> {
            // Text that was typed but never picked from the list leaves receiver null, so a toast
            // is shown and nothing is sent.
            if (receiver == null) {
                ToastEx.show(getContext(), "گیرنده را انتخاب کنید");
                return;
            }
            // Sends to the receiver's plain private topic, without the '#' that getTopic adds for
            // reading.
            sendMessage(MessagesFragment.getTopicMessagesPrivate(receiver));
        });
    }

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_messages_private, container, false);
    }

    @Override
    protected MessagesBaseAdapter getAdapter() {
        return new MessagesPrivateAdapter(cookie, user);
    }
}
