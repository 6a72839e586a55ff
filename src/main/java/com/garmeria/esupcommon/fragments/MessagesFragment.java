package com.garmeria.esupcommon.fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.notifications.Notification;
import com.garmeria.esupcommon.services.PushService;

import org.apache.http.cookie.Cookie;

/**
 * Hosts the public and private message tabs. Broker broadcasts for this user are forwarded to them
 * from onCreate until onDestroy.
 */
public class MessagesFragment extends BaseFragment {

    protected class MessagesPagerAdapter extends FragmentPagerAdapter {

        /**
         * Three titles but only two message tabs. Position 2 gets an empty Fragment from getItem.
         */
        String[] tabs = new String[] { "عمومی", "اختصاصی", "گروهی" };

        MessagesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    // Cached so MqttReceiver can forward arrivals to this instance. It gets the
                    // same arguments, so it shares cookie and user.
                    if (messagesPublicFragment == null) {
                        messagesPublicFragment = new MessagesPublicFragment();
                        messagesPublicFragment.setArguments(MessagesFragment.this.getArguments());
                    }
                    return messagesPublicFragment;
                case 1:
                    if (messagesPrivateFragment == null) {
                        messagesPrivateFragment = new MessagesPrivateFragment();
                        messagesPrivateFragment.setArguments(MessagesFragment.this.getArguments());
                    }
                    return messagesPrivateFragment;
                default:
                    return new Fragment();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Tabs restored by the fragment manager come from here, not from getItem
            Object item = super.instantiateItem(container, position);
            // Keeps the fields on the restored instances, so new messages reach the fragments
            // actually shown.
            if (item instanceof MessagesPublicFragment)
                messagesPublicFragment = (MessagesPublicFragment) item;
            else if (item instanceof MessagesPrivateFragment)
                messagesPrivateFragment = (MessagesPrivateFragment) item;
            return item;
        }

        @Override
        public int getCount() {
            return tabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs[position];
        }
    }

    // UI components and state
    protected MessagesPagerAdapter adapter;
    protected BroadcastReceiver receiver = new MqttReceiver();
    protected boolean isBrokerConnected;
    protected ImageView indicator;
    protected MessagesPublicFragment messagesPublicFragment;
    protected MessagesPrivateFragment messagesPrivateFragment;

    // Constants
    public static final int NOTIFICATION_ID = 1001;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adapter = new MessagesPagerAdapter(getChildFragmentManager());
        // super.onCreate has already read user from the arguments, and the broadcast action is
        // derived from that user.
        if (getContext() != null)
            getContext().registerReceiver(receiver, new IntentFilter(PushService.getBroadcastAction(getContext(), user)));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The receiver must be unregistered explicitly
        try {
            if (getContext() != null) {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException, for example when onCreate had no context. It is caught
                // and only logged.
                getContext().unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        LinearLayout rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_messages, container, false);

        ViewPager pager = rootLayout.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        TabLayout tabLayout = rootLayout.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        indicator = rootLayout.findViewById(R.id.indicator);
        // A recreated view starts from the last known broker state.
        updateIndicator();

        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start service (the receiver is registered from create to destroy)
        if (getContext() != null) {
            // Started on every resume. The receiver is already registered, so connection events
            // reach this fragment.
            PushService.startService(getContext(), cookie, user);
            updateIndicator();
        }
    }

    protected void updateIndicator() {
        if (indicator != null) {
            indicator.setColorFilter(isBrokerConnected ? Color.GREEN : Color.RED);
        }
    }

    //#region MQTT

    public static @NonNull String getTopicMessagesRoot() {
        // Topics nest under the push root: root + "Messages/Global" and root + "Messages/Private/"
        // + GUID + "/".
        return PushService.getTopicRoot() + "Messages/";
    }
    public static @NonNull String getTopicMessagesGlobal() {
        return getTopicMessagesRoot() + "Global";
    }
    public static @NonNull String getTopicMessagesPrivate() {
        return getTopicMessagesRoot() + "Private/";
    }
    public static @NonNull String getTopicMessagesPrivate(User user) {
        return getTopicMessagesPrivate() + user.getGUID() + "/";
    }

    public static void subscribeMessagingTopics(Context context, Cookie cookie, User user) {

        // Subscribe to global messaging topic
        Intent subscribe = PushService.getServiceIntent(context, cookie, user);
        subscribe.putExtra("command", "subscribe");
        subscribe.putExtra("topic", getTopicMessagesGlobal());
        // QoS 0 delivers global messages at most once. The private topic below uses QoS 2, exactly
        // once.
        subscribe.putExtra("qos", 0);
        context.startService(subscribe);

        // Subscribe to private messaging topic
        subscribe = PushService.getServiceIntent(context, cookie, user);
        subscribe.putExtra("command", "subscribe");
        // The MQTT "#" wildcard matches every subtopic under this user's private topic.
        subscribe.putExtra("topic", getTopicMessagesPrivate(user) + "#");
        subscribe.putExtra("qos", 2);
        context.startService(subscribe);
    }

    protected class MqttReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Events other than the three handled here are ignored.
            switch (intent.getStringExtra("event")) {

                case "connection":
                    // Subscribe to messaging topics
                    subscribeMessagingTopics(getContext(), cookie, user);
                    break;

                case "connection_changed":
                    // A missing flag counts as disconnected.
                    isBrokerConnected = intent.getBooleanExtra("connected", false);
                    updateIndicator();
                    break;

                case "message_arrived":
                    String topic = intent.getStringExtra("topic");
                    if (TextUtils.isEmpty(topic)) break;

                    String json = intent.getStringExtra("message"); // Receive data in JSON format
                    Notification notification = GsonUtil.createGson().fromJson(json, Notification.class);
                    if (notification == null) break;

                    // Global needs an exact topic match. Private matches by prefix, covering the
                    // "#" subscription.
                    if (topic.equals(getTopicMessagesGlobal())) {
                        // A tab not yet created drops the message here. It will load history on
                        // its own first resume.
                        if (messagesPublicFragment != null)
                            messagesPublicFragment.onNewNotification(notification);
                    }
                    else if (topic.startsWith(getTopicMessagesPrivate(user))) {
                        if (messagesPrivateFragment != null)
                            messagesPrivateFragment.onNewNotification(notification);
                    }
                    break;
            }
        }
    }

    //#endregion

    public static void createNotification(Context context, PendingIntent pendingIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) return;

        // Creating a channel that already exists has no effect, so this can run on every call.
        String channel = "com.garmeria.sdi.notifications.messaging";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(new NotificationChannel(channel, "Messaging", NotificationManager.IMPORTANCE_DEFAULT));

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("سیستم پیام رسانی")
                .setContentText("پیام جدید")
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        // A fixed id means each new notification replaces the previous one instead of stacking.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
