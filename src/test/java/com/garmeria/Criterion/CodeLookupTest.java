/*
 * Tests looking up a code typed into MainActivity's NosaziCodeView. enter fills the view's seven
 * EditTexts from the dash-separated parts and clicks its image. lookUp checks that citizenship was
 * started with the code as the "mapcode" extra, sets it up from that intent, and returns a newly
 * built karbari. tab() builds every other tab without any intent, so their values can only come
 * from what the lookup left behind. Screen.waitFor polls for values that appear after setup.
 */
package com.garmeria.Criterion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.views.NosaziCodeView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CodeLookupTest {

    static void enter(MainActivity main, String code) {
        NosaziCodeView view = main.findViewById(R.id.nosazi_code);
        // The -1 limit keeps empty parts: "1--3" gives ["1", "", "3"]. Fields past the last part
        // are cleared, so a code like "1-2-3" leaves fields 3 to 6 empty, with no text left from
        // an earlier entry.
        String[] parts = code.split("-", -1);
        for (int i = 0; i < 7; i++)
            ((EditText) Screen.editTexts(view).get(i)).setText(i < parts.length ? parts[i] : "");
        Screen.clickImage(view);
    }

    /** Looks the code up and opens citizenship with its first tab, karbari, as the tab host does. */
    static karbari lookUp(MainActivity main, String code) {
        enter(main, code);
        Intent intent = Programs.assertStarted(main, citizenship.class);
        assertEquals(code, intent.getStringExtra("mapcode"));
        // citizenship is set up from the captured intent before any tab is built, because the tabs
        // themselves get no intent.
        Robolectric.buildActivity(citizenship.class, intent).setup();
        return tab(karbari.class);
    }

    static <T extends Activity> T tab(Class<T> tab) {
        // Each call builds and sets up a new activity, so reading one tab twice means two separate
        // instances.
        return Robolectric.buildActivity(tab).setup().get();
    }

    static List<String> row(Activity tab, int listId, int position) {
        ListView list = tab.findViewById(listId);
        // Asks the adapter for a new view at that position, with no view to reuse, and collects
        // its texts. A row can then be read without laying out or scrolling the list.
        return Screen.texts(list.getAdapter().getView(position, null, list));
    }

    /** Job 3: a code with data opens the six tabs, each showing that code's values. */
    @Test
    public void codeWithDataShowsItsCriteriaInEveryTab() {
        MainActivity main = Programs.openCriterion().get();
        karbari k = lookUp(main, "1-2-3-4-0-0-0");
        // karbari's fields fill in after setup, so the test waits for txt_t_mosavab to show 120
        // before it reads the other fields.
        Screen.waitFor("karbari's values", () -> "120".contentEquals(((TextView) k.findViewById(R.id.txt_t_mosavab)).getText()));
        assertEquals("1-2-3-4-0-0-0", ((TextView) k.findViewById(R.id.nosaizi_kod)).getText().toString());
        assertEquals("248.3", ((TextView) k.findViewById(R.id.txt_m_t_naghshe)).getText().toString());
        assertTrue(row(k, R.id.list1, 0).contains("خیابان آزادی"));

        assertTrue(row(tab(zavabet.class), R.id.l, 1).contains("سطح اشغال"));
        assertTrue(row(tab(zairbana.class), R.id.listzirbana, 1).contains("118.0"));

        avarez a = tab(avarez.class);
        assertEquals("125000000", ((TextView) a.findViewById(R.id.SumPrice)).getText().toString());
        assertTrue(row(a, R.id.listavarez, 0).contains("عوارض زیربنا"));
        assertTrue(row(a, R.id.listavarez2, 0).contains("مسکونی"));
        assertTrue(row(a, R.id.listavarez3, 0).contains("تجاری"));

        ImageView sketch = tab(koroki.class).findViewById(R.id.imgView_koroki);
        // The sketch is made visible only after its image has loaded, so the test waits for that
        // before it checks the drawable.
        Screen.waitFor("the sketch", () -> sketch.getVisibility() == View.VISIBLE);
        assertNotNull(sketch.getDrawable());

        FrontActivity front = tab(FrontActivity.class);
        Screen.waitFor("the front list", () -> Screen.texts(front.findViewById(R.id.gridFront)).contains("7.2"));
    }

    /** Job 3: the statics the tabs read follow the code looked up last. */
    @Test
    public void secondCodeReplacesTheFirstCodesValues() {
        MainActivity main = Programs.openCriterion().get();
        lookUp(main, "1-2-3-4-0-0-0");
        // Row 0 is saved before the second lookup. The zavabet built afterwards must then show
        // different values, which proves it reads the latest code.
        List<String> first = row(tab(zavabet.class), R.id.l, 0);
        lookUp(main, "5-17-204-11-0-0-0");
        assertFalse(first.equals(row(tab(zavabet.class), R.id.l, 0)));
    }

    /** Job 3: a code without data gives the code's own toast, and its front tab the server's error; an incomplete code is refused by the code view. */
    @Test
    public void codeWithoutDataAndIncompleteCode() {
        MainActivity main = Programs.openCriterion().get();
        // Only three of the seven parts are filled. The view refuses with its toast, and no
        // activity is started.
        enter(main, "1-2-3");
        assertEquals("کد نوسازی را کامل وارد کنید", ShadowToast.getTextOfLatestToast());
        assertNull(Shadows.shadowOf(main).peekNextStartedActivity());

        // A code with no data still starts citizenship. Its karbari then shows the toast and
        // finishes itself.
        karbari k = lookUp(main, "9-9-999-9-0-0-0");
        Screen.waitFor("karbari to close", k::isFinishing);
        assertEquals("امکان نمایش برای این کد نوسازی وجود ندارد", ShadowToast.getTextOfLatestToast());

        tab(FrontActivity.class);
        Screen.waitFor("the front error", () -> "پیش آمدگی برای این کد ثبت نگردیده".equals(ShadowToast.getTextOfLatestToast()));
    }
}
