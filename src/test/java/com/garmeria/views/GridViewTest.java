/*
 * Robolectric tests that build a GridView over a single entity row with the grid helper and drive
 * it as a user would, through Screen's click, text and edit-text helpers. Host is both the
 * adapter's callback target and its activity, and it records every callback as a string in calls,
 * which the tests then compare. The first test edits a zavaber row and checks which fields the
 * save changed; the second long-clicks a FrontDataModel cell and then adds a new row header.
 */
package com.garmeria.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;

import com.garmeria.Criterion.model.FrontDataModel;
import com.garmeria.Criterion.model.zavaber;
import com.garmeria.Screen;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridViewTest {

    /**
     * Spinner picks are recorded as "spinner <position>" and item clicks as "key=value", so a test
     * can check a callback's arguments with one string comparison.
     */
    public static class Host extends Activity implements GridAdapter.GridViewCallbacks {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onSpinnerClick(Spinner view, Spinner view2, String entityName, int position) {
            calls.add("spinner " + position);
        }

        @Override
        public void onItemClick(String key, String value) {
            calls.add(key + "=" + value);
        }
    }

    /**
     * Gives the adapter two column widths of 140, one for each of the two columns the tests pass,
     * with Host.class and a null argument.
     */
    static GridView grid(Host host, Class entity, List<Object> rows, String[] columns, boolean longClick) {
        GridView grid = new GridView(host);
        GridAdapter adapter = new GridAdapter(grid, host, entity, Host.class, rows, columns, null, longClick);
        adapter.setWidthSize(new int[]{140, 140});
        adapter.activity = host;
        if (entity == zavaber.class) {
            HashMap<String, String> types = new HashMap<>();
            types.put("1", "تراکم");
            types.put("2", "سطح اشغال");
            // Only zavaber gets this: column index 0 (ZabetehType) takes its choices from a map of
            // the codes "1" and "2", and the first test picks index 1 expecting code "2" to be
            // saved.
            adapter.setCI(new int[]{0}, new ArrayList<>(Collections.singletonList(types)));
        }
        grid.setHeader(new String[]{"نوع", "مقدار"});
        grid.setAdapter(adapter);
        return grid;
    }

    /** Editing a row: its first constant-data spinner reports a pick, and saving a value sets that column only. */
    @Test
    public void savingARowSetsItsColumnsOnly() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        zavaber rule = new zavaber();
        rule.setZabetehType("1");
        rule.setValueZabeteh("40");
        rule.setValueZabetehComments("بر اساس طرح تفصیلی");
        GridView grid = grid(host, zavaber.class, new ArrayList<>(Collections.singletonList(rule)), new String[]{"ZabetehType", "ValueZabeteh"}, false);

        Screen.click(grid, "ویرایش");
        // The first row's first constant-data spinner, the one built from the map in grid.
        Spinner type = grid.adapterBase.spinnersCI[0][0];
        type.setSelection(1);
        // The expected entry is "spinner 0" although index 1 was picked, so the position argument
        // is not the picked index; waitFor allows for the selection callback arriving after
        // setSelection returns.
        Screen.waitFor("the type's pick", () -> host.calls.contains("spinner 0"));
        ((EditText) Screen.editTexts(grid).get(0)).setText("60");
        Screen.click(grid, "ذخیره");
        assertEquals("2", rule.getZabetehType());
        assertEquals("60", rule.getValueZabeteh());
        // ValueZabetehComments is not among the grid's columns, so saving must leave it as set.
        assertEquals("بر اساس طرح تفصیلی", rule.getValueZabetehComments());
    }

    /** A long click gives the row's drawing object (id, name); a new row's header shows the labels it is given. */
    @Test
    public void longClickAndNewHeader() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrontDataModel front = new FrontDataModel();
        front.setFrontWidth("7.2");
        front.setFloorNo("1");
        front.setDWGObjectID("F-12");
        front.setDWGObjectName("پیش آمدگی شمالی");
        GridView grid = grid(host, FrontDataModel.class, new ArrayList<>(Collections.singletonList(front)), new String[]{"FrontWidth", "FloorNo"}, true);

        // The first row's first cell; with longClick true, the long click reports DWGObjectID and
        // DWGObjectName rather than any shown column.
        grid.adapterBase.txt[0][0].performLongClick();
        assertEquals("[F-12=پیش آمدگی شمالی]", host.calls.toString());

        // Empty int arrays and an empty list are passed here, so the check below depends only on
        // the given labels.
        grid.newItem(grid, new String[]{"عرض", "طبقه"}, new int[]{}, new ArrayList<>(), host, new int[]{140, 140}, new int[]{});
        assertTrue(Screen.texts(grid).toString(), Screen.texts(grid).contains("طبقه"));
    }
}
