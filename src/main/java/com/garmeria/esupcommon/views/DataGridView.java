/*
 * Shows a scrollable data grid. A horizontally scrolling frame holds a header row above a vertical
 * RecyclerView, so the header and rows scroll sideways together. setAdapter installs a
 * DataGridAdapter, rebuilds the header cells from its columns, and sets up a one-time jump to the
 * right edge that onLayout carries out. A scroll listener tells DataGridViewListener when the last
 * item comes into view.
 */
package com.garmeria.esupcommon.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.Utils;

public class DataGridView extends HorizontalScrollView {
    /**
     * Column name reserved for the row-number column; the adapter fills it with the 1-based
     * position instead of calling a getter.
     */
    public static final String  COLUMN_INDEX = "index";

    protected RecyclerView      recyclerView;
    protected LinearLayout      header;
    protected boolean           scrolledToRight = false;
    protected DataGridViewListener listener;

    public DataGridView(Context context) {
        this(context, null);
    }

    public DataGridView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DataGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // A HorizontalScrollView takes only one direct child, so header and list share this
        // vertical layout, whose width wraps the widest row.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(layout);

        header = new LinearLayout(context);
        header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setBackgroundColor(ContextCompat.getColor(context, R.color.md_indigo_400));
        layout.addView(header);

        recyclerView = new RecyclerView(context);
        // Height 0 with weight 1 lets the list take whatever height is left under the header.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 0);
        params.weight = 1;
        recyclerView.setLayoutParams(params);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), layoutManager.getOrientation()));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Notifies the listener when scrolling down reaches the last item
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // dy of 0 is included, and RecyclerView also reports a zero scroll after layout
                // changes, so a list that already fits on screen reports its end too.
                if (dy >= 0) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // With 20 items, the first visible at 12 and 8 children on screen, 8 + 12 = 20
                    // reaches the count. This fires again on every later scroll event while the
                    // end stays visible.
                    if (manager != null && manager.getChildCount() + manager.findFirstVisibleItemPosition() >= manager.getItemCount()) {
                        if (listener != null)
                            listener.onEndOfList();
                    }
                }
            }
        });
        layout.addView(recyclerView);
    }

    public void setDataGridViewListener(DataGridViewListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing scrolledToRight and requesting layout makes the next onLayout jump to the right
     * edge for the new columns.
     */
    public void setAdapter(DataGridAdapter adapter) {
        recyclerView.setAdapter(adapter);

        setHeader(adapter);
        scrolledToRight = false;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Jump to the right edge once after each new adapter
        if (! scrolledToRight) {
            // Smooth scrolling is off during the jump so it lands at once, then turned back on for
            // user scrolling.
            setSmoothScrollingEnabled(false);
            fullScroll(View.FOCUS_RIGHT);
            setSmoothScrollingEnabled(true);
            scrolledToRight = true;
        }
    }

    /**
     * A null adapter leaves the header empty. The raw adapter type yields Object elements, hence
     * the cast.
     */
    protected void setHeader(DataGridAdapter adapter) {
        header.removeAllViews();
        if (adapter != null) {
            for (Object col : adapter.getColumns())
                header.addView(createHeaderCell((DataGridColumn) col));
        }
    }

    protected LinearLayout createHeaderCell(@NonNull DataGridColumn column) {
        TextView text = new TextView(getContext());
        text.setText(column.getHeader());
        text.setMaxLines(1);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2pix(getContext(), DataGridAdapter.CELL_DEFAULT_TEXT_SIZE));

        LinearLayout cell = new LinearLayout(getContext());
        // Same width rule as DataGridAdapter.addField, so each header cell is as wide as the cells
        // beneath it.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Utils.dip2pix(getContext(), column.getWidth() > -1 ? column.getWidth() : DataGridAdapter.CELL_DEFAULT_WIDTH),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        cell.setPadding(Utils.dip2pix(getContext(), 4), Utils.dip2pix(getContext(), 4),
                        Utils.dip2pix(getContext(), 4), Utils.dip2pix(getContext(), 4));
        cell.setLayoutParams(params);
        cell.setGravity(Gravity.CENTER);
        cell.addView(text);

        return cell;
    }

    public interface DataGridViewListener {
        void onEndOfList();
    }
}
