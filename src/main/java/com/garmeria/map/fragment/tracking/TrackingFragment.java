/*
 * Keeps a list of the latest location per user and device and shows a filtered, sorted view of it
 * in four tabs and on the map. load fills the list from GetFinalLocationsInTopicTask. While the
 * fragment is resumed, MqttReceiver parses locations published under the tracking topic, and
 * onLocationReceived replaces the entry with the same topic id. After every change of data,
 * selection, filter or sort order, showLocations recomputes the users, applies
 * getFilteredLocations and pushes the result to the tabs and to the listener with marker icons.
 */
package com.garmeria.map.fragment.tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.esupcommon.services.PushService;
import com.garmeria.map.R;
import com.garmeria.map.task.tracking.GetFinalLocationsInTopicTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tracking panel: the last locations of the users (GetFinalLocationsInTopic, then live from the tracking topic),
 * filtered by the users, domains and time tabs and sorted as chosen on the locations tab.
 */
public class TrackingFragment extends BaseFragment {

    public interface TrackingListener {
        void onClose();

        void onItemClick(TrackingLocation item);

        void onShowLocations(List<TrackingLocation> items, String[] iconNames);

        void onShowLocations(List<TrackingLocation> items, List<Drawable> icons);

        void onHistoryRequested(TrackingLocation item);

        void onHistoryPathRequested(TrackingLocation item);

        void onDistanceChart();
    }

    // Icon names of the location markers
    public static final String ICON_LIVE = "tracking.live";
    /**
     * getIcon compares names by equality, so this name and any unknown name get the red colour.
     */
    public static final String ICON_OFFLINE = "tracking.offline";
    public static final String ICON_SELECTED = "tracking.selected";

    // Sort types, as listed by the locations tab's sort spinner
    public static final int SORT_TIME = 0;
    /**
     * These values are sort positions; any other value sorts by time, like SORT_TIME.
     */
    public static final int SORT_NAME = 1;
    public static final int SORT_JOB = 2;

    protected class TrackingPagerAdapter extends FragmentPagerAdapter {

        /**
         * Tab titles in pager order. getItem maps position 3 and any higher position to the time
         * tab.
         */
        String[] tabs = new String[]{"موقعیت ها", "کاربران", "حوزه ها", "زمان"};

        TrackingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return locationsFragment;
                case 1:
                    return usersFragment;
                case 2:
                    return domainsFragment;
                default:
                    return timeFragment;
            }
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

    // UI components
    protected TrackingListener trackingListener;
    protected TrackingLocationsFragment locationsFragment;
    protected TrackingUsersFragment usersFragment;
    protected TrackingDomainsFragment domainsFragment;
    protected TrackingTimeFragment timeFragment;
    protected ProgressBar progress;
    /**
     * Created with the fragment but registered only between onResume and onPause.
     */
    protected BroadcastReceiver receiver = new MqttReceiver();

    // Instance properties
    protected AsyncTask task;
    protected List<TrackingLocation> locations = new ArrayList<>();
    protected TrackingLocation selected;
    protected List<User> users = new ArrayList<>();
    protected List<User> usersSelected = new ArrayList<>();
    /**
     * Both domain lists stay null until onCreate fills them.
     */
    protected List<String> domains;
    protected List<String> domainsSelected;
    /**
     * A null bound means no limit on that side of the time filter.
     */
    protected Date from, to;
    protected int sortType = SORT_TIME;

    public void setTrackingListener(TrackingListener listener) {
        trackingListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Initialised only once per instance, so the domain choice survives onCreate running again
        // on the same instance. All of the user's domains start selected, or there are none when
        // there is no user.
        if (domains == null) {
            domains = user != null ? user.getDomains() : new ArrayList<>();
            domainsSelected = new ArrayList<>(domains);
        }

        // After a configuration change the pager adapter returns these fields. Each must therefore
        // be the restored tab fragment rather than a fresh one, or the listeners would attach to
        // fragments the pager never shows.
        locationsFragment = restored(0, new TrackingLocationsFragment());
        locationsFragment.setListener(new TrackingLocationsFragment.Listener() {
            @Override
            public void onSelectionChanged(List<TrackingLocation> selection) {
                // Only the first selected location counts; an empty or null selection clears it.
                selected = selection == null || selection.isEmpty() ? null : selection.get(0);
                showLocations();
                if (selected != null && trackingListener != null)
                    trackingListener.onItemClick(selected);
            }

            @Override
            public void onHistoryRequested(TrackingLocation location) {
                if (trackingListener != null)
                    trackingListener.onHistoryRequested(location);
            }

            @Override
            public void onHistoryPathRequested(TrackingLocation location) {
                if (trackingListener != null)
                    trackingListener.onHistoryPathRequested(location);
            }

            @Override
            public void onSortChanged(int value) {
                sortType = value;
                showLocations();
            }
        });

        usersFragment = restored(1, new TrackingUsersFragment());
        usersFragment.setListener(selection -> {
            // The selection is copied into a new list, so later changes to the tab's own list do
            // not alter the filter.
            usersSelected = new ArrayList<>(selection);
            showLocations();
        });

        domainsFragment = restored(2, new TrackingDomainsFragment());
        domainsFragment.setListener(selection -> {
            domainsSelected = new ArrayList<>(selection);
            showLocations();
        });

        timeFragment = restored(3, new TrackingTimeFragment());
        timeFragment.setListener((from, to) -> {
            this.from = from;
            this.to = to;
            showLocations();
        });
    }

    /**
     * The tab's fragment that the child fragment manager restored (the pager shows it in place of a new one), else
     * the new one.
     */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F restored(int position, F fragment) {
        // FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager id and the
        // item id. The item id defaults to the position, so this finds the fragment the manager
        // kept for that tab.
        Fragment tab = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
        return tab != null ? (F) tab : fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View root = inflater.inflate(R.layout.fragment_map_tracking, container, false);

        ViewPager pager = root.findViewById(R.id.pager);
        pager.setAdapter(new TrackingPagerAdapter(getChildFragmentManager()));
        // A limit of 3 keeps all four tab pages alive alongside the current one.
        pager.setOffscreenPageLimit(3);

        TabLayout tabLayout = root.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

        progress = root.findViewById(R.id.progress);

        root.findViewById(R.id.close).setOnClickListener(v -> {
            if (trackingListener != null)
                trackingListener.onClose();
        });
        root.findViewById(R.id.refresh).setOnClickListener(v -> load());
        root.findViewById(R.id.chart).setOnClickListener(v -> {
            if (trackingListener != null)
                trackingListener.onDistanceChart();
        });

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        load();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Live locations come from the tracking topic
        if (getContext() != null) {
            // The receiver is registered before the service starts, so a connection event sent
            // right after the start is not missed. The explicit subscribe command below also
            // covers a client that is still connecting, and the service ignores a repeat for the
            // same topic and QoS.
            getContext().registerReceiver(receiver, new IntentFilter(PushService.getBroadcastAction(getContext(), user)));
            PushService.startService(getContext(), cookie, user);
            subscribeTrackingTopic(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // unregisterReceiver throws if the receiver is not registered, as when onResume had no
        // context, so the exception is logged instead.
        try {
            if (getContext() != null)
                getContext().unregisterReceiver(receiver);
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    /**
     * Loads the last location of every user and device in the tracking topic.
     */
    public void load() {
        // Only one request runs at a time; a refresh tap while loading is ignored.
        if (task != null)
            return;

        if (progress != null)
            progress.setVisibility(View.VISIBLE);

        task = new GetFinalLocationsInTopicTask(cookie, user, getPermissions(), (result, code) -> {
            // Cleared first so that a failed or detached result still allows the next load.
            task = null;
            if (progress != null)
                progress.setVisibility(View.GONE);
            if (getContext() == null)
                return;

            if (result != null) {
                locations = new ArrayList<>(result);
                // A selection no longer present in the new list, compared by equals, is dropped.
                if (selected != null && !locations.contains(selected))
                    selected = null;
                showLocations();
            } else {
                ToastEx.show(getContext(), "خطا در دریافت موقعیت ها");
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * A location published on the tracking topic replaces the former location of its user and device.
     */
    protected void onLocationReceived(String topic, TrackingLocation location) {
        // Fills in id and topic before the permission checks and the topic-id matching below read
        // the location.
        if (location.getId() == null || location.getId().equals(Constants.EMPTY_UUID))
            location.setId(location.getLocationId());
        if (TextUtils.isEmpty(location.getTopic()))
            location.setTopic(topic);

        // same rule as GetFinalLocationsInTopicTask
        if (!location.hasAppPermission(getPermissions()) || !location.hasDomainPermission(user))
            return;

        // Locations received here are marked live, which getIconName turns into the live marker
        // unless the location is selected.
        location.setIsLive(true);
        // Removes every earlier entry with the same topic id, so the list keeps one entry per
        // topic id.
        for (Iterator<TrackingLocation> iterator = locations.iterator(); iterator.hasNext(); ) {
            if (iterator.next().getTopicId().equals(location.getTopicId()))
                iterator.remove();
        }
        locations.add(location);
        // The selection is pointed at the new object so it matches the list entry.
        if (selected != null && selected.getTopicId().equals(location.getTopicId()))
            selected = location;

        showLocations();
    }

    /**
     * Refreshes the tabs and hands the filtered locations, with their icons, to the map.
     */
    protected void showLocations() {
        // Users of the locations; a user seen for the first time is selected
        for (TrackingLocation location : locations) {
            User locationUser = location.getUser();
            // contains relies on User.equals. Users are only ever added in this class, so a user
            // stays in the tab after their locations are gone. A newly seen user is also selected,
            // so their locations show at once.
            if (!users.contains(locationUser)) {
                users.add(locationUser);
                usersSelected.add(locationUser);
            }
        }
        // String.valueOf turns a null name into the text "null", so such users sort as that word
        // instead of throwing.
        Collections.sort(users, (left, right) -> String.valueOf(left.getFullNameLastFirst()).compareTo(String.valueOf(right.getFullNameLastFirst())));

        List<TrackingLocation> shown = getFilteredLocations();

        // The locations tab gets the filtered list, while the other tabs get all users and domains
        // with their selections.
        refresh(locationsFragment, shown, selected == null ? null : Collections.singletonList(selected));
        refresh(usersFragment, users, usersSelected);
        refresh(domainsFragment, domains, domainsSelected);

        if (trackingListener != null && getContext() != null) {
            String[] iconNames = new String[shown.size()];
            List<Drawable> icons = new ArrayList<>();
            Map<String, Drawable> iconsByName = new HashMap<>();
            // Drawables are cached per name, and getIconName returns one of three names, so one
            // refresh creates at most three bitmaps however many locations are shown.
            for (int i = 0; i < shown.size(); i++) {
                iconNames[i] = getIconName(shown.get(i));
                if (!iconsByName.containsKey(iconNames[i]))
                    iconsByName.put(iconNames[i], getIcon(getContext(), iconNames[i]));
                icons.add(iconsByName.get(iconNames[i]));
            }

            // Each map engine draws from one of the two
            trackingListener.onShowLocations(shown, iconNames);
            trackingListener.onShowLocations(shown, icons);
        }
    }

    protected List<TrackingLocation> getFilteredLocations() {
        List<TrackingLocation> result = new ArrayList<>();
        for (TrackingLocation location : locations) {
            Date time = location.getCreationDateTime();
            // All conditions must hold. With from 08:00 and to 09:00, a time of exactly 08:00 or
            // 09:00 is kept, and a location without a time is dropped once either bound is set.
            if (usersSelected.contains(location.getUser())
                    && location.isInDomains(domainsSelected)
                    && (from == null || (time != null && !time.before(from)))
                    && (to == null || (time != null && !time.after(to))))
                result.add(location);
        }

        Comparator<TrackingLocation> byName = (left, right) -> String.valueOf(left.getUserFullNameLastFirst()).compareTo(String.valueOf(right.getUserFullNameLastFirst()));
        switch (sortType) {
            case SORT_NAME:
                Collections.sort(result, byName);
                break;
            case SORT_JOB:
                Collections.sort(result, (left, right) -> {
                    // Sorts by job location name first, then by user name when jobs are equal.
                    int job = String.valueOf(left.getJobLocationName()).compareTo(String.valueOf(right.getJobLocationName()));
                    return job != 0 ? job : byName.compare(left, right);
                });
                break;
            default:
                // latest first
                Collections.sort(result, (left, right) -> {
                    Date l = left.getCreationDateTime(), r = right.getCreationDateTime();
                    // Latest first, with missing times last. With left 10:00 and right 11:00,
                    // r.compareTo(l) is positive, so 11:00 comes first. A null left time returns 1
                    // and moves after any dated one.
                    return l == null ? (r == null ? 0 : 1) : r == null ? -1 : r.compareTo(l);
                });
                break;
        }
        return result;
    }

    protected String getIconName(TrackingLocation location) {
        // Selection wins over live state, and matching is by topic id rather than by object.
        if (selected != null && selected.getTopicId().equals(location.getTopicId()))
            return ICON_SELECTED;
        return location.getIsLive() ? ICON_LIVE : ICON_OFFLINE;
    }

    /**
     * Refreshes a tab; one whose view is not created yet shows the items when it resumes.
     */
    protected static <T> void refresh(TrackingBaseFragment<T, ?> fragment, List<T> items, List<T> itemsSelected) {
        if (fragment.adapter != null) {
            fragment.refresh(items, itemsSelected);
        } else {
            fragment.items = items;
            fragment.itemsSelected = itemsSelected;
        }
    }

    /**
     * Marker of a location: a round bitmap coloured as the list's indicator (live green, else red), or as the
     * list's selection.
     */
    public static Drawable getIcon(Context context, String name) {
        // Worked size: if Utils.dip2pix gives 32 px, the fill circle has radius 16 and the white
        // ring is 4 px wide, centred at radius 14. It spans 12 to 16, so it stays inside the
        // bitmap.
        int size = Utils.dip2pix(context, 16);
        int color = ICON_SELECTED.equals(name) ? ContextCompat.getColor(context, R.color.md_indigo_a100)
                : ICON_LIVE.equals(name) ? Color.GREEN : Color.RED;

        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size / 8f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f - size / 16f, paint);

        return new BitmapDrawable(context.getResources(), bitmap);
    }

    //#region MQTT

    public static @NonNull String getTopicTrackingRoot() {
        // Every tracking topic starts with this prefix, and the receiver drops messages outside
        // it.
        return PushService.getTopicRoot() + "Tracking/";
    }

    protected void subscribeTrackingTopic(Context context) {
        Intent subscribe = PushService.getServiceIntent(context, cookie, user);
        subscribe.putExtra("command", "subscribe");
        // The MQTT multi-level wildcard "#" subscribes to every topic below the tracking root.
        subscribe.putExtra("topic", getTopicTrackingRoot() + "#");
        subscribe.putExtra("qos", 0);
        context.startService(subscribe);
    }

    protected class MqttReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String event = intent.getStringExtra("event");
            // Answers each connection event with a subscribe command; the service ignores a repeat
            // of the same topic and QoS.
            if ("connection".equals(event)) {
                subscribeTrackingTopic(context);
            } else if ("message_arrived".equals(event)) {
                String topic = intent.getStringExtra("topic");
                if (TextUtils.isEmpty(topic) || !topic.startsWith(getTopicTrackingRoot()))
                    return;

                // A malformed payload is logged and skipped, leaving the list unchanged.
                try {
                    TrackingLocation location = GsonUtil.createGson().fromJson(intent.getStringExtra("message"), TrackingLocation.class);
                    if (location != null)
                        onLocationReceived(topic, location);
                } catch (Exception e) {
                    Logger.log(e);
                }
            }
        }
    }

    //#endregion
}
