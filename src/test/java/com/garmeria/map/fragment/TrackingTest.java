/*
 * Drives the map's tracking panel end to end under Robolectric. Each test starts from
 * openTracking, which opens the map, fires the toolbar's tracking item and waits for three
 * position markers in trackingFolder. The helpers then read what is on screen, not the adapters'
 * data. Markers are turned back into TrackingLocation by parsing each Marker's related object, a
 * JSON string, with GsonUtil, so userNames and locationOf show what the map draws after a filter.
 * row lays a list out before asking it for a view holder, and pick turns the Jalali date-time
 * dialog's wheels. Two tests rebuild a fragment from saveFragmentInstanceState to check that it
 * comes back working.
 */
package com.garmeria.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmeria.Screen;
import com.garmeria.common.JalaliCalendar;
import com.garmeria.datepicker.WheelView;
import com.garmeria.esup.fragments.EsupMapFragment;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.map.R;
import com.garmeria.map.fragment.tracking.ChartFragment;
import com.garmeria.map.fragment.tracking.TrackingChartFragment;
import com.garmeria.map.fragment.tracking.TrackingDomainsFragment;
import com.garmeria.map.fragment.tracking.TrackingFragment;
import com.garmeria.map.fragment.tracking.TrackingLocationsFragment;
import com.garmeria.map.fragment.tracking.TrackingTimeFragment;
import com.garmeria.map.fragment.tracking.TrackingUsersFragment;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;
import org.robolectric.RobolectricTestRunner;

/** Tracking from the map's toolbar (TrackingFragment in the left drawer), against the stand-in's tracking service. */
@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    /** Job 1: last positions as rows and markers (hasan's Criterion device is not a tracked app); users and time filter; a click centres. */
    @Test
    public void panelListsAndDrawsTheLastPositionsAndFilters() {
        EsupMapFragment map = openTracking();
        assertEquals(List.of("hasan", "maryam", "reza"), userNames(map));
        TrackingFragment tracking = map.getTrackingFragment();
        RecyclerView locations = list(tracking, TrackingLocationsFragment.class);
        assertEquals(3, locations.getAdapter().getItemCount());
        // Row 0 must be the newest position; it is matched by the full name the row displays, not
        // by the marker's user name.
        assertEquals("latest first", "رضایی رضا", text(row(locations, 0), R.id.user));
        assertEquals("ali's domains", 2, list(tracking, TrackingDomainsFragment.class).getAdapter().getItemCount());

        // users: hasan off
        RecyclerView users = list(tracking, TrackingUsersFragment.class);
        // Every row is scanned because the list is not in user-name order; the next assertion
        // expects the markers redrawn right after the checkbox click, without idling the looper.
        for (int i = 0; i < users.getAdapter().getItemCount(); i++)
            if (text(row(users, i), R.id.name).equals("حسینی حسن")) row(users, i).findViewById(R.id.checkbox).performClick();
        assertEquals(List.of("maryam", "reza"), userNames(map));

        // time: from one or two minutes after maryam's last position (the Jalali pickers' wheels), so only reza's is left
        Date maryam = locationOf(map, "maryam").getCreationDateTime();
        // Adds two minutes, then floors to a whole minute because the wheels set only hour and
        // minute: a last position at 10:31:45 becomes 10:33:45, floored to 10:33:00, which is one
        // to two minutes after it.
        Date from = new Date((maryam.getTime() + 120000) / 60000 * 60000);
        Fragment time = child(tracking, TrackingTimeFragment.class);
        // The click opens a dialog; idling the main looper lets it appear before pick finds it
        // through Screen.dialog().
        time.getView().findViewById(R.id.from).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(from);
        assertEquals(List.of("reza"), userNames(map));
        // The label shows hour and minute in the JVM's default time zone, the same zone pick used
        // to set the hour wheel.
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(from), text(time.getView(), R.id.from_time));
        time.getView().findViewById(R.id.from_clear).performClick();
        assertEquals(List.of("maryam", "reza"), userNames(map));

        // a row's click centres the map on its marker
        TrackingLocation maryamNow = locationOf(map, "maryam");
        // The row is found by its displayed full name; a matching row's click asks the map to
        // centre on that marker.
        for (int i = 0; i < locations.getAdapter().getItemCount(); i++)
            if (text(row(locations, i), R.id.user).equals("کریمی مریم")) row(locations, i).performClick();
        // the map's first layout runs the animation it was asked for; a frame after it ends draws the end
        map.mapView.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        map.mapView.layout(0, 0, 800, 800);
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            map.mapView.computeScroll();
        }
        // A tolerance of 1e-3 degrees is about 111 m of latitude.
        assertEquals(maryamNow.getLat(), map.mapView.getMapCenter().getLatitude(), 1e-3);
        assertEquals(maryamNow.getLng(), map.mapView.getMapCenter().getLongitude(), 1e-3);

        // the panel made again from its saved state, as after a configuration change: its restored tabs list and filter
        TrackingFragment again = new TrackingFragment();
        again.setArguments(tracking.getArguments());
        again.setInitialSavedState(map.getChildFragmentManager().saveFragmentInstanceState(tracking));
        map.getChildFragmentManager().beginTransaction().replace(R.id.drawer_left_container, again).commitNow();
        // The lists are looked up again because the earlier references belong to the replaced
        // fragment's views.
        RecyclerView rows = list(again, TrackingLocationsFragment.class), users2 = list(again, TrackingUsersFragment.class);
        // The restored list must reload three rows; ticking the same user's checkbox must then
        // bring it to two, so the restored panel still applies the user filter.
        Screen.waitFor("the restored rows", () -> rows.getAdapter().getItemCount() == 3);
        for (int i = 0; i < users2.getAdapter().getItemCount(); i++)
            if (text(row(users2, i), R.id.name).equals("حسینی حسن")) row(users2, i).findViewById(R.id.checkbox).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** Job 2: a row's history: the user's positions of the hour before the last one, listed and drawn as a line. */
    @Test
    public void historyListsAndDrawsTheLastHour() {
        EsupMapFragment map = openTracking();
        RecyclerView locations = list(map.getTrackingFragment(), TrackingLocationsFragment.class);
        // Row 0 is the newest position, the one the assertions below attribute to reza.
        row(locations, 0).findViewById(R.id.history).performClick();
        // The history arrives asynchronously and is drawn as one Polyline, so the folder holding
        // exactly one item marks its arrival.
        Screen.waitFor("the history line", () -> map.trackingHistoryFolder.getItems().size() == 1);
        Polyline line = (Polyline) map.trackingHistoryFolder.getItems().get(0);
        assertEquals("reza's six positions of the last hour, oldest first", 6, line.getPoints().size());
        // Points run oldest first, from latitude 35.700 at index 0 to 35.705 at index 5.
        assertEquals(35.700, line.getPoints().get(0).getLatitude(), 1e-9);
        assertEquals(35.705, line.getPoints().get(5).getLatitude(), 1e-9);
        View sheet = map.getTrackingHistoryFragment().getView();
        assertEquals("6", text(sheet, R.id.count));
        assertEquals("رضایی رضا", text(sheet, R.id.name));
        assertEquals(6, ((RecyclerView) sheet.findViewById(R.id.recycler)).getAdapter().getItemCount());

        // a later start picked on the wheels: twenty minutes before the last position, so three positions
        Date from = new Date((locationOf(map, "reza").getCreationDateTime().getTime() - 1200000) / 60000 * 60000);
        sheet.findViewById(R.id.from).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pick(from);
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(from), text(sheet, R.id.from_time));
        // The count label changes only after the narrowed history is fetched again, hence the
        // wait.
        Screen.waitFor("three positions", () -> "3".equals(text(sheet, R.id.count)));
    }

    /** Job 3: a row's paths: one per day of the last ten days, all blue; the chosen day's is added in red. */
    @Test
    public void pathsByDayDrawTheChosenDayInRed() {
        EsupMapFragment map = openTracking();
        RecyclerView locations = list(map.getTrackingFragment(), TrackingLocationsFragment.class);
        // This row button opens the path sheet; idling lets it be created before its view is read.
        row(locations, 0).findViewById(R.id.history_path).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = map.getTrackingHistoryPathFragment().getView();
        RecyclerView days = sheet.findViewById(R.id.recycler);
        Screen.waitFor("the paths", () -> days.getAdapter().getItemCount() > 0);
        int count = days.getAdapter().getItemCount();
        // Any count outside 2 to 4 fails; the count label and the number of blue lines must both
        // equal the list's size.
        assertTrue("three days ago and today, not twelve days ago: " + count, count >= 2 && count <= 4);
        assertEquals(String.valueOf(count), text(sheet, R.id.count));
        assertEquals(count, lines(map, Color.BLUE).size());

        row(days, 0).performClick();
        List<Polyline> red = lines(map, Color.RED);
        assertEquals("the first day's path", 1, red.size());
        assertEquals(lines(map, Color.BLUE).get(0).getPoints(), red.get(0).getPoints());
        // The last point of the first day's path is at latitude 35.704.
        assertEquals(35.704, red.get(0).getPoints().get(red.get(0).getPoints().size() - 1).getLatitude(), 1e-9);
        // lines(map, RED).get(0) matches the last day only if the first day's red line is gone or
        // comes later in the folder.
        row(days, count - 1).performClick();
        assertEquals(lines(map, Color.BLUE).get(count - 1).getPoints(), lines(map, Color.RED).get(0).getPoints());

        // a range without paths, ten to five days ago: no days
        sheet.findViewById(R.id.to).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only the end moves, to five days before now (5 × 86400000 ms), so no day's path falls
        // inside the range.
        pick(new Date(System.currentTimeMillis() - 5 * 86400000L));
        Screen.waitFor("no days", () -> "0".equals(text(sheet, R.id.count)));
        assertEquals(0, days.getAdapter().getItemCount());
    }

    /** Job 4: the distance chart: km per user, shortest first, each bar labelled with its user; the domain filter; the daily tab. */
    @Test
    public void distanceChartTabsAndDomainFilter() {
        EsupMapFragment map = openTracking();
        // The chart button opens the chart sheet; idling lets its tab pages attach.
        map.getTrackingFragment().getView().findViewById(R.id.chart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment charts = map.getTrackingChartFragment();
        // Position 0 is the monthly tab, and its report is the one loaded first.
        ChartFragment monthly = tab(charts, 0);
        BarChart chart = monthly.getView().findViewById(R.id.bar_chart);
        Screen.waitFor("the monthly chart", () -> chart.getData() != null);
        // consecutive positions of each device in the last 30 days: hasan 333.6 m + 111.2 m of his two devices
        assertEquals(List.of("hasan", "maryam", "reza"), labels(chart));
        // Worked: hasan's two devices give 333.6 m + 111.2 m = 444.8 m, shown as 0.4448 km;
        // assertKm allows 0.002 km, that is 2 m.
        assertKm(chart, 0.4448, 4.2873, 6.2462);

        // domain 1: reza only
        View filter = monthly.getView();
        // The filter opens the domain list; ticking its first row, domain 1, leaves only reza's
        // bar.
        filter.findViewById(R.id.lil_filter).performClick();
        RecyclerView domains = filter.findViewById(R.id.rv_domain);
        assertEquals("1", text(row(domains, 0), R.id.tv_domain_name));
        row(domains, 0).findViewById(R.id.chb_domain).performClick();
        assertEquals(List.of("reza"), labels(chart));
        assertKm(chart, 6.2462);

        // the daily tab
        ((android.support.design.widget.TabLayout) charts.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        BarChart daily = tab(charts, 2).getView().findViewById(R.id.bar_chart);
        Screen.waitFor("the daily chart", () -> daily.getData() != null);
        // the last day: maryam 2 x 180.6 m, reza 5 x 111.2 m
        assertEquals(List.of("maryam", "hasan", "reza"), labels(daily));
        // Worked: maryam 2 × 180.6 m = 361.2 m = 0.3612 km and reza 5 × 111.2 m = 556.0 m = 0.5560
        // km; hasan's 0.4448 km sits between, so the bars run shortest first.
        assertKm(daily, 0.3612, 0.4448, 0.5560);

        // the sheet made again from its saved state, as after a configuration change: the daily tab keeps its report
        TrackingChartFragment again = new TrackingChartFragment();
        // Unlike the tracking panel, this sheet is rebuilt from its saved state alone, with no
        // arguments copied over.
        again.setInitialSavedState(map.getChildFragmentManager().saveFragmentInstanceState(charts));
        map.getChildFragmentManager().beginTransaction().replace(R.id.sheet_container, again).commitNow();
        ((android.support.design.widget.TabLayout) again.getView().findViewById(R.id.tabs)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        BarChart restored = tab(again, 2).getView().findViewById(R.id.bar_chart);
        Screen.waitFor("the restored daily chart", () -> restored.getData() != null);
        assertEquals(List.of("maryam", "hasan", "reza"), labels(restored));
    }

    /**
     * FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so a tab's
     * fragment can be found by position without touching the adapter.
     */
    static ChartFragment tab(Fragment charts, int position) {
        return (ChartFragment) charts.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_container + ":" + position);
    }

    // ---------------------------------------------------------------- driving

    static EsupMapFragment openTracking() {
        EsupMapFragment map = EsupMapTest.openMap(null);
        // The tracking item must be visible before it is fired; performIdentifierAction runs its
        // handler even though no menu is shown.
        assertTrue(map.getToolbarMain().getMenu().findItem(R.id.tracking).isVisible());
        map.getToolbarMain().getMenu().performIdentifierAction(R.id.tracking, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Screen.waitFor("the markers", () -> map.trackingFolder.getItems().size() == 3);
        return map;
    }

    /**
     * Each tracking marker carries its position as a JSON string in its related object; a marker
     * of any other kind fails the cast.
     */
    static TrackingLocation location(Overlay marker) {
        return GsonUtil.createGson().fromJson((String) ((Marker) marker).getRelatedObject(), TrackingLocation.class);
    }

    /**
     * Returns the first marker whose user matches and fails the test if none does; after a filter,
     * a hidden user's marker is gone and is not found.
     */
    static TrackingLocation locationOf(EsupMapFragment map, String userName) {
        for (Overlay o : map.trackingFolder.getItems())
            if (location(o).getUserName().equals(userName)) return location(o);
        throw new AssertionError("no marker of " + userName);
    }

    /** The users of the markers, sorted. */
    static List<String> userNames(EsupMapFragment map) {
        List<String> names = new ArrayList<>();
        for (Overlay o : map.trackingFolder.getItems()) names.add(location(o).getUserName());
        // Sorting by natural order makes the comparisons independent of the folder's drawing
        // order.
        names.sort(null);
        return names;
    }

    /**
     * Only the parent's direct child fragments are searched; the first instance of the type wins.
     */
    static Fragment child(Fragment parent, Class<?> type) {
        for (Fragment f : parent.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView list(Fragment parent, Class<?> type) {
        return child(parent, type).getView().findViewById(R.id.recycler);
    }

    /** The list's row i, as the list binds it (the list is laid out for it). */
    static View row(RecyclerView list, int i) {
        // An unlaid-out RecyclerView binds no rows; a 1000x3000 size binds as many as fit, and a
        // row outside that area has no holder and fails the assertion.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
        assertTrue("no row " + i, holder != null);
        return holder.itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Turns the shown date-time picker's wheels (year, month, day, hour, minute) to the time and confirms. */
    static void pick(Date time) {
        List<WheelView> wheels = new ArrayList<>();
        collect(Screen.dialog().getWindow().getDecorView(), wheels);
        // Both the target and today are converted to Jalali, because the year wheel is moved
        // relative to the item it starts on.
        JalaliCalendar.YearMonthDate now = JalaliCalendar.gregorianToJalali(new Date()), at = JalaliCalendar.gregorianToJalali(time);
        Calendar c = Calendar.getInstance();
        c.setTime(time);
        // The year wheel starts at the current year, so the target's offset from it is added: a
        // target one Jalali year back moves it one item earlier.
        wheels.get(0).setCurrentItem(wheels.get(0).getCurrentItem() + at.getYear() - now.getYear());
        // The month is used directly as the wheel index.
        wheels.get(1).setCurrentItem(at.getMonth());
        // Day 1 is item 0, hence the minus one.
        wheels.get(2).setCurrentItem(at.getDate() - 1);
        // Hour and minute come from a Gregorian Calendar in the default zone; the time of day is
        // the same in both calendars.
        wheels.get(3).setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
        wheels.get(4).setCurrentItem(c.get(Calendar.MINUTE));
        // Clicks the dialog button with this label to confirm the choice.
        Screen.clickInDialog("تایید");
    }

    /**
     * The search is depth-first in child order, so wheels are collected in layout order; pick
     * relies on that order being year, month, day, hour, minute.
     */
    static void collect(View view, List<WheelView> wheels) {
        if (view instanceof WheelView) wheels.add((WheelView) view);
        else if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), wheels);
    }

    /**
     * Selects lines by their exact colour value; markers and lines of other colours are skipped.
     */
    static List<Polyline> lines(EsupMapFragment map, int color) {
        List<Polyline> lines = new ArrayList<>();
        for (Overlay o : map.trackingHistoryFolder.getItems())
            if (o instanceof Polyline && ((Polyline) o).getColor() == color) lines.add((Polyline) o);
        return lines;
    }

    /** The x axis labels of the bars, in bar order. */
    static List<String> labels(BarChart chart) {
        BarDataSet set = chart.getData().getDataSets().get(0);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < set.getEntryCount(); i++)
            labels.add(chart.getXAxis().getValueFormatter().getFormattedValue(set.getEntryForIndex(i).getX(), chart.getXAxis()));
        return labels;
    }

    static void assertKm(BarChart chart, double... km) {
        BarDataSet set = chart.getData().getDataSets().get(0);
        // The bar count must match first, so surplus or missing bars fail even when the leading
        // values agree.
        assertEquals(km.length, set.getEntryCount());
        for (int i = 0; i < km.length; i++) assertEquals(km[i], set.getEntryForIndex(i).getY(), 0.002);
    }
}
