/*
 * Runs the esup app under Robolectric from launch through config choice and login to the cartable,
 * against a server on the local host. Each test launches MainActivity, chooses a config and
 * reaches the login fragment through Programs; login() adds typing and the login button. The
 * cartable test then pages, filters by tapping fields of the first row through tap(), and reloads
 * through pullToRefresh, which sends a drag gesture and then calls the refresh listener itself.
 * Screen.waitFor polls each asynchronous step until its condition holds.
 */
package com.garmeria.esup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.esup.fragments.CartableFragment;
import com.garmeria.esup.fragments.LoginFragment;
import com.garmeria.esupcommon.EsupFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EsupStartupTest {

    /** Job 1: config list, config download, esup.txt (1.0 = the app's version, so no offer), then login. */
    @Test
    public void startsThroughConfigToLoginWithoutAnUpdateOffer() {
        MainActivity activity = Programs.launch(MainActivity.class);
        Programs.chooseConfig();

        LoginFragment login = Programs.loginScreen(activity);
        assertEquals("standin", EsupFactory.getConfigId(activity));
        // The chosen config sends task requests to the local host.
        assertTrue(EsupFactory.getConfigString("setting.root.task").startsWith("http://127.0.0.1/"));
        // The served version matches the app's, so no update dialog appears.
        assertNull("no update offer", Screen.dialog());
        assertTrue(login.getView().findViewById(R.id.btnLogin).isShown());
    }

    /** Job 2: a wrong password shows the login error; an empty field is refused before any request. */
    @Test
    public void typedLoginRefusesEmptyFieldsAndShowsTheLoginError() {
        MainActivity activity = Programs.launch(MainActivity.class);
        Programs.chooseConfig();
        LoginFragment login = Programs.loginScreen(activity);

        // With the password empty, the login button only shows the toast.
        type(login, "ali", "");
        Screen.click(login.getView(), "ورود");
        assertEquals("نام کاربری و رمز عبور را وارد کنید", ShadowToast.getTextOfLatestToast());
        // A 300 ms pause gives a wrongly started login the chance to write its message.
        long settle = System.currentTimeMillis() + 300;
        Screen.waitFor("a moment", () -> System.currentTimeMillis() > settle);
        // An empty login_message shows that no login request began.
        assertEquals("no login started", "", ((TextView) login.getView().findViewById(R.id.login_message)).getText().toString());

        type(login, "ali", "wrong");
        Screen.click(login.getView(), "ورود");
        // The wrong password comes back as a login error in the fragment's texts and as a toast.
        Screen.waitFor("the login error", () -> Screen.texts(login.getView()).stream().anyMatch(t -> t.startsWith("Login Error")));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("نام کاربری یا رمز عبور اشتباه است"));
        assertTrue(Programs.shown(activity) instanceof LoginFragment);

        // the login task gives its error on the main thread, as its other callbacks
        java.util.List<Thread> errorThreads = new java.util.ArrayList<>();
        // A LoginTask built directly with the fragment's auth root and nulls elsewhere, run on the
        // thread pool, so its work runs off the main thread and the callback's thread can be
        // checked.
        new com.garmeria.esup.tasks.LoginTask(null, null, "device", login.getArguments().getString("ARG_AUTH_ROOT"), null, null,
                new com.garmeria.esup.tasks.LoginTask.LoginCallbacks() {
                    public void onLoginProgress(String message) {
                    }

                    public void onLoginCompleted(com.garmeria.esupcommon.contracts.User u, org.apache.http.cookie.Cookie c,
                                                 java.util.UUID s, java.util.List<com.garmeria.esupcommon.contracts.Permission> p) {
                    }

                    public void onLoginError(String message) {
                        // Records the thread the error callback runs on.
                        errorThreads.add(Thread.currentThread());
                    }
                }).executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR, "ali", "wrong");
        Screen.waitFor("the task's error", () -> !errorThreads.isEmpty());
        // The error must arrive on the main looper's thread.
        assertEquals(android.os.Looper.getMainLooper().getThread(), errorThreads.get(0));
    }

    /** Job 3: sara lacks the app's resource: no cartable. */
    @Test
    public void userWithoutTheAppPermissionGetsNoCartable() {
        MainActivity activity = login("sara", "sara123");
        // The refusal comes as a toast, and the login fragment stays.
        Screen.waitFor("the refusal", () -> "عدم دسترسی به نرم افزار".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Programs.shown(activity) instanceof LoginFragment);
    }

    /** Job 3: ali sees his cartable: 50 of his 60 tasks, the rest when he scrolls to the end. */
    @Test
    public void userWithThePermissionSeesHisCartablePageByPage() {
        MainActivity activity = login("ali", "ali123");
        Screen.waitFor("the cartable", () -> Programs.shown(activity) instanceof CartableFragment
                && Programs.shown(activity).getView() != null);
        android.view.View cartable = Programs.shown(activity).getView();
        TextView count = cartable.findViewById(R.id.tasks_count), total = cartable.findViewById(R.id.tasks_total_count);
        RecyclerView tasks = cartable.findViewById(R.id.tasks_recycler);
        // The first page brings 50 rows of the 60 in the total.
        Screen.waitFor("the first page", () -> "50".contentEquals(count.getText()));
        assertEquals("60", total.getText().toString());
        assertEquals(50, tasks.getAdapter().getItemCount());

        // Records each inserted range as a start and count pair, in order.
        java.util.List<Integer> inserted = new java.util.ArrayList<>();
        tasks.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int start, int itemCount) {
                inserted.add(start);
                inserted.add(itemCount);
            }
        });
        // Scrolling far past the end asks for the next page.
        tasks.scrollBy(0, 1000000);
        Screen.waitFor("the second page", () -> "60".contentEquals(count.getText()));
        // One insertion of 10 rows at 50 shows the second page was appended, not a reload of the
        // list.
        assertEquals("the second page's rows come in after the first's", java.util.Arrays.asList(50, 10), inserted);
        assertEquals(60, tasks.getAdapter().getItemCount());
        assertEquals("60", total.getText().toString());

        // a touched field filters the cartable on its value: ali has 12 tasks of the first task's workflow
        tasks.scrollToPosition(0);
        // Waits until the first row is bound again after the scroll to the top.
        Screen.waitFor("the top", () -> tasks.findViewHolderForAdapterPosition(0) != null);
        tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.WorkflowTitel).performClick();
        // Ali's 12 tasks of that workflow fit in one page, so count and total agree.
        Screen.waitFor("the filtered cartable", () -> "12".contentEquals(total.getText()) && "12".contentEquals(count.getText()));
        // The filter icon shows while the filter is set.
        assertTrue(cartable.findViewById(R.id.filter).isShown());

        // a second tap on the field removes its filter
        tap(tasks, R.id.WorkflowTitel);
        // Back to the whole cartable: 60 in all, 50 on the first page.
        Screen.waitFor("the whole cartable", () -> "60".contentEquals(total.getText()) && "50".contentEquals(count.getText()));
        assertFalse(cartable.findViewById(R.id.filter).isShown());

        // two fields filter together; the filter icon clears both
        tap(tasks, R.id.TaskTitel);
        Screen.waitFor("one field", () -> "9".contentEquals(total.getText()));
        // BizCode narrows the 9 TaskTitel rows to 1, so both fields apply at once.
        tap(tasks, R.id.BizCode);
        Screen.waitFor("two fields", () -> "1".contentEquals(total.getText()) && "1".contentEquals(count.getText()));
        // The filter icon clears both fields' filters together.
        cartable.findViewById(R.id.filter).performClick();
        Screen.waitFor("no filter", () -> "60".contentEquals(total.getText()) && "50".contentEquals(count.getText()));

        // a filter cleared while its page still loads: the whole cartable, not the filtered rows
        tap(tasks, R.id.WorkflowTitel);
        // Cleared at once, before the filtered page has come back.
        cartable.findViewById(R.id.filter).performClick();
        // 50 rows confirm the late filtered answer did not replace the whole cartable's first
        // page.
        Screen.waitFor("no filter", () -> "60".contentEquals(total.getText()) && "50".contentEquals(count.getText())
                && tasks.getAdapter().getItemCount() == 50);

        // pulled down, the cartable reloads from its first page
        tasks.scrollBy(0, 1000000);
        // The second page is loaded first, so the reload must bring 60 rows back to 50.
        Screen.waitFor("the second page", () -> "60".contentEquals(count.getText()));
        tasks.scrollToPosition(0);
        Screen.waitFor("the top", () -> tasks.findViewHolderForAdapterPosition(0) != null);
        pullToRefresh(cartable.findViewById(R.id.refresh_layout));
        // The reload keeps only the first page of 50.
        Screen.waitFor("the reload", () -> "50".contentEquals(count.getText()) && tasks.getAdapter().getItemCount() == 50);
    }

    /** Job 3: a where clause in the app's settings filters the cartable from its first load. */
    @Test
    public void theSettingsWhereClauseFiltersTheFirstLoad() throws Exception {
        // AppUtil is asked for a config value first, so its settings are in place before
        // reflection edits them.
        com.garmeria.common.AppUtil.getConfig(org.robolectric.RuntimeEnvironment.getApplication(), "setting.app.id");
        // AppUtil's private static settings are reached by reflection to add the where clause key.
        java.lang.reflect.Field settings = com.garmeria.common.AppUtil.class.getDeclaredField("settings");
        settings.setAccessible(true);
        java.util.Properties properties = (java.util.Properties) settings.get(null);
        // Two conditions that together leave one task, the row of code 1-1-100-1-0-0-0.
        properties.setProperty("setting.debug.tasks.where_clause", "TaskTitel='بازدید کارشناس' and BizCode='1-1-100-1-0-0-0'");
        try {
            MainActivity activity = login("ali", "ali123");
            Screen.waitFor("the filtered cartable", () -> Programs.shown(activity) instanceof CartableFragment
                    && "1".contentEquals(((TextView) activity.findViewById(R.id.tasks_total_count)).getText()));
            assertTrue(activity.findViewById(R.id.filter).isShown());
        } finally {
            // Removed in finally because the settings are static and would otherwise filter later
            // tests' cartables.
            properties.remove("setting.debug.tasks.where_clause");
        }
    }

    private static void tap(RecyclerView tasks, int field) {
        // tap always uses the first row, after scrolling to the top and waiting for that row to be
        // bound.
        tasks.scrollToPosition(0);
        Screen.waitFor("the top", () -> tasks.findViewHolderForAdapterPosition(0) != null);
        tasks.findViewHolderForAdapterPosition(0).itemView.findViewById(field).performClick();
    }

    /** Drags the list down from its top as a finger does; the spinner's animation, not drawn here, ends in the listener. */
    static void pullToRefresh(android.view.View view) {
        android.support.v4.widget.SwipeRefreshLayout layout = (android.support.v4.widget.SwipeRefreshLayout) view;
        // Event times start from the current uptime and grow with the finger's position.
        long t = android.os.SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 40-pixel steps from y 40 to 1200, far enough to start a refresh, as the
        // assertion below checks.
        for (int y = 40; y <= 1200; y += 40)
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1300, android.view.MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue("the pull shows the spinner", layout.isRefreshing());
        try {
            // The layout's listener is private, so reflection fetches it and onRefresh is called
            // directly.
            java.lang.reflect.Field listener = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            // Any reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Fills both login fields; an empty string leaves a field blank.
     */
    private static void type(LoginFragment login, String username, String password) {
        ((EditText) login.getView().findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.getView().findViewById(R.id.editTextPassword)).setText(password);
    }

    /**
     * Launches the app, chooses the config, types the credentials and presses the login button; it
     * does not wait for the outcome.
     */
    private static MainActivity login(String username, String password) {
        MainActivity activity = Programs.launch(MainActivity.class);
        Programs.chooseConfig();
        LoginFragment login = Programs.loginScreen(activity);
        type(login, username, password);
        Screen.click(login.getView(), "ورود");
        return activity;
    }
}
