/*
 * Binds a list of Notification objects to RecyclerView rows that use one shared holder layout, and
 * leaves row creation to subclasses. History pages come in through addItems, which appends them
 * and marks the adapter initialized. Live notifications come in through upsertItem, which replaces
 * a matching entry where it is or inserts it at position 0. Each bind shows the sender's full
 * name, the text stored under the "message" event-data key, and a Persian date taken from the
 * scheduled message when it has one.
 */
package com.garmeria.esupcommon.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.notifications.HierarchicalData;
import com.garmeria.esupcommon.contracts.notifications.Message;
import com.garmeria.esupcommon.contracts.notifications.Notification;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Messages (notifications of a topic), newest first: pages of history are appended at the end,
 * live messages are put at the top.
 */
public abstract class MessagesBaseAdapter extends RecyclerView.Adapter<MessagesBaseAdapter.MessagesBaseHolder> {

    /**
     * Held for subclasses, since this class itself never reads cookie or user.
     */
    protected Cookie cookie;
    protected User user;
    protected List<Notification> notifications = new ArrayList<>();
    /**
     * Set by the first addItems call even when that page is empty, so an empty first page still
     * counts as received.
     */
    protected boolean initialized;

    public MessagesBaseAdapter(Cookie cookie, User user) {
        this.cookie = cookie;
        this.user = user;
    }

    @Override
    public void onBindViewHolder(@NonNull MessagesBaseHolder holder, int position) {
        Notification notification = notifications.get(position);

        holder.user.setText(notification.getUserFullName());
        holder.message.setText(getMessageText(notification));

        Message scheduledMessage = notification.getScheduledMessage();
        // The scheduled message's creation time wins over the notification's own, and if both are
        // null the date cell is cleared.
        Date date = scheduledMessage != null && scheduledMessage.getCreationDateTime() != null
                ? scheduledMessage.getCreationDateTime() : notification.getCreationDateTime();
        holder.date.setText(date == null ? "" : Utils.getPersianDateTime(date));
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    /**
     * True once the first page has been received.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public void addItems(List<Notification> items) {
        initialized = true;
        int start = notifications.size();
        notifications.addAll(items);
        // Rows are announced from the old size, e.g. 20 rows plus a page of 10 notifies positions
        // 20 to 29.
        notifyItemRangeInserted(start, items.size());
    }

    /**
     * Replaces the row of the same notification, or puts a new one at the top.
     *
     * @return true if a new row was added
     */
    public boolean upsertItem(Notification notification) {
        // Matching goes through Notification.equals, and a hit keeps the row where it is, so an
        // updated notification does not jump to the top.
        int index = notifications.indexOf(notification);
        if (index >= 0) {
            notifications.set(index, notification);
            notifyItemChanged(index);
            return false;
        }
        notifications.add(0, notification);
        notifyItemInserted(0);
        return true;
    }

    /**
     * The text of a message is the event data "message" (MessagesBaseFragment.createMessage).
     */
    protected static String getMessageText(Notification notification) {
        // Gives the value of the first "message" key, and an empty string when event data is null
        // or has no such key.
        if (notification.getEventData() != null)
            for (HierarchicalData data : notification.getEventData()) {
                if ("message".equals(data.getKey()))
                    return data.getValue();
            }
        return "";
    }

    /**
     * Define the view holder
     */
    public static class MessagesBaseHolder extends RecyclerView.ViewHolder {
        public View up;
        public View down;
        public TextView user;
        public TextView date;
        public TextView message;

        /**
         * Views are looked up once per holder, and onBindViewHolder here never touches up and
         * down.
         */
        public MessagesBaseHolder(View itemView) {
            super(itemView);

            up = itemView.findViewById(R.id.up);
            down = itemView.findViewById(R.id.down);
            user = itemView.findViewById(R.id.user);
            date = itemView.findViewById(R.id.date);
            message = itemView.findViewById(R.id.message);
        }
    }
}
