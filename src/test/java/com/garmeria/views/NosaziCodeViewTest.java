/*
 * A Robolectric test that fills NosaziCodeView's seven edit texts, clicks its image, and checks
 * what reaches the listener set with setNosaziListener and which toast is shown.
 */
package com.garmeria.views;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garmeria.Screen;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NosaziCodeViewTest {

    /** The code is its seven trimmed parts joined by '-'; an empty part anywhere refuses it. */
    @Test
    public void joinsSevenPartsAndRefusesAGap() {
        NosaziCodeView view = new NosaziCodeView(RuntimeEnvironment.getApplication());
        List<String> codes = new ArrayList<>();
        view.setNosaziListener(codes::add);
        // " 3 " checks trimming, and the "0" parts show that a zero counts as filled in; only an
        // empty part is refused.
        String[] parts = {"12", " 3 ", "45", "6", "0", "0", "0"};
        for (int i = 0; i < 7; i++)
            ((EditText) Screen.editTexts(view).get(i)).setText(parts[i]);
        Screen.clickImage(view);
        assertEquals("[12-3-45-6-0-0-0]", codes.toString());

        ((EditText) Screen.editTexts(view).get(3)).setText("");
        // With part 3 cleared, the click sends nothing new (the count stays 1) and shows the toast
        // instead.
        Screen.clickImage(view);
        assertEquals(1, codes.size());
        assertEquals("کد نوسازی را کامل وارد کنید", ShadowToast.getTextOfLatestToast());
    }
}
