package com.garmeria;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

/**
 * What a test or a start needs to drive the program as a user: wait for the background work, read and touch the screen.
 */
public final class Screen {
    private Screen() {
    }

    /**
     * Runs the main looper until the condition holds (background tasks run on their own threads).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is fixed at 20 s, and the condition is checked after every idle, so a
        // success just before the deadline still passes.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Results that background threads post to the main looper are delivered only here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            // This fails the test instead of waiting forever, and the message names what was
            // awaited.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                // The pause lets background threads run between rounds.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // The exception is rethrown unchecked so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
    }

    /** The shown dialog, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; once it is dismissed there is none, even if an older one
        // still shows.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the shown dialog, empty when none is shown. */
    public static List<String> dialogTexts() {
        Dialog dialog = dialog();
        return dialog == null ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks the button with the text in the shown dialog. */
    public static void clickInDialog(String text) {
        Dialog dialog = dialog();
        assertTrue("no dialog for " + text, dialog != null);
        click(dialog.getWindow().getDecorView(), text);
    }

    /** The texts of the shown views below root. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or gone view hides its whole subtree, so nothing below it is listed.
        if (view.getVisibility() != View.VISIBLE)
            return;
        // Buttons are TextViews too, so their labels are listed; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }

    /** Clicks the shown button with the text below root. */
    public static void click(View root, String text) {
        View button = find(root, text);
        assertTrue("no button " + text + " in " + texts(root), button != null);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The edit boxes below root, in order. */
    public static List<View> editTexts(View root) {
        List<View> views = new ArrayList<>();
        collectEdits(root, views);
        return views;
    }

    private static void collectEdits(View view, List<View> views) {
        // There is no visibility check here, so hidden edit boxes are listed too.
        if (view instanceof android.widget.EditText)
            views.add(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectEdits(((ViewGroup) view).getChildAt(i), views);
    }

    /** Clicks the first image button below root. */
    public static void clickImage(View root) {
        if (root instanceof android.widget.ImageButton) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                clickImage(((ViewGroup) root).getChildAt(i));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        // contentEquals compares the characters, so a styled label still matches; the first match
        // depth-first wins.
        if (view instanceof Button && text.contentEquals(((Button) view).getText()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }

    /** Draws the activity (and a shown dialog) into target/screens/name.png and its texts into name.txt. */
    public static void save(Activity activity, String name) throws Exception {
        File dir = new File("target/screens");
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        List<String> texts = texts(root);
        Dialog dialog = dialog();
        if (dialog != null) {
            texts.add("-- dialog --");
            texts.addAll(texts(dialog.getWindow().getDecorView()));
        }
        // The .txt is rewritten on every call; callers that add to it append afterwards.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".txt"))) {
            out.write(String.join("\n", texts).getBytes("UTF-8"));
        }
        // createBitmap rejects a zero size, so a view that is not yet laid out still gives a 1×1
        // image.
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null)
            dialog.getWindow().getDecorView().draw(canvas);
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
