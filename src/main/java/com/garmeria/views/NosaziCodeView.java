/*
 * A horizontal row of seven numeric, single-line, equal-width text fields followed by a search
 * button, all built in code. Search checks the fields from left to right; on the first empty one
 * it shows a toast and focuses that field. Otherwise it joins the trimmed parts with '-' and
 * passes the result to the listener, if one is set.
 */
package com.garmeria.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garmeria.common.ToastEx;

/**
 * Input of a nosazi code: 7 numeric parts joined with '-' and a search button.
 */
public class NosaziCodeView extends LinearLayout {

    public interface NosaziListener {
        void onNosaziCode(String code);
    }

    protected final EditText[] parts = new EditText[7];

    protected NosaziListener nosaziListener;

    public NosaziCodeView(Context context) {
        // Passing null attrs keeps all setup in the one constructor.
        this(context, null);
    }

    public NosaziCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        for (int i = 0; i < parts.length; i++) {
            parts[i] = new EditText(context);
            parts[i].setInputType(InputType.TYPE_CLASS_NUMBER);
            parts[i].setGravity(Gravity.CENTER);
            parts[i].setSingleLine();
            // Zero width with weight 1 splits the space left by the button evenly among the seven
            // parts.
            addView(parts[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }

        ImageButton searchButton = new ImageButton(context);
        searchButton.setImageResource(android.R.drawable.ic_menu_search);
        searchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        addView(searchButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Applies one drawable resource to every part; the button keeps its own background.
     */
    public void setTextBackgrounds(int drawableRes) {
        for (EditText part : parts)
            part.setBackgroundResource(drawableRes);
    }

    public void setNosaziListener(NosaziListener nosaziListener) {
        this.nosaziListener = nosaziListener;
    }

    protected void search() {
        StringBuilder code = new StringBuilder();
        for (EditText part : parts) {
            String text = part.getText().toString().trim();
            if (text.isEmpty()) {
                ToastEx.show(getContext(), "کد نوسازی را کامل وارد کنید");
                part.requestFocus();
                return;
            }
            // The separator goes only between parts, e.g. 1, 2, 3, 4, 5, 6 and 7 give
            // 1-2-3-4-5-6-7.
            if (code.length() > 0)
                code.append('-');
            code.append(text);
        }

        if (nosaziListener != null)
            nosaziListener.onNosaziCode(code.toString());
    }
}
