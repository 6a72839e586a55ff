/*
 * Drives the app end to end under Robolectric against the server at 127.0.0.1. Every test first
 * logs in through a freshly launched MainActivity and lands on the cartable, then works a toolbar
 * action, a tapped row value or an opened task, and checks what the server's answers put on
 * screen. The static helpers at the end share no state: each acts on the activity, view or dialog
 * it is given, and most block in Screen.waitFor, because the app finishes its loads after the tap
 * returns. A step that moves a task (assign, back, send) is checked from both sides: after a pull
 * to refresh the acting user's cartable no longer lists it, and a new login as the receiver finds
 * it.
 */
package com.garmeria.esup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.esup.activity.ReportActivity;
import com.garmeria.esup.activity.SettingsActivity;
import com.garmeria.esup.fragments.CartableFragment;
import com.garmeria.esup.fragments.LoginFragment;
import com.garmeria.esup.fragments.SearchFragment;
import com.garmeria.esup.fragments.TaskFragment;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The cartable's search and settings, and a task's steps (detail, reports, comments, forms, assign, back, send). */
@RunWith(RobolectricTestRunner.class)
public class EsupTaskStepsTest {

    /** Job 2: the search's fields make the where clause that filters the cartable; an empty search leaves it whole. */
    @Test
    public void searchFiltersTheCartableAndAnEmptySearchLeavesItWhole() {
        // login returns only once the cartable shows a nonzero count; ali's whole cartable totals
        // 60 here.
        MainActivity activity = login("ali", "ali123");
        TextView total = activity.findViewById(R.id.tasks_total_count);
        // The total is filled in when the load ends, so the test waits on its text rather than
        // reading it at once.
        Screen.waitFor("the cartable", () -> "60".contentEquals(total.getText()));

        // search fills the workflow and task title fields and presses search, but it returns as
        // soon as the cartable fragment is back, not once it has reloaded, hence the wait that
        // follows.
        search(activity, "گواهی پایان کار", "تایید نهایی");
        // Both counts must read 4, so the filter changes the total as well as the rows listed.
        Screen.waitFor("the filtered cartable", () -> "4".contentEquals(total.getText())
                && "4".contentEquals(((TextView) activity.findViewById(R.id.tasks_count)).getText()));
        // The filter view stays up while any term is in force.
        assertTrue(activity.findViewById(R.id.filter).isShown());

        // Two empty fields add no term, so the clause is empty, the total returns to 60 and the
        // filter view hides.
        search(activity, "", "");
        Screen.waitFor("the whole cartable", () -> "60".contentEquals(total.getText()));
        assertFalse(activity.findViewById(R.id.filter).isShown());

        // a quote in a value is doubled, so the clause stays two terms for the cartable to split
        search(activity, "O'Neil", "تایید نهایی");
        // Zero rows with the filter view still shown: the clause applies and matches nothing,
        // which is told apart from an unfiltered cartable by the view.
        Screen.waitFor("the empty cartable", () -> "0".contentEquals(total.getText()) && activity.findViewById(R.id.filter).isShown());
        // Programs.shown returns the fragment on top, here the cartable, whose getTasksWhereClause
        // is the exact text it filters with; each term begins with a space and "and".
        assertEquals(" and WorkflowTitel='O''Neil' and TaskTitel='تایید نهایی'", ((CartableFragment) Programs.shown(activity)).getTasksWhereClause());

        // "and" inside a value is no joint of the clause
        search(activity, "Grand and Sand", "");
        Screen.waitFor("the empty cartable", () -> "0".contentEquals(total.getText()) && activity.findViewById(R.id.filter).isShown());
        // The empty task field adds no term, leaving only the workflow term.
        assertEquals(" and WorkflowTitel='Grand and Sand'", ((CartableFragment) Programs.shown(activity)).getTasksWhereClause());
    }

    /** Job 3: a tapped value with a quote filters the cartable on that value. */
    @Test
    public void aTappedValueWithAQuoteFiltersOnIt() {
        // mina's cartable holds the row whose requester value contains a quote.
        MainActivity activity = login("mina", "mina123");
        // row scrolls through the list until the row with that work item number is bound; tapping
        // its ProcRequester value rather than the task icon filters on the value.
        row(activity, "1402000400").findViewById(R.id.ProcRequester).performClick(); // O'Neil
        // Exactly one row listed and a total of one, so the filter matched the value with its
        // quote intact.
        Screen.waitFor("the filtered cartable", () -> "1".contentEquals(((TextView) activity.findViewById(R.id.tasks_count)).getText())
                && "1".contentEquals(((TextView) activity.findViewById(R.id.tasks_total_count)).getText()));
    }

    /** Job 10: a long press on the logo shows the loaded config's names and values. */
    @Test
    public void longPressOnTheLogoShowsTheConfig() {
        MainActivity activity = login("ali", "ali123");
        // A long click on the logo starts SettingsActivity.
        activity.findViewById(R.id.logo).performLongClick();
        // Robolectric only records a started activity, so the returned intent is used below to
        // build and set up SettingsActivity by hand.
        Intent intent = Programs.assertStarted(activity, SettingsActivity.class);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Screen.texts gathers the window's texts in view order, so each setting's name is
        // followed by its value.
        List<String> texts = Screen.texts(settings.getWindow().getDecorView());
        // The first entry is the authentication setting with its URL on the loopback server.
        assertEquals(java.util.Arrays.asList("setting.root.authentication", "http://127.0.0.1/AuthenticationService/"), texts.subList(0, 2));
        // The settings list is the first child of the content root.
        ListView list = (ListView) ((android.view.ViewGroup) settings.findViewById(android.R.id.content)).getChildAt(0);
        // One list row per entry, so the row count equals the length of the loaded config JSON.
        assertEquals(com.garmeria.esupcommon.EsupFactory.getConfigJson().length(), list.getAdapter().getCount());
    }

    /** Jobs 3 and 4: the task's header, its buttons as its info allows, its tabs; a report opens the viewer's page for it. */
    @Test
    public void taskShowsItsInfoAndAReportOpensTheViewerPage() throws Exception {
        MainActivity activity = login("ali", "ali123");
        // openTask taps the row's task icon, checks the opened work item number and waits until
        // the task's info has loaded.
        View task = openTask(activity, "1402000100");
        // The header joins the workflow title and the task title with " _ ".
        assertEquals("صدور پروانه ساختمانی _ بازدید کارشناس", text(task, R.id.WorkflowTitel_TaskTitel));
        assertEquals("1-1-100-1-0-0-0", text(task, R.id.BizCode));
        assertTrue("assign: the state has other holders", task.findViewById(R.id.assign).isShown());
        assertFalse("back: the first state has none", task.findViewById(R.id.back).isShown());
        assertTrue("send: not the end state", task.findViewById(R.id.send).isShown());
        // containsAll rather than equals, since the task view's texts also hold the header, codes
        // and other labels besides the tab titles.
        List<String> tabs = Screen.texts(task);
        assertTrue(tabs.toString(), tabs.containsAll(java.util.Arrays.asList(
                "برگه بازدید", "صورتحساب عوارض", "مدارک مالکیت کامل است", "فرم بازدید میدانی", "فرم مشخصات ملک")));

        // clickItem builds row 0 through the list's adapter, clicks it and idles the main looper
        // so the click's work runs before the check.
        clickItem(activity.findViewById(R.id.reports), 0);
        Intent intent = Programs.assertStarted(activity, ReportActivity.class);
        ReportActivity report = Robolectric.buildActivity(ReportActivity.class, intent).setup().get();
        // The shadow of the WebView records the last URL it was asked to load.
        String url = shadowOf((android.webkit.WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl();
        // Only the prefix is checked: the viewer path, the report path, then ReportParameter as
        // name;value pairs joined by commas, of which the first two are fixed here.
        assertTrue(url, url.startsWith("http://127.0.0.1/ReportViewer/View?ReportPath=/Reports/Permit/VisitSheet&ReportParameter="
                + "NidProc;e865b251-5a69-49e1-ba1a-46a40abee650,District;1,"));
        // The page is fetched straight from the local server to check what that URL serves.
        try (InputStream in = new URL(url).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so next returns the whole
            // stream as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The page must carry the report title and the work item number together.
            assertTrue(page, page.contains("<h1>برگه بازدید</h1>") && page.contains("1402000100"));
        }
    }

    /** Job 5: a comment is stored and the list shows it after the reload; an empty one is refused with the code's error. */
    @Test
    public void anAddedCommentComesBackWithTheTask() {
        MainActivity activity = login("ali", "ali123");
        View task = openTask(activity, "1402000101");
        // comment taps add_comment, waits for the dialog whose send button has that text, types
        // into the dialog's first EditText and presses send.
        comment(task, "نقشه با وضع موجود مطابقت دارد");
        // The list reloads after the save, so the text appears only once it was stored and read
        // back.
        Screen.waitFor("the comment in the list", () -> Screen.texts(activity.findViewById(R.id.comments)).contains("نقشه با وضع موجود مطابقت دارد"));
        // The comment's author line starts with the username of the one who wrote it.
        assertTrue(Screen.texts(activity.findViewById(R.id.comments)).contains("ali علی محمدی / منطقه 1"));

        // An empty comment goes through the same dialog and is refused.
        comment(task, "");
        Screen.waitFor("the error", () -> "خطا در ثبت توضیحات".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one row: the refused comment added nothing to the list.
        assertEquals("still the one comment", 1, ((ListView) activity.findViewById(R.id.comments)).getAdapter().getCount());
    }

    /** Job 6: a form of the sc module starts that module; any other form gets the code's "module not found". */
    @Test
    public void aFormOpensItsModuleElseModuleNotFound() {
        MainActivity activity = login("ali", "ali123");
        openTask(activity, "1402000100");
        // The first form belongs to the sc module.
        clickItem(activity.findViewById(R.id.forms), 0);
        // getNextStartedActivity hands back the recorded intent without running the activity.
        Intent module = shadowOf(activity).getNextStartedActivity();
        // The intent names the module's activity by class name and carries the form's id under
        // ARG_FORM_ID.
        assertEquals("com.garmeria.esup.module.sc.activities.MainActivity", module.getComponent().getClassName());
        assertEquals("77d7602c-2c6b-4ed4-b49f-ef83f3098763", module.getStringExtra("ARG_FORM_ID"));

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as on a device: only declared activities start
        // The second form's activity is not declared, so with checkActivities on its start fails
        // and the app's toast follows.
        clickItem(activity.findViewById(R.id.forms), 1);
        assertEquals("ماژول یافت نشد", ShadowToast.getTextOfLatestToast());
    }

    /** Job 7: assigned to mina, the task leaves reza's cartable and is in mina's. */
    @Test
    public void anAssignedTaskMovesToTheReceiversCartable() {
        MainActivity activity = login("reza", "reza123");
        View task = openTask(activity, "1402000300");
        // assign opens a dialog listing the state's other holders.
        task.findViewById(R.id.assign).performClick();
        // Screen.dialog returns the dialog now showing.
        Dialog dialog = Screen.dialog();
        Spinner receivers = dialog.findViewById(R.id.receivers);
        assertEquals(2, receivers.getCount()); // ali and mina: the state's other holders
        // Position 1 is mina, whose cartable is checked at the end.
        receivers.setSelection(1);
        ((EditText) dialog.findViewById(R.id.comment)).setText("برای بررسی");
        // The comment typed above goes with the assignment.
        dialog.findViewById(R.id.submit).performClick();
        // The success toast marks the server's answer; only then is the cartable checked.
        Screen.waitFor("the assignment", () -> "ارجاع موفق به گیرنده".equals(ShadowToast.getTextOfLatestToast()));
        // assertGone returns to the cartable, pulls to refresh and checks that no row has this
        // work item number.
        assertGone(activity, "1402000300");

        // A new launch and login as mina reads the server's state, where the task now sits.
        MainActivity mina = login("mina", "mina123");
        // rowText fails with the number if the row is missing, else returns the workflow title of
        // that row.
        assertEquals("تمدید پروانه", rowText(mina, "1402000300", R.id.WorkflowTitel));
    }

    /** Job 8: the back list is the process's earlier step; sent back, the task returns to it, with its holder. */
    @Test
    public void aTaskSentBackReturnsToTheChosenStep() {
        MainActivity activity = login("reza", "reza123");
        View task = openTask(activity, "1402000301");
        // The back dialog opens before its step list has loaded, so the wait asks for the states
        // spinner too.
        task.findViewById(R.id.back).performClick();
        Screen.waitFor("the steps", () -> Screen.dialog() != null && Screen.dialog().findViewById(R.id.states) != null);
        Dialog dialog = Screen.dialog();
        Spinner states = dialog.findViewById(R.id.states);
        // Exactly one earlier step in the process.
        assertEquals(1, states.getCount());
        // Each step is listed as its date and time followed by the task title.
        assertTrue(Screen.texts(dialog.getWindow().getDecorView()).contains("1402/09/05 10:15 بازدید کارشناس"));
        // Submitted as is: the one step is already selected.
        dialog.findViewById(R.id.submit).performClick();
        Screen.waitFor("the send back", () -> "بازگشت موفق به مرحله".equals(ShadowToast.getTextOfLatestToast()));
        assertGone(activity, "1402000301");

        MainActivity mina = login("mina", "mina123");
        // mina finds the task under the earlier step's title, as its holder there.
        assertEquals("بازدید کارشناس", rowText(mina, "1402000301", R.id.TaskTitel));
    }

    /** Job 9: the answers lead from question to question, then to the receivers; CreateTask sends the task on. */
    @Test
    public void sendAnswersTheQuestionsThenCreatesTheNextTask() {
        MainActivity activity = login("reza", "reza123");
        View task = openTask(activity, "1402000302");
        // send opens a chain of question dialogs, one per question.
        task.findViewById(R.id.send).performClick();
        // answer waits for the dialog holding the question, selects position 1 and waits until the
        // dialog closes on the reply.
        answer("نتیجه بازدید", 1);
        answer("نوع مغایرت", 1); // قابل اصلاح: the plan check, held by mina or reza
        // ticked, then unticked: no receiver, so the send is refused and the task stays
        Screen.waitFor("the receivers", () -> Screen.dialog() != null && Screen.dialogTexts().contains("مینا صالحی"));
        Dialog dialog = Screen.dialog();
        // Ticked and then unticked, the receiver is left out, which is the case under test.
        tick(dialog, "مینا صالحی", true);
        tick(dialog, "مینا صالحی", false);
        // Sending with nobody ticked must be refused.
        dialog.findViewById(R.id.btn_send).performClick();
        Screen.waitFor("the refusal", () -> "خطا در ارسال".equals(ShadowToast.getTextOfLatestToast()));
        // Still on the task screen: the refusal did not leave the task.
        assertTrue(Programs.shown(activity) instanceof TaskFragment);

        // A second press starts the questions again from the first, so both answers are given
        // anew.
        task.findViewById(R.id.send).performClick();
        answer("نتیجه بازدید", 1);
        answer("نوع مغایرت", 1);
        // send checks the next step's title, ticks mina, waits for her details and presses send.
        send(activity, "مینا صالحی", "بررسی نقشه معماری");
        // The success toast carries an id matched as a substring; String.valueOf turns a missing
        // toast into "null" instead of failing on a null.
        Screen.waitFor("the sent task", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("d6396151-1b05-4834-8fc4-9eac8a2c37dc"));
        // With the task sent on, reza's refreshed cartable no longer lists it.
        assertGone(activity, "1402000302");

        MainActivity mina = login("mina", "mina123");
        // mina holds it under the next step's title.
        assertEquals("بررسی نقشه معماری", rowText(mina, "1402000302", R.id.TaskTitel));
    }

    /** Job 9: with the police checks set, they pass for a sealed and confirmed process and the send goes on; else it stops. */
    @Test
    public void policeChecksRunFirstAndAFailingOneStopsTheSend() throws Exception {
        MainActivity activity = login("reza", "reza123");
        View task = openTask(activity, "1402000304");
        task.findViewById(R.id.assign).performClick(); // with checks set, the code refuses to assign
        // The toast is read at once: the refusal is shown before any call.
        assertEquals("توابع اعتبارسنجی یافت نشد", ShadowToast.getTextOfLatestToast());
        // With checks set, send runs them first and shows no questions while one fails.
        task.findViewById(R.id.send).performClick();
        // showedToast looks through every toast shown so far, not only the latest, since the two
        // errors follow each other.
        Screen.waitFor("the check's error", () -> ShadowToast.showedToast("خطا! ابتدا باید پلمب انجام شود."));
        Screen.waitFor("the last check", () -> ShadowToast.showedToast("خطا! آخرین دستور پلمب تایید نشده است"));
        // settle lets half a second of wall time pass so a late dialog has had its chance to show
        // before the negative checks.
        settle();
        // Either no dialog at all or one without the receivers list.
        assertTrue("no send dialog", Screen.dialog() == null || Screen.dialog().findViewById(R.id.rv_users) == null);
        // kartablSends reopens the task and counts the kartabl values kept on it; none, since no
        // check passed.
        assertEquals("no police cartable send", 0, kartablSends(activity, "1402000304"));

        // Back to the cartable before opening the task whose process passes the checks.
        activity.getSupportFragmentManager().popBackStackImmediate();
        task = openTask(activity, "1402000303");
        task.findViewById(R.id.send).performClick();
        // The checks pass, so the receivers dialog opens.
        Screen.waitFor("the receivers", () -> Screen.dialog() != null && Screen.dialog().findViewById(R.id.rv_users) != null);
        settle();
        // Cancelled: the checks' side effect is counted without sending.
        Screen.dialog().findViewById(R.id.btn_cancel).performClick();
        // One press of send left exactly one kartabl value.
        assertEquals("one police cartable send a press", 1, kartablSends(activity, "1402000303"));
        // kartablSends reopened the task, so send is looked up again through the activity.
        activity.findViewById(R.id.send).performClick();
        // This time mina is ticked and the task goes on to the next step.
        send(activity, "مینا صالحی", "صدور گواهی");
        Screen.waitFor("the sent task", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("728eb894-86dd-4197-9a1b-31353a36c7bb"));
    }

    // ------------------------------------------------------------------ driving

    static MainActivity login(String username, String password) {
        // Programs.launch starts a new MainActivity for this login.
        MainActivity activity = Programs.launch(MainActivity.class);
        // The first screen is either a config list dialog or the login fragment with its view; the
        // wait accepts both.
        Screen.waitFor("the config list or the login", () -> Screen.dialogTexts().contains("انتخاب")
                || Programs.shown(activity) instanceof LoginFragment && Programs.shown(activity).getView() != null);
        // The config is picked only when the list shows.
        if (Screen.dialogTexts().contains("انتخاب"))
            Screen.clickInDialog("انتخاب");
        LoginFragment login = Programs.loginScreen(activity);
        ((EditText) login.getView().findViewById(R.id.editTextUsername)).setText(username);
        ((EditText) login.getView().findViewById(R.id.editTextPassword)).setText(password);
        // Screen.click presses the view with that text inside the login view.
        Screen.click(login.getView(), "ورود");
        // The wait ends only on the cartable with a nonzero count, so a user with an empty
        // cartable cannot log in through this helper.
        Screen.waitFor("the cartable", () -> Programs.shown(activity) instanceof CartableFragment
                && Programs.shown(activity).getView() != null
                && !"0".contentEquals(((TextView) activity.findViewById(R.id.tasks_count)).getText()));
        return activity;
    }

    private static void search(MainActivity activity, String workflow, String task) {
        ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_search, 0);
        Screen.waitFor("the search", () -> Programs.shown(activity) instanceof SearchFragment && Programs.shown(activity).getView() != null);
        View search = Programs.shown(activity).getView();
        ((EditText) search.findViewById(R.id.search_WorkflowTitel)).setText(workflow);
        ((EditText) search.findViewById(R.id.search_TaskTitel)).setText(task);
        search.findViewById(R.id.search).performClick();
        // Returns once the cartable is back on top; callers wait for the counts themselves.
        Screen.waitFor("the cartable", () -> Programs.shown(activity) instanceof CartableFragment);
    }

    /** The cartable row of the work item, scrolled into view. */
    private static View row(MainActivity activity, String workItem) {
        RecyclerView tasks = activity.findViewById(R.id.tasks_recycler);
        // RecyclerView binds only rows near the screen, so each position is scrolled to and waited
        // for before its view holder can be read.
        for (int i = 0; i < tasks.getAdapter().getItemCount(); i++) {
            tasks.scrollToPosition(i);
            // An effectively final copy of i for the lambda.
            int at = i;
            Screen.waitFor("row " + i, () -> tasks.findViewHolderForAdapterPosition(at) != null);
            View row = tasks.findViewHolderForAdapterPosition(i).itemView;
            // The row is matched on its work item number text.
            if (workItem.equals(text(row, R.id.NidWorkItem)))
                return row;
        }
        // null after every position was checked without a match; assertGone relies on it.
        return null;
    }

    private static String rowText(MainActivity activity, String workItem, int id) {
        View row = row(activity, workItem);
        // Fails with the work item number instead of a NullPointerException on a missing row.
        assertTrue(workItem + " is in the cartable", row != null);
        return text(row, id);
    }

    /** Taps the row's task icon and waits for the task's info. */
    private static View openTask(MainActivity activity, String workItem) {
        // The task icon, not the row's other values, opens the task screen.
        row(activity, workItem).findViewById(R.id.task).performClick();
        Screen.waitFor("the task", () -> Programs.shown(activity) instanceof TaskFragment && Programs.shown(activity).getView() != null);
        View task = Programs.shown(activity).getView();
        // Confirms that the task screen shows the tapped work item.
        assertEquals(workItem, text(task, R.id.NidWorkItem));
        // Loaded means no dialog is up, the comments list exists and send or assign is visible.
        Screen.waitFor("the task's info", () -> Screen.dialog() == null && activity.findViewById(R.id.comments) != null
                && (task.findViewById(R.id.send).isShown() || task.findViewById(R.id.assign).isShown()));
        return task;
    }

    /** Back in the cartable after a step, a pull to refresh no longer lists the task. */
    private static void assertGone(MainActivity activity, String workItem) {
        Screen.waitFor("the cartable", () -> Programs.shown(activity) instanceof CartableFragment);
        // EsupStartupTest.pullToRefresh drives the refresh layout's gesture to reload the
        // cartable.
        EsupStartupTest.pullToRefresh(activity.findViewById(R.id.refresh_layout));
        // Waits for a nonzero count, so the user must keep at least one other task after the step.
        Screen.waitFor("the reload", () -> !"0".contentEquals(((TextView) activity.findViewById(R.id.tasks_count)).getText()));
        assertTrue(workItem + " has left the cartable", row(activity, workItem) == null);
    }

    private static void comment(View task, String text) {
        task.findViewById(R.id.add_comment).performClick();
        // The comment dialog is known by its send button text.
        Screen.waitFor("the comment box", () -> Screen.dialogTexts().contains("ارسال"));
        ((EditText) Screen.editTexts(Screen.dialog().getWindow().getDecorView()).get(0)).setText(text);
        Screen.clickInDialog("ارسال");
    }

    /** Waits for the question and picks the answer at that position. */
    private static void answer(String question, int position) {
        Screen.waitFor("the question " + question, () -> Screen.dialogTexts().contains(question));
        Dialog dialog = Screen.dialog();
        Spinner answers = dialog.findViewById(R.id.spinner_ask);
        answers.setSelection(position);
        // The question's dialog closes when the reply to the answer comes, which is the signal
        // that the next dialog may follow.
        Screen.waitFor("the answer's reply", () -> !dialog.isShowing());
    }

    /** Waits for the receivers of the next step, ticks one and sends. */
    private static void send(MainActivity activity, String receiver, String nextStep) {
        // Waits for the dialog with the receivers list that also shows this receiver's name.
        Screen.waitFor("the receivers", () -> Screen.dialog() != null && Screen.dialog().findViewById(R.id.rv_users) != null
                && Screen.dialogTexts().contains(receiver));
        Dialog dialog = Screen.dialog();
        // txv_next shows the title of the step the task goes to.
        assertEquals(nextStep, text(dialog.getWindow().getDecorView(), R.id.txv_next));
        tick(dialog, receiver, true);
        // The user name compared is fixed as mina, so this helper fits only that receiver; the
        // wait also requires that no other dialog replaced this one.
        Screen.waitFor("the receiver's details", () -> "mina".equals(text(dialog.getWindow().getDecorView(), R.id.txv_user_name))
                && (Screen.dialog() == null || Screen.dialog() == dialog));
        // Send goes through the dialog kept above.
        dialog.findViewById(R.id.btn_send).performClick();
    }

    /** Opens the task anew: the kartabl values kept on it, one for each police cartable send of its process. */
    private static int kartablSends(MainActivity activity, String workItem) throws ReflectiveOperationException {
        // Back and open again, so taskInfo is reloaded from the server.
        activity.getSupportFragmentManager().popBackStackImmediate();
        openTask(activity, workItem);
        // taskInfo is a private field of BaseTaskFragment, read through reflection.
        java.lang.reflect.Field info = com.garmeria.esup.fragments.BaseTaskFragment.class.getDeclaredField("taskInfo");
        info.setAccessible(true);
        // The count is the length of the prop list in the task info's extended props.
        return ((com.garmeria.esupcommon.contracts.ClsTaskInfo) info.get(Programs.shown(activity))).getExtendedProp().getPropList().length;
    }

    private static void tick(Dialog dialog, String receiver, boolean checked) {
        RecyclerView users = dialog.findViewById(R.id.rv_users);
        // getChildCount covers only the rows laid out, so the receiver's row must be on screen.
        for (int i = 0; i < users.getChildCount(); i++)
            if (Screen.texts(users.getChildAt(i)).contains(receiver))
                ((CheckBox) users.getChildAt(i).findViewById(R.id.chbox)).setChecked(checked);
        // Idles the main looper so the checkbox's listeners finish before the caller reads the
        // result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void clickItem(ListView list, int position) {
        // The adapter builds a fresh row view for the click; the position is passed as the id as
        // well.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Runs the work the click posted on the main thread.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static void settle() {
        // Wall time half a second ahead of now.
        long end = System.currentTimeMillis() + 500;
        Screen.waitFor("a moment", () -> System.currentTimeMillis() > end);
    }

    private static String text(View root, int id) {
        // The view must be a TextView, else the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
