/*
 * Tests the saved-codes list shown by MainActivity's FeaturesFragment, and the help screen. After
 * a lookup, MainActivity is paused and resumed before the list is read, and the list then holds
 * the looked-up code as a Feature. Rename and delete go straight to the fragment's context-item
 * handler with hand-built menu items, and the deletion is checked against CitizenshipDbHelper. The
 * help test clicks the options item, then sets up HelpActivity from the started intent to read the
 * URL its WebView loaded.
 */
package com.garmeria.Criterion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.webkit.WebView;

import com.garmeria.Criterion.DataBase.CitizenshipDbHelper;
import com.garmeria.Programs;
import com.garmeria.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SavedCodesAndHelpTest {

    /**
     * Builds a menu item whose menu info is an AdapterContextMenuInfo with only the position set,
     * with no target view and id 0. From that position the fragment's handler can pick the row, as
     * if the row had been long-pressed.
     */
    static RoboMenuItem contextItem(int id, int position) {
        return new RoboMenuItem(id) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return new AdapterView.AdapterContextMenuInfo(null, position, 0);
            }
        };
    }

    /** Job 4: a found code is listed; it is renamed, reopened by a click, and deleted, after which its id finds no code. */
    @Test
    public void savedCodesAreListedRenamedReopenedAndDeleted() {
        ActivityController<MainActivity> controller = Programs.openCriterion();
        MainActivity main = controller.get();
        CodeLookupTest.lookUp(main, "1-2-3-4-0-0-0");
        // The list is read only after this pause and resume. At that point it holds the single
        // code stored by the lookup.
        controller.pause().resume();

        ListView list = main.findViewById(R.id.features);
        FeaturesFragment fragment = (FeaturesFragment) main.getSupportFragmentManager().findFragmentById(R.id.features_holder);
        assertEquals(1, list.getCount());
        assertEquals("1-2-3-4-0-0-0", ((Feature) list.getItemAtPosition(0)).getName());

        fragment.onContextItemSelected(contextItem(R.id.action_rename, 0));
        ((EditText) Screen.editTexts(Screen.dialog().getWindow().getDecorView()).get(0)).setText("خانه پدری");
        Screen.clickInDialog("تایید");
        assertEquals("خانه پدری", ((Feature) list.getItemAtPosition(0)).getName());

        // Simulates a tap on row 0. The intent that is started still carries the code, not the new
        // name, as mapcode.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent reopened = Programs.assertStarted(main, citizenship.class);
        assertEquals("1-2-3-4-0-0-0", reopened.getStringExtra("mapcode"));

        // The feature is kept before deleting, because its id is still needed after the row has
        // gone.
        Feature saved = (Feature) list.getItemAtPosition(0);
        fragment.onContextItemSelected(contextItem(R.id.action_delete, 0));
        assertEquals(0, list.getCount());
        // After the delete, the helper finds nothing for that id, so the row was removed from the
        // database as well as from the list.
        assertNull(new CitizenshipDbHelper(main).getFeature((int) saved.getId()));
    }

    /** Job 4: the options menu opens the help, which shows help.html. */
    @Test
    public void helpShowsHelpHtml() throws Exception {
        MainActivity main = Programs.openCriterion().get();
        Shadows.shadowOf(main).clickMenuItem(R.id.action_help);
        Intent help = Programs.assertStarted(main, HelpActivity.class);

        WebView webView = Robolectric.buildActivity(HelpActivity.class, help).setup().get().findViewById(R.id.webview);
        assertEquals("file:///android_asset/help.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        // Opening the asset throws if help.html is not packaged. This backs the URL check with a
        // real file.
        main.getAssets().open("help.html").close();
    }
}
