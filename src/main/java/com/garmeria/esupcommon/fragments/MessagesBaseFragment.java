/*
 * Shows a topic's notifications as a scrolling message list, loading further pages as the user
 * scrolls down and merging in incoming and sent messages. onCreate takes the adapter from the
 * subclass, onViewCreated binds the recycler, progress bar and floating button, and onResume
 * requests the first page while the adapter is uninitialized. Paging is keyed by dateTime: each
 * request passes it and then moves it to the last received item's creation time, while an empty
 * page sets endOfList. The single task field keeps page requests from overlapping. Subclasses
 * supply the topic, root view and adapter.
 */
package com.garmeria.esupcommon.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.adapters.MessagesBaseAdapter;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.notifications.HierarchicalData;
import com.garmeria.esupcommon.contracts.notifications.Message;
import com.garmeria.esupcommon.contracts.notifications.Notification;
import com.garmeria.esupcommon.tasks.GetHistoricalNotificationsInTopicTask;
import com.garmeria.esupcommon.tasks.SaveNotificationTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Messages.
 */
public abstract class MessagesBaseFragment extends BaseFragment {

    // UI components
    protected RecyclerView recyclerView;
    protected MessagesBaseAdapter adapter;
    protected ProgressBar progress;
    protected FloatingActionButton fab;

    // Instance properties
    protected Date dateTime = new Date(); // Moved back on each loaded page
    /**
     * Non-null while a page request is running; loadNextPage returns early in that case.
     */
    protected AsyncTask task;
    protected boolean endOfList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create adapter to manage data
        adapter = getAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Check and initialize data
        if (!adapter.isInitialized()) {
            // onResume runs after onViewCreated, so progress is already bound when loadNextPage
            // uses it.
            loadNextPage();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return getRootView(inflater, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        View rootView = getView();
        if (rootView == null) return; // Nothing to bind without a view

        recyclerView = rootView.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy >= 0) { // Only for down scrolling
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (manager != null) {
                        int visibleItemCount = manager.getChildCount();
                        int firstVisibleItemPosition = manager.findFirstVisibleItemPosition();
                        // The end is reached when the first visible position plus the visible
                        // child count covers every item. For example, with position 40, 10
                        // children and 50 items, 40 + 10 >= 50 loads the next page.
                        if ((visibleItemCount + firstVisibleItemPosition) >= manager.getItemCount()) {
                            if (!endOfList)
                                loadNextPage();
                        }
                    }
                } else {
                        // Scrolling up hides the button; it is assigned below, before any scroll
                        // can happen.
                        fab.hide();
                }
            }
        });

        progress = rootView.findViewById(R.id.progress);

        // Track FAB to return to list first
        fab = rootView.findViewById(R.id.fab);
        // Jumps back to position 0, where newest items sit, and hides the button again.
        fab.setOnClickListener(fabView -> {
            if ((recyclerView != null) && (recyclerView.getLayoutManager() != null))
                recyclerView.getLayoutManager().scrollToPosition(0);
            fab.hide();
        });
    }

    protected abstract String getTopic();
    protected abstract View getRootView(LayoutInflater inflater, ViewGroup container);
    protected abstract MessagesBaseAdapter getAdapter();

    protected void loadNextPage() {

        if (task != null) return;

        progress.setVisibility(View.VISIBLE); // Be visible early
        // Requests at most 50 notifications for the topic, starting from the current dateTime and
        // authenticated by the cookie.
        task = new GetHistoricalNotificationsInTopicTask(getTopic(), dateTime, 50, cookie, data -> {

            progress.setVisibility(View.GONE);
            // A null context means the fragment is detached; the result is then dropped, but task
            // is still cleared.
            if (getContext() != null) {
                if (data == null) {
                    ToastEx.show(getContext(), "خطا در دریافت پیام ها");
                } else {
                    // Keep for loading of next page
                    if (data.size() > 0) {
                        // The last item's creation time becomes the dateTime for the next request.
                        Notification lastItem = data.get(data.size() - 1);
                        //noinspection ConstantConditions
                        dateTime = lastItem.getScheduledMessage().getCreationDateTime();
                    } else {
                        // Only an empty page ends the list; a page shorter than 50 does not.
                        endOfList = true;
                    }
                    // Add received rows to data adapter
                    adapter.addItems(data);
                }
            }
            // Cleared on every path so later scrolls can load again.
            task = null;

        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // Run on the thread pool instead of the serial default executor
    }

    protected void onNewNotification(Notification notification) {
        // Notifications without a scheduled message are ignored.
        if ((notification == null) || (notification.getScheduledMessage() == null))
            return;

        // The button is shown only when upsertItem returns true.
        if (adapter.upsertItem(notification))
            fab.show();
    }

    /**
     * Sends the text of the message box on the topic; the sent message is shown in this tab.
     */
    protected void sendMessage(String topic) {
        // Needs the fragment's view to exist and to contain message_text.
        EditText box = getView().findViewById(R.id.message_text);
        String text = box.getText().toString().trim();
        // Text is trimmed first, so whitespace-only input is not sent either.
        if (TextUtils.isEmpty(text)) return; // An empty message is not sent

        Notification message = createMessage(getContext(), user, text);
        // The message is addressed to the topic and stamped with the current time.
        Message scheduledMessage = new Message();
        scheduledMessage.setAddress(topic);
        scheduledMessage.setCreationDateTime(new Date());
        message.setScheduledMessage(scheduledMessage);
        new SaveNotificationTask(cookie, message, id -> {
            if (getContext() == null) return;
            // A null id from the save task means sending failed; the text stays in the box.
            if (id == null) {
                ToastEx.show(getContext(), "خطا در ارسال پیام");
            } else {
                box.setText("");
                message.setId(id); // The same row when it arrives from the broker
                // Upserting rather than adding lets the later broker copy with the same id update
                // this row.
                adapter.upsertItem(message);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Builds an unsent notification whose event data is a single "message" key holding the text,
     * with fixed system and event ids and titles. The user must be non-null because its GUID and
     * full name are read.
     */
    public static Notification createMessage(Context context, @NonNull User user, String messageText) {
        HierarchicalData eventData = new HierarchicalData();
        eventData.setKey("message");
        eventData.setValue(messageText);
        List<HierarchicalData> data = new ArrayList<>();
        data.add(eventData);

        Notification notification = new Notification();
        notification.setDeviceId(Utils.getDeviceId(context, false));
        notification.setUserId(user.getGUID());
        notification.setUserFullName(user.getFullName());
        notification.setSystemId("com.garmeria.messaging");
        notification.setSystemTitle("پیام");
        notification.setEventId("com.garmeria.messaging.events.message");
        notification.setEventTitle("ارسال پیام");
        notification.setEventData(data); // Main data
        return notification;
    }
}
