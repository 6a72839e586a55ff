/*
 * Shows public-message rows using MessagesBaseAdapter's binding unchanged. Its only addition is
 * creating each row from the view_messages_message layout, the same layout the private adapter
 * uses.
 */
package com.garmeria.esupcommon.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.contracts.User;

import org.apache.http.cookie.Cookie;

public class MessagesPublicAdapter extends MessagesBaseAdapter {
    public MessagesPublicAdapter(Cookie cookie, User user) {
        super(cookie, user);
    }

    /**
     * No onBindViewHolder override here, so rows get only the base binding, without the private
     * adapter's up/down and receiver-name handling.
     */
    @NonNull
    @Override
    public MessagesPublicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_messages_message, parent, false);

        // Return a new holder instance
        return new MessagesPublicHolder(view);
    }

    /**
     * Define the view holder
     */
    class MessagesPublicHolder extends MessagesBaseHolder {
        /**
         * The holder adds nothing to MessagesBaseHolder.
         */
        MessagesPublicHolder(View itemView) {
            super(itemView);
        }
    }
}
