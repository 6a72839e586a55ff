/*
 * Shows private-message notifications in list rows, adding to the binding that MessagesBaseAdapter
 * already does. Each row is checked against the adapter's user: if that user's GUID equals the
 * notification's user id, the row is "up" and the down indicator is hidden, and the other way
 * round otherwise. For up rows, the receiver's UUID is taken from the scheduled message address
 * after the private-topic prefix. The row shows the cached full name if there is one; otherwise it
 * shows the raw UUID while a UserSearchTask looks the user up in the background. The users map is
 * shared by all rows and keeps every lookup result for the adapter's lifetime.
 */
package com.garmeria.esupcommon.adapters;

import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.notifications.Message;
import com.garmeria.esupcommon.contracts.notifications.Notification;
import com.garmeria.esupcommon.fragments.MessagesFragment;
import com.garmeria.esupcommon.tasks.SearchUsersPagingTask;

import java.util.HashMap;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

public class MessagesPrivateAdapter extends MessagesBaseAdapter {
    /**
     * Cache of looked-up users keyed by GUID; entries are only added, from UserSearchTask results,
     * and an existing entry is never replaced.
     */
    private HashMap<UUID, User> users = new HashMap<>();

    public MessagesPrivateAdapter(Cookie cookie, User user) {
        super(cookie, user);
    }

    @NonNull
    @Override
    public MessagesPrivateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflate the custom layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_messages_message, parent, false);

        // Return a new holder instance
        return new MessagesPrivateHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessagesBaseHolder holder, int position) {
        // The base binding runs first, so this method only adjusts the up/down indicators and the
        // user text on top of it.
        super.onBindViewHolder(holder, position);

        Notification notification = notifications.get(position);
        boolean isUp = user.getGUID().equals(notification.getUserId());
        holder.up.setVisibility(isUp ? View.VISIBLE : View.GONE);
        holder.down.setVisibility(isUp ? View.GONE : View.VISIBLE);

        if (isUp) {
            UUID receiverId = getReceiverId(notification);
            // Clearing the text matters because holders are recycled, and a reused holder would
            // otherwise keep the previous row's name.
            if (receiverId == null) {
                holder.user.setText("");
            } else {
                if (users.containsKey(receiverId)) {
                    holder.user.setText(users.get(receiverId).getFullName());
                } else {
                    // The raw UUID is a placeholder until the lookup returns. A second bind of the
                    // same receiver before then starts another task, and the containsKey check
                    // below keeps whichever result arrives first.
                    holder.user.setText(String.valueOf(receiverId));
                    // THREAD_POOL_EXECUTOR lets several lookups run in parallel instead of queuing
                    // on AsyncTask's serial executor.
                    new UserSearchTask(cookie, receiverId, new UserSearchTask.Callbacks() {
                        @Override
                        public void onComplete(User user) {
                            // A null result (no user found, or a cancelled task) leaves the UUID
                            // placeholder in place.
                            if (user != null) {
                                if (!users.containsKey(user.getGUID()))
                                    users.put(user.getGUID(), user);

                                // By the time the callback runs, the holder may have been recycled
                                // for another row; getAdapterPosition returns -1 when it is
                                // unbound. The row at that position is then re-checked so that a
                                // name is written only into a sent row whose receiver is this same
                                // user.
                                int pos = holder.getAdapterPosition();
                                if (pos >= 0) {
                                    Notification rowNotification = notifications.get(pos);
                                    if (MessagesPrivateAdapter.this.user.getGUID().equals(rowNotification.getUserId()) &&
                                            user.getGUID().equals(getReceiverId(rowNotification))) {
                                        holder.user.setText(user.getFullName());
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Strips the private-topic prefix from the scheduled message address and parses the first "/"
     * segment as a UUID; for example, prefix + "<uuid>/x" gives "<uuid>". Returns null for a null
     * notification, no scheduled message, an empty address or a different prefix. A segment that
     * is not UUID text makes UUID.fromString throw IllegalArgumentException.
     */
    private UUID getReceiverId(Notification notification) {
        if (notification != null) {
            Message scheduledMessage = notification.getScheduledMessage();
            if (scheduledMessage != null) {
                String address = scheduledMessage.getAddress();
                if (!TextUtils.isEmpty(address)) {
                    if (address.startsWith(MessagesFragment.getTopicMessagesPrivate())) {
                        String mPath = address.substring(MessagesFragment.getTopicMessagesPrivate().length());
                        String[] s = mPath.split("/");
                        if (s.length > 0)
                            return UUID.fromString(s[0]);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Define the view holder
     */
    class MessagesPrivateHolder extends MessagesBaseHolder {
        MessagesPrivateHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Runs the single-user search off the main thread and passes its result to the callbacks on
     * the main thread.
     */
    static class UserSearchTask extends AsyncTask<Void, Void, User> {
        Cookie cookie;
        UUID id;
        Callbacks callbacks;

        /**
         * onComplete receives the found user, or null when nothing was returned.
         */
        interface Callbacks {
            void onComplete(User user);
        }

        UserSearchTask(Cookie cookie, UUID id, Callbacks callbacks) {
            this.cookie = cookie;
            this.id = id;
            this.callbacks = callbacks;
        }

        @Override
        protected User doInBackground(Void... voids) {
            return SearchUsersPagingTask.search(cookie, id);
        }

        @Override
        protected void onPostExecute(User user) {
            super.onPostExecute(user);

            if (callbacks != null)
                callbacks.onComplete(user);
        }

        /**
         * A cancelled AsyncTask calls onCancelled instead of onPostExecute, so the callback still
         * fires exactly once, possibly with null.
         */
        @Override
        protected void onCancelled(User user) {
            super.onCancelled(user);

            if (callbacks != null)
                callbacks.onComplete(user);
        }
    }
}
