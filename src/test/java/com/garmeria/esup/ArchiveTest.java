/*
 * Drives the archive screens of a cartable row under Robolectric, with the app talking to
 * StandInServer, which also records the download forms and archive log lines the tests inspect.
 * Each test logs ali in with cartable(), finds a row by its business code with archiveIcon, then
 * clicks or long-presses the row's archive icon and builds the started activity from the intent
 * Programs.assertStarted returns. Screen.waitFor polls each asynchronous step until it shows.
 * playDownloadService does a download's work as the platform service would, and clickMenu chooses
 * options-menu items by title.
 */
package com.garmeria.esup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.archive.ArchiveGroupActivity;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.esup.fragments.CartableFragment;
import com.garmeria.esupcommon.activities.ArchiveActivity;
import com.garmeria.esupcommon.adapters.ArchiveGalleryAdapter;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The archive of a cartable row: its icon (archive.ArchiveGroupActivity) and its long press (esupcommon ArchiveActivity). */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    /** ali's first three tasks: two codes with an archive, one without. */
    private static final String GROUPS = "1-1-100-1-0-0-0", GALLERY = "1-2-137-2-0-0-0", NO_ARCHIVE = "1-3-174-3-0-0-0";

    /** Job 1: groups with counts, a group's grid, an image's pager, its download unzipped and offered to open. */
    @Test
    public void archiveIconShowsGroupsImagesAndOpensADownloadedFile() throws Exception {
        // as on a device, the public folders (Download) are in the external storage (Robolectric keeps them apart)
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(null).toPath());
        MainActivity main = cartable();
        archiveIcon(main, GROUPS).performClick();
        // The activity is built from the intent the click started, so it receives the extras the
        // cartable put in it.
        ArchiveGroupActivity groups = Robolectric.buildActivity(ArchiveGroupActivity.class,
                Programs.assertStarted(main, ArchiveGroupActivity.class)).setup().get();
        // The group list is the activity's content view itself, the first child of
        // android.R.id.content.
        ListView list = (ListView) ((ViewGroup) groups.findViewById(android.R.id.content)).getChildAt(0);
        // The groups load asynchronously; the four rows are the all-documents row and three
        // groups.
        Screen.waitFor("the groups", () -> list.getAdapter() != null && list.getChildCount() == 4);
        // The first row's 5 is the sum of the groups' counts, 2 + 2 + 1.
        assertEquals(Arrays.asList("همه اسناد (5)", "سند مالکیت (2)", "نقشه معماری (2)", "پروانه ساختمانی (1)"), Screen.texts(list));

        // Position 2 is the third row, a group of 2 images, which matches the two names passed on.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = Programs.assertStarted(groups, com.garmeria.archive.ArchiveActivity.class);
        assertEquals(Arrays.asList("1002", "1005"), intent.getStringArrayListExtra("arg_image_names"));
        com.garmeria.archive.ArchiveActivity archive = Robolectric.buildActivity(com.garmeria.archive.ArchiveActivity.class, intent).setup().get();
        GridView grid = archive.findViewById(com.garmeria.archive.R.id.grid);
        Screen.waitFor("the grid", () -> grid.getChildCount() == 2);
        // Clicking grid position 1, image 1005, opens the pager fragment in the platform fragment
        // manager.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Screen.waitFor("the pager", () -> archive.getFragmentManager().findFragmentByTag("pager_tag") != null
                && archive.getFragmentManager().findFragmentByTag("pager_tag").getView() != null);

        clickMenu(archive, "دانلود");
        DownloadManager downloads = (DownloadManager) archive.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(downloads);
        // The menu item enqueues one request with the download manager.
        Screen.waitFor("the download", () -> shadow.getRequestCount() == 1);
        // The last form the server received must carry the logged-in user's id and name.
        java.util.Map<String, String> form = StandInServer.downloadForms().get(StandInServer.downloadForms().size() - 1);
        assertEquals(Arrays.asList("a1111111-1111-4111-8111-111111111111", "ali"), Arrays.asList(form.get("NIdUser"), form.get("UserName")));
        // The shadow's request ids are not known here, so the first non-null one is searched for
        // from 0 upward.
        long id = 0;
        while (shadow.getRequest(id) == null) id++;
        playDownloadService(archive, shadow, id);

        // The completion broadcast makes the app extract the file and start a view intent for it.
        Screen.waitFor("the file offered", () -> shadowOf(archive).peekNextStartedActivity() != null);
        Intent view = shadowOf(archive).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent offers the extracted image through the file provider, named after image
        // 1005, the one the pager showed.
        assertEquals("content://com.garmeria.esup.fileProvider/archive_downloads/1005.png", view.getDataString());
        assertEquals("استخراج فایل با موفقیت انجام شد", ShadowToast.getTextOfLatestToast());
        File archiveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Archive");
        // Only the extracted image is in Download/Archive afterwards.
        assertEquals(Arrays.asList("1005.png"), Arrays.asList(archiveDir.list()));

        // a second download from the pager is handled once (one receiver): no second unzip of the same zip
        ((ViewPager) archive.getFragmentManager().findFragmentByTag("pager_tag").getView()
                .findViewById(com.garmeria.archive.R.id.pager)).setCurrentItem(0);
        // Cleared so the toasts counted below come from the second download alone.
        ShadowToast.reset();
        clickMenu(archive, "دانلود");
        Screen.waitFor("the second download", () -> shadow.getRequestCount() == 2);
        long second = id + 1;
        while (shadow.getRequest(second) == null) second++;
        playDownloadService(archive, shadow, second);
        Screen.waitFor("the second file offered", () -> shadowOf(archive).peekNextStartedActivity() != null);
        // Pager item 0 is image 1002, so the second file offered is that image.
        assertEquals("content://com.garmeria.esup.fileProvider/archive_downloads/1002.png",
                shadowOf(archive).getNextStartedActivity().getDataString());
        // An always-true wait stands as a short pause before the toasts are counted.
        Screen.waitFor("a moment", () -> true);
        // Exactly two toasts come from the second download, one of them the extraction message.
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.showedToast("استخراج فایل با موفقیت انجام شد"));
    }

    /** Job 2: long press: groups, a group's gallery, an image's pager (its view logged), its full size; back to the cartable. */
    @Test
    public void archiveLongPressShowsGalleryPagerAndFullImageAndBackLeadsOut() {
        MainActivity main = cartable();
        // A long press opens the esupcommon ArchiveActivity rather than the archive package's
        // group screen.
        archiveIcon(main, GALLERY).performLongClick();
        ArchiveActivity archive = Robolectric.buildActivity(ArchiveActivity.class,
                Programs.assertStarted(main, ArchiveActivity.class)).setup().get();
        // Waits until the recycler exists and shows the three group rows.
        Screen.waitFor("the groups", () -> recycler(archive) != null && recycler(archive).getChildCount() == 3);
        RecyclerView recycler = recycler(archive);
        List<String> groups = Screen.texts(recycler);
        // Compared as sets, so the test does not fix the order of the groups.
        assertEquals(new HashSet<>(Arrays.asList("همه اسناد", "گزارش بازدید", "صورتجلسه کمیسیون")), new HashSet<>(groups));

        // The row is found by its text, wherever it sits.
        recycler.getChildAt(groups.indexOf("گزارش بازدید")).performClick();
        // The same recycler switches to the gallery adapter, showing the group's three images.
        Screen.waitFor("the gallery", () -> recycler.getAdapter() instanceof ArchiveGalleryAdapter && recycler.getChildCount() == 3);
        // The count of log lines before the tap, so the one line the view adds sits at index
        // logged.
        int logged = StandInServer.archiveLogLines().size();
        recycler.getChildAt(2).performClick();
        Screen.waitFor("the pager", () -> archive.getSupportFragmentManager().findFragmentByTag("gallery_pager") != null
                && archive.getSupportFragmentManager().findFragmentByTag("gallery_pager").getView() != null);
        Screen.waitFor("the view logged", () -> StandInServer.archiveLogLines().size() == logged + 1);
        JsonObject line = StandInServer.archiveLogLines().get(logged);
        // The logged line names the file, the row's business code and the user.
        assertEquals(2004, line.get("NidFile").getAsInt());
        assertEquals(GALLERY, line.get("BizCode").getAsString());
        assertEquals("ali", line.get("UserName").getAsString());

        ViewPager pager = archive.getSupportFragmentManager().findFragmentByTag("gallery_pager").getView()
                .findViewById(com.garmeria.esupcommon.R.id.gallery_viewPager);
        // The pager opens on the tapped third image.
        assertEquals(2, pager.getCurrentItem());
        ImageView page = (ImageView) pager.getChildAt(pager.getChildCount() - 1);
        page.performClick();
        Screen.waitFor("the full size image", () -> archive.getSupportFragmentManager().findFragmentByTag("FullSizeImage") != null
                && ((ImageView) archive.getSupportFragmentManager().findFragmentByTag("FullSizeImage").getView()
                .findViewById(com.garmeria.esupcommon.R.id.image)).getDrawable() != null);
        // The full-size fragment's drawable must be 1024 pixels wide in intrinsic size.
        assertEquals(1024, ((ImageView) archive.getSupportFragmentManager().findFragmentByTag("FullSizeImage").getView()
                .findViewById(com.garmeria.esupcommon.R.id.image)).getDrawable().getIntrinsicWidth());

        // Each back press pops one level: the full-size image, then the pager, then the gallery
        // back to the groups.
        back(archive);
        assertEquals(null, archive.getSupportFragmentManager().findFragmentByTag("FullSizeImage"));
        back(archive);
        assertEquals(null, archive.getSupportFragmentManager().findFragmentByTag("gallery_pager"));
        assertTrue(recycler.getAdapter() instanceof ArchiveGalleryAdapter);
        back(archive);
        assertTrue(recycler.getAdapter() instanceof com.garmeria.esupcommon.adapters.ArchiveGroupAdapter);
        assertTrue(!archive.isFinishing());
        // Only the fourth press, from the group list, closes the activity.
        back(archive);
        assertTrue(archive.isFinishing());
    }

    /** Job 3: a code without an archive: both the icon and the long press (turned meanwhile) give the message once and close, the cartable stays. */
    @Test
    public void codeWithoutAnArchiveGivesTheMessage() throws Exception {
        MainActivity main = cartable();
        // Clicking the icon of a row whose code has no archive still starts the group screen.
        archiveIcon(main, NO_ARCHIVE).performClick();
        ArchiveGroupActivity groups = Robolectric.buildActivity(ArchiveGroupActivity.class,
                Programs.assertStarted(main, ArchiveGroupActivity.class)).setup().get();
        // The screen closes itself after the archive code cannot be fetched.
        Screen.waitFor("the message", () -> groups.isFinishing());
        assertEquals("خطا در دریافت کد آرشیو", ShadowToast.getTextOfLatestToast());

        // Cleared so the long-press path's toasts are counted on their own.
        ShadowToast.reset();
        archiveIcon(main, NO_ARCHIVE).performLongClick();
        Intent started = Programs.assertStarted(main, ArchiveActivity.class);
        // This first instance is destroyed while its request for the archive code may still be
        // running, as a rotation would do.
        Robolectric.buildActivity(ArchiveActivity.class, started).create().destroy(); // turned while the code is asked for
        ArchiveActivity gallery = Robolectric.buildActivity(ArchiveActivity.class, started).setup().get();
        Screen.waitFor("the message", () -> gallery.isFinishing());
        // Gives the destroyed instance's request time to answer and then one more pass for its
        // callback; that answer must add no toast.
        Thread.sleep(500);
        Screen.waitFor("the old screen's answer", () -> true);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("خطا در دریافت کد آرشیو", ShadowToast.getTextOfLatestToast());
        // The failure leaves the main activity on its cartable.
        assertTrue(Programs.shown(main) instanceof CartableFragment);
    }

    /** The back key, pressed and let go. */
    private static void back(android.app.Activity activity) {
        // A down event and an up event, as a real key press sends both.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screen.waitFor("the back key handled", () -> true);
    }

    private static RecyclerView recycler(ArchiveActivity archive) {
        return archive.findViewById(com.garmeria.esupcommon.R.id.gallery_recycler);
    }

    /** What Android's download service does: fetch the URL to the destination, mark it done, say so. */
    private static void playDownloadService(Context context, ShadowDownloadManager shadow, long id) throws Exception {
        DownloadManager.Request request = shadow.getRequest(id);
        // The shadow keeps the request's source URI and destination file URI.
        Uri source = shadowOf(request).getUri(), destination = shadowOf(request).getDestination();
        try (InputStream in = new URL(source.toString()).openStream();
             FileOutputStream out = new FileOutputStream(new File(destination.getPath()))) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the copy.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        }
        // Marked successful so that a status query on the download sees it done.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Sent through the application context with the request's id, as the platform's completion
        // broadcast carries it.
        context.getApplicationContext().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
    }

    /** Opens the activity's options menu and chooses the item with the title. */
    private static void clickMenu(android.app.Activity activity, String title) {
        // The PopupMenu only supplies an empty Menu; onCreatePanelMenu fills it as the activity
        // would fill its options panel.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (title.contentEquals(item.getTitle())) {
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
                return;
            }
        }
        // A title with no matching item fails the test here instead of clicking nothing.
        throw new AssertionError("no menu item " + title);
    }

    /** Logs ali in and waits for his cartable. */
    private static MainActivity cartable() {
        MainActivity activity = Programs.openCartable("ali", "ali123");
        return activity;
    }

    /** The archive icon of the cartable row of the code, scrolled to. */
    private static View archiveIcon(MainActivity activity, String bizCode) {
        RecyclerView tasks = Programs.shown(activity).getView().findViewById(R.id.tasks_recycler);
        // A one-element array lets the polling lambda hand back the row it finds.
        View[] row = new View[1];
        Screen.waitFor("the row of " + bizCode, () -> {
            // Only rows the RecyclerView has laid out are children, so each poll scans only those.
            for (int i = 0; i < tasks.getChildCount(); i++)
                if (bizCode.contentEquals(((TextView) tasks.getChildAt(i).findViewById(R.id.BizCode)).getText()))
                    row[0] = tasks.getChildAt(i);
            // When the row is not among them, the list scrolls by one row height and the next poll
            // looks again.
            if (row[0] == null && tasks.getChildCount() > 0)
                tasks.scrollBy(0, tasks.getChildAt(0).getHeight());
            return row[0] != null;
        });
        return row[0].findViewById(R.id.archive);
    }
}
