/*
 * Builds a scrollable, sortable table from a GridAdapter. setHeader stores the column titles and
 * creates the resize handles. setAdapter then reads a template row for column widths, builds a
 * header row of title cells, and splits each adapter row into a fixed left column of button views
 * and a sideways-scrolling strip of data cells. Tapping a title sorts the adapter's values,
 * objects and statesBase together and records the choice in ascdecState, and dragging a title's
 * handle changes its width. Both paths, like data invalidation, end in newAdapter, which rebuilds
 * only the body rows inside the same scroll views.
 */
package com.garmeria.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.garmeria.datepicker.JDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Owns the view tree this → scrollView → scrollContent. scrollContent holds buttonsLayoutFix
 * beside baseChildeScrollView, which wraps linearBaseHorizontal: the header row above tableLayout
 * → table → the row TableLayout. Most fields are arrays indexed by column or by row. setHeader and
 * setAdapter fill them, and the listeners those methods install read them. Column arrays therefore
 * match adapter.fillTableBase in length, and row arrays must cover adapter.getCount().
 */
public class GridView extends LinearLayout {
    public GridAdapter adapterBase;
    public LinearLayout[] buttonsLayout;
    public boolean enableButtons = true;
    /**
     * Sort memory shared by every listener. Index 0 is the sorted column's name from
     * fillTableBase, and empty means no sort yet. Index 1 is "asc" or "dec". Index 2 is "yes" from
     * newItem until setAdapter has drawn the arrow on the sorted column.
     */
    public String[] ascdecState = {"", "", "no"};
    public enum state {
        NORMAL,
        DIRTY,
        NEW,
        CHANGED,
        DELETED
    }
    Context contextbase;
    /**
     * Per column, true once that column was last sorted ascending, so the next tap sorts it
     * descending; each setAdapter recreates it all false.
     */
    boolean[] ascdescCheck;
    LinearLayout table;
    HorizontalScrollView baseChildeScrollView;
    /**
     * Widths read from the template row's layout params. They can be the negative MATCH_PARENT or
     * WRAP_CONTENT constants rather than pixels, and a column whose read fails keeps 0.
     */
    int[] columnWidths;
    TextView[] headerTexts;
    TextView[] templateTexts;
    LinearLayout[] rowLayouts;
    LinearLayout[] headerCells;
    /**
     * Created only by setHeader, one per title, and given touch listeners by setAdapter, which is
     * why setHeader has to run first.
     */
    DrawView[] resizeHandles;
    CustomView[] arrowViews;
    TextView buttonView;

    int collumCount = 0;
    int headerCount = 0;
    int viewChilds = 0;
    int adapterChilds = 0;
    /**
     * Sum of the layout widths of the template row's leading children, the ones before the data
     * cells.
     */
    int buttonHeader = 0;

    boolean touch = false;
    boolean click = true;
    int parentHeight;
    ScrollView scrollView;
    TableLayout tableLayout;
    private TableRow[] tableRows;
    private LinearLayout linearBaseHorizontal;
    private LinearLayout scrollContent;
    private ViewGroup[] viewGroup;
    private float mInitialX;
    private float mInitialY;
    String[] itemsHeader;
    private LinearLayout buttonsLayoutFix;
    private int fontSize = 16;
    private boolean isFocusLastNewItem = false;
    /**
     * Index of the row whose view setAdapter is currently requesting from the adapter; after
     * setAdapter it holds the last row index, and deleteItem marks that index.
     */
    int rowPosision = 0;
    /**
     * Bordered rectangle for header backgrounds: a bottom-to-top GradientDrawable with stops body,
     * top, bottom, plus a stroke and corner radius. Every caller here passes one color three
     * times, so the fill is solid.
     */
    private class CellDrawable extends GradientDrawable {

        public CellDrawable(int body, int top, int bottom, int strokeWidth,
                            int strokeColor, float cornerRadius) {
            super(Orientation.BOTTOM_TOP, new int[] { body, top, bottom });
            setStroke(strokeWidth, strokeColor);
            setShape(RECTANGLE);
            setCornerRadius(cornerRadius);
        }

    }

    /**
     * Shared by the public constructors: attrs reach LinearLayout, defStyle is not used, and the
     * context is kept in contextbase for every view this class creates.
     */
    @SuppressLint("RtlHardcoded")
    private GridView(final Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs);
        this.contextbase = context;
    }

    public GridView(Context context)
    {
        this(context, null, 0);
    }

    public GridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stores the titles and builds a title strip inside its own HorizontalScrollView. setAdapter
     * later reads itemsHeader and wires the resizeHandles made here. It must therefore be called
     * first, with at least as many titles as the adapter has data columns.
     */
    public void setHeader(final String[] items) {
        int size = items.length;
        // After a setAdapter, headerCount is non-zero and the existing title views are renamed in
        // place before the arrays below replace them; items then needs at least headerCount
        // entries.
        if(headerCount!=0) {


            for (int i = 0; i < headerCount; i++) {
                headerTexts[i].setText(items[i]);

            }
        }
        this.itemsHeader = items;
        // Fresh arrays sized to the titles; from here on headerTexts no longer refers to title
        // views built by an earlier setAdapter.
        resizeHandles = new DrawView[size];
        headerTexts = new TextView[size];

        final LinearLayout horizontalLayout = new LinearLayout(contextbase);
        horizontalLayout.setOrientation(HORIZONTAL);

        buttonView = new TextView(contextbase);
        buttonView.setText("");
        if (enableButtons) {

            // Dp become px by multiplying by the display density and truncating, so at density 1.5
            // this 300 by 50 dp view is 450 by 75 px; it is added only while enableButtons is set.
            horizontalLayout.addView(buttonView, (int) (300 * Resources.getSystem().getDisplayMetrics().density), (int) (50 * Resources.getSystem().getDisplayMetrics().density));
        }
        for (int i = 0; i < size; i++) {
            final CellDrawable cellDrawable = new CellDrawable(Color.parseColor("#96BEF4"),  Color.parseColor("#96BEF4"), Color.parseColor("#96BEF4"), 1, Color.BLACK, 0f);
            headerTexts[i] = new TextView(contextbase);
            headerTexts[i].setTextColor(Color.BLACK);
            headerTexts[i].setGravity(Gravity.CENTER);
            headerTexts[i].setSingleLine();
            headerTexts[i].setText(itemsHeader[i]);
            headerTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            LinearLayout linearLayout = new LinearLayout(contextbase);

            View paddingleft = new View(contextbase);
            View paddingRight = new View(contextbase);
            // Each title sits between two blank 30 dp views, all 50 dp tall, which give the cell
            // its side padding.
            linearLayout.addView(paddingleft, (int) (30* Resources.getSystem().getDisplayMetrics().density), (int) (50*Resources.getSystem().getDisplayMetrics().density));
            linearLayout.addView(headerTexts[i], LayoutParams.WRAP_CONTENT, (int) (50*Resources.getSystem().getDisplayMetrics().density));
            linearLayout.addView(paddingRight, (int) (30* Resources.getSystem().getDisplayMetrics().density),(int) (50*Resources.getSystem().getDisplayMetrics().density));
            linearLayout.setBackgroundDrawable(cellDrawable);
            horizontalLayout.addView(linearLayout);

        }
        CellDrawable cellDrawable = new CellDrawable(Color.parseColor("#96BEF4"), Color.parseColor("#96BEF4"),Color.parseColor("#96BEF4"), 1, Color.BLACK, 0f);

        this.setOrientation(HORIZONTAL);
        horizontalLayout.setBackgroundDrawable(cellDrawable);

        baseChildeScrollView = new HorizontalScrollView(contextbase);
        baseChildeScrollView.addView(horizontalLayout);
        // Posted so the jump to the right edge runs after the strip has been laid out and its
        // scroll range is known.
        baseChildeScrollView.post(new Runnable() {
            public void run() {
                baseChildeScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });

        this.addView(baseChildeScrollView);

    }

    /**
     * Builds the whole grid for an adapter. It measures data column widths from a template row and
     * builds the title cells with sort and resize listeners. It then builds every row, nests
     * everything in the scroll views, and installs the scroll and invalidation listeners. The
     * title tap, handle release and invalidation listeners all finish by calling newAdapter.
     */
    public void setAdapter(final GridAdapter adapter) {
        adapter.enableButtons = this.enableButtons;
        // Earlier children, including the strip from setHeader, are removed only when the adapter
        // holds objects; with an empty list they stay and the new scroll view is added after them.
        if (adapter.objects.size() != 0) {

            this.removeAllViews();
        }
        this.adapterBase = adapter;

        this.tableLayout = new TableLayout(contextbase);
        table = new LinearLayout(contextbase);
        // Row 0 is requested once as a template before any row is laid out; its children's widths
        // fix the column widths and buttonHeader.
        ViewGroup viewGroupHeader = (ViewGroup) adapter.getView(0, null, this);
        viewChilds = viewGroupHeader.getChildCount();
        adapterChilds = adapter.fillTableBase.length;
        templateTexts = new TextView[adapterChilds];
        columnWidths = new int[adapterChilds];
        if (viewGroupHeader.getChildCount() > 0) {
            // the last adapterChilds children of a row are the data cells; take their widths
            for (int i = viewChilds - adapterChilds; i < viewChilds; i++) {
                try {
                    // The view type is recognised from its toString text, which starts with the
                    // class name. A child matching none of the three names is cast to JDate.
                    if(viewGroupHeader.getChildAt(i).toString().contains("TextView")){
                        // Example: a template with 5 children and 3 data columns visits children
                        // 2, 3 and 4 and stores them as columns 0, 1 and 2.
                        templateTexts[i - (viewChilds - adapterChilds)] = (TextView) viewGroupHeader.getChildAt(i);
                        columnWidths[i - (viewChilds - adapterChilds)] = templateTexts[i - (viewChilds - adapterChilds)].getLayoutParams().width;
                    }else if(viewGroupHeader.getChildAt(i).toString().contains("Spinner")){
                        Spinner templateSpinners = (Spinner) viewGroupHeader.getChildAt(i);
                        columnWidths[i - (viewChilds - adapterChilds)] = templateSpinners.getLayoutParams().width;

                    }else if(viewGroupHeader.getChildAt(i).toString().contains("EditText")){
                        EditText templateEditTexts = (EditText) viewGroupHeader.getChildAt(i);
                        columnWidths[i - (viewChilds - adapterChilds)] = templateEditTexts.getLayoutParams().width;

                    }else{
                        JDate templateJDates = (JDate) viewGroupHeader.getChildAt(i);
                        columnWidths[i - (viewChilds - adapterChilds)] = templateJDates.getLayoutParams().width;

                    }

                } catch (Exception e) {
                    // A failed cast or missing layout params only prints the stack trace; that
                    // column's width stays 0 and the loop continues.
                    e.printStackTrace();

                }

            }
            buttonHeader = 0;
            for (int i = 0; i < viewChilds - adapterChilds; i++) {
                buttonHeader += viewGroupHeader.getChildAt(i).getLayoutParams().width;
            }
        }
        // Every column array below is sized by the adapter's fillTableBase length, not by the
        // number of titles.
        headerCount = adapterChilds;
        ascdescCheck = new boolean[headerCount];
        headerTexts = new TextView[headerCount];


        final CellDrawable headerDrawable = new CellDrawable(Color.TRANSPARENT,  Color.TRANSPARENT, Color.TRANSPARENT, 1, Color.BLACK, 0f);
        final TableRow headerTableRow = new TableRow(contextbase);

        final LinearLayout horizontalLayout = new LinearLayout(contextbase);
        horizontalLayout.setOrientation(HORIZONTAL);
        headerCells = new LinearLayout[headerCount];
        arrowViews = new CustomView[headerCount];
        buttonView = new TextView(contextbase);
        buttonView.setText("");
        for (int i = 0; i < headerCount; i++) {
            final CellDrawable cellDrawable = new CellDrawable(Color.parseColor("#96BEF4"), Color.parseColor("#96BEF4"),Color.parseColor("#96BEF4"), 1, Color.BLACK, 0f);
            final int finalPosition = i;
            headerTexts[i] = new TextView(contextbase);
            headerTexts[i].setTextColor(Color.BLACK);
            headerTexts[i].setGravity(Gravity.CENTER);
            headerTexts[i].setSingleLine();
            // The template width becomes the title's minimum width, so when that width is positive
            // the title is at least as wide as its data cell.
            headerTexts[i].setMinWidth(columnWidths[i]);
            headerTexts[i].setMinimumWidth(columnWidths[i]);
            // An empty title array leaves every title blank; otherwise itemsHeader must have an
            // entry for index i.
            if(itemsHeader.length!=0)
            {
                headerTexts[i].setText(itemsHeader[i]);
            }else{
                headerTexts[i].setText("");
            }
            headerTexts[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);

            // tapping a header toggles sorting of the rows by that column
            headerTexts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("CLICK","CLICK");
                    // Moves focus onto the tapped title before the data is reordered and the rows
                    // are rebuilt.
                    headerTexts[finalPosition].clearFocus();
                    headerTexts[finalPosition].setFocusable(true);
                    headerTexts[finalPosition].requestFocus();
                    headerTexts[finalPosition].requestFocusFromTouch();

                    // Exchange sort over all rows: for each i, every later row ii is compared on
                    // this column and swapped into place, so after pass i position i holds the row
                    // that belongs first. A column last sorted ascending is sorted descending
                    // here; the else branch does the opposite.
                    if (ascdescCheck[finalPosition]) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            for (int ii = i + 1; ii < adapter.getCount(); ii++) {
                                // Values are compared as text ignoring case, so "10" sorts before
                                // "9" and "Apple" ties with "apple" and is never swapped. Here a
                                // smaller value at i is swapped behind, which puts the largest
                                // value first.
                                if (adapter.values[i][adapter.findNumOfMethod(adapter.fillTableBase[finalPosition])].compareToIgnoreCase(adapter.values[ii][adapter.findNumOfMethod(adapter.fillTableBase[finalPosition])]) < 0) {
                                    // Whole row arrays trade places, so each row's strings stay
                                    // together.
                                    String[] tempValues = adapter.values[i];
                                    String[] tempValuesInner = adapter.values[ii];
                                    adapter.values[i] = null;
                                    adapter.values[ii] = null;
                                    adapter.values[i] = tempValuesInner;
                                    adapter.values[ii] = tempValues;


                                    // objects must stay index-aligned with values, so the same two
                                    // positions swap in the list.
                                    Object tempObjects = adapter.objects.get(i);
                                    Object tempObjectsInner = adapter.objects.get(ii);
                                    adapter.objects.set(ii, tempObjects);
                                    adapter.objects.set(i, tempObjectsInner);
                                    // statesBase keys are row indices as decimal strings. Both
                                    // states are copied out, both keys removed, then stored
                                    // crosswise, so a row's state travels with it: {"0": A, "1":
                                    // B} becomes {"0": B, "1": A}. A missing key comes back as a
                                    // null value under the other key.
                                    Map<String, Object> testMapObjects= new HashMap<>();
                                    testMapObjects.put(Integer.toString(ii),adapter.statesBase.get(Integer.toString(ii)));
                                    testMapObjects.put(Integer.toString(i),adapter.statesBase.get(Integer.toString(i)));
                                    adapter.statesBase.remove(Integer.toString(ii));
                                    adapter.statesBase.remove(Integer.toString(i));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(i),testMapObjects.get(Integer.toString(ii)));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(ii),testMapObjects.get(Integer.toString(i)));


                                }

                            }
                        }
                        // Cleared so the next tap on this column sorts ascending.
                        ascdescCheck[finalPosition] = false;

                        // Hides child 0 of every header cell, which is the 40 dp slot or an
                        // earlier arrow, so only the arrow placed next is visible.
                        for (int j = 0; j < headerCount; j++) {

                            headerCells[j].getChildAt(0).setVisibility(View.INVISIBLE);

                        }

                        // Recorded so the invalidation observer can repeat this order; "no" keeps
                        // setAdapter from appending a second arrow.
                        ascdecState[0] = adapter.fillTableBase[finalPosition];
                        ascdecState[1] = "dec";
                        ascdecState[2] = "no";
                        // Child 0 of the tapped cell becomes a 40 dp downward arrow, and the title
                        // and handle keep their places after it.
                        headerCells[finalPosition].removeViewAt(0);
                            arrowViews[finalPosition] = new CustomView(contextbase, CustomView.Direction.SOUTH, true);
                            arrowViews[finalPosition].setBackgroundColor(Color.TRANSPARENT);
                            headerCells[finalPosition].addView(arrowViews[finalPosition], 0, new RelativeLayout.LayoutParams((int) (40 * Resources.getSystem().getDisplayMetrics().density), (int) (40 * Resources.getSystem().getDisplayMetrics().density)));
                        // The old table and the button column are emptied first. newAdapter then
                        // builds fresh rows from the reordered data while the header row stays.
                        tableLayout.removeView(table);
                        buttonsLayoutFix.removeAllViews();
                        newAdapter(adapter);
                    }
                    else {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            for (int ii = i + 1; ii < adapter.getCount(); ii++) {
                                // Ascending pass traced on ["c", "a", "b"]. At i=0, c swaps with a
                                // to give ["a", "c", "b"], and a against b stays. At i=1, c swaps
                                // with b to give ["a", "b", "c"].
                                if (adapter.values[i][adapter.findNumOfMethod(adapter.fillTableBase[finalPosition])].compareToIgnoreCase(adapter.values[ii][adapter.findNumOfMethod(adapter.fillTableBase[finalPosition])]) > 0) {
                                    String[] tempValues = adapter.values[i];
                                    String[] tempValuesInner = adapter.values[ii];
                                    adapter.values[i] = null;
                                    adapter.values[ii] = null;
                                    adapter.values[i] = tempValuesInner;
                                    adapter.values[ii] = tempValues;
                                    Object tempObjects = adapter.objects.get(i);
                                    Object tempObjectsInner = adapter.objects.get(ii);
                                    adapter.objects.set(ii, tempObjects);
                                    adapter.objects.set(i, tempObjectsInner);

                                    Map<String, Object> testMapObjects= new HashMap<>();
                                    testMapObjects.put(Integer.toString(ii),adapter.statesBase.get(Integer.toString(ii)));
                                    testMapObjects.put(Integer.toString(i),adapter.statesBase.get(Integer.toString(i)));
                                    adapter.statesBase.remove(Integer.toString(ii));
                                    adapter.statesBase.remove(Integer.toString(i));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(i),testMapObjects.get(Integer.toString(ii)));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(ii),testMapObjects.get(Integer.toString(i)));


                                }
                            }
                        }
                        // Set so the next tap on this column sorts descending.
                        ascdescCheck[finalPosition] = true;
                        for (int j = 0; j < headerCount; j++) {
                            headerCells[j].getChildAt(0).setVisibility(View.INVISIBLE);
                        }
                        ascdecState[0] = adapter.fillTableBase[finalPosition];
                        ascdecState[1] = "asc";
                        ascdecState[2] = "no";
                        headerCells[finalPosition].removeViewAt(0);
                        // Upward arrow for ascending order, placed in the slot the padding view
                        // held.
                        arrowViews[finalPosition] = new CustomView(contextbase, CustomView.Direction.NORTH, true);
                        arrowViews[finalPosition].setBackgroundColor(Color.TRANSPARENT);
                        headerCells[finalPosition].addView(arrowViews[finalPosition], 0,  new RelativeLayout.LayoutParams((int) (40 * Resources.getSystem().getDisplayMetrics().density), (int) (40 * Resources.getSystem().getDisplayMetrics().density)));
                        tableLayout.removeView(table);
                        buttonsLayoutFix.removeAllViews();
                        newAdapter(adapter);
                    }

                }
            });

            // The handle draws two white grip lines, and its touch listener changes this column's
            // header width.
            resizeHandles[i] = new DrawView(contextbase, Color.WHITE);
            resizeHandles[i].requestFocus();
            // dragging the handle resizes the header cell; the rows follow on release
            resizeHandles[i].setOnTouchListener(new OnTouchListener() {
                private float mx = 0;
                private boolean started = false;
                private float curX = 0;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event takes focus and stops ancestors from stealing the drag. The
                    // fifth parent up is the horizontal scroller around the header and body, and
                    // the three scroll containers are also told directly.
                    v.setFocusable(true);
                    v.setFocusableInTouchMode(true);
                    v.requestFocus();
                    v.getParent().getParent().getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                    baseChildeScrollView.requestDisallowInterceptTouchEvent(true);
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    tableLayout.requestDisallowInterceptTouchEvent(true);
                    // movedXPixels is the travel since the previous event, positive when moving
                    // left. Going from x 200 to x 180 gives 20 and narrows the column by 20 px. An
                    // mx of 0 means there is no previous position and gives 0.
                    curX = event.getX();
                    int movedXPixels = 0;
                    if (mx != 0) {
                        movedXPixels = (int) (mx - curX);
                    }
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            break;

                        case MotionEvent.ACTION_DOWN:
                            break;

                        case MotionEvent.ACTION_MOVE:
                            if (started) {
                                // A MOVE before started is set only sets it. After that, the
                                // change applies only while the title stays wider than 10 px: a 60
                                // px title accepts a leftward move of 49 px but not 50.
                                if (headerTexts[finalPosition].getLayoutParams().width - movedXPixels > 10) {
                                    Log.i("ACTION_MOVE","ACTION_MOVE");
                                    // Cell and title change by the same amount, so the 70 dp of
                                    // slot and handle inside the cell stays constant. Setting new
                                    // LayoutParams triggers a new layout pass.
                                    headerCells[finalPosition].setLayoutParams(new LinearLayout.LayoutParams(headerCells[finalPosition].getLayoutParams().width - movedXPixels, headerCells[finalPosition].getLayoutParams().height));
                                    headerTexts[finalPosition].setLayoutParams(new LinearLayout.LayoutParams(headerTexts[finalPosition].getLayoutParams().width - movedXPixels, headerTexts[finalPosition].getLayoutParams().height));

                                }
                            } else {
                                started = true;
                            }
                            break;

                        case MotionEvent.ACTION_UP:
                            // On release the scroll containers may intercept again. refresh then
                            // copies the new header widths into the adapter and rebuilds the rows.
                            baseChildeScrollView.requestDisallowInterceptTouchEvent(false);
                            scrollView.requestDisallowInterceptTouchEvent(false);
                            tableLayout.requestDisallowInterceptTouchEvent(false);
                            mx = 0;
                            Log.i("ACTION_UP","ACTION_UP");
                            refresh(finalPosition);
                            break;


                    }
                    mx = curX;

                    // Returning true consumes every event, so the handle keeps receiving the whole
                    // gesture after ACTION_DOWN.
                    return true;
                }

            });
            // Each header cell lays out, left to right, a 40 dp slot (later replaced by an arrow),
            // the title, and the 30 dp handle, all 50 dp tall.
            headerCells[i] = new LinearLayout(contextbase);

            View viewPadding = new View(contextbase);

            headerCells[i].addView(viewPadding, new RelativeLayout.LayoutParams((int) (40 * Resources.getSystem().getDisplayMetrics().density), (int) (50 * Resources.getSystem().getDisplayMetrics().density)));


            // Columns listed in adapter.datePositions get a fixed 150 dp title; the others are
            // exactly as wide as their measured title text.
            if (contains(adapter.datePositions, i)) {
                float mywidthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0f, contextbase.getResources().getDisplayMetrics());
                headerCells[i].addView(headerTexts[i], new RelativeLayout.LayoutParams((int) mywidthInPixels, (int) (50 * Resources.getSystem().getDisplayMetrics().density)));
            }
            else{
                headerCells[i].addView(headerTexts[i], new RelativeLayout.LayoutParams(measureWidthSize(headerTexts[i].getText().toString(),headerTexts[i]), (int) (50 * Resources.getSystem().getDisplayMetrics().density)));
            }
            headerCells[i].addView(resizeHandles[i], new RelativeLayout.LayoutParams((int) (30 * Resources.getSystem().getDisplayMetrics().density), (int) (50 * Resources.getSystem().getDisplayMetrics().density)));
            headerCells[i].setBackgroundDrawable(cellDrawable);

            // Runs only when newItem set the flag. The column named in ascdecState[0] gets its
            // arrow appended after the handle, and the flag goes back to "no" so the arrow is
            // drawn once.
            if(ascdecState[2].equals("yes")) {
                if (ascdecState[0].equals(adapter.fillTableBase[i])) {
                    if (ascdecState[1].equals("asc")) {
                        arrowViews[i] = new CustomView(contextbase, CustomView.Direction.NORTH, true);
                        arrowViews[i].setBackgroundColor(Color.TRANSPARENT);
                        headerCells[i].addView(arrowViews[i], new RelativeLayout.LayoutParams((int) (40 * Resources.getSystem().getDisplayMetrics().density), (int) (40 * Resources.getSystem().getDisplayMetrics().density)));
                        ascdecState[2] ="no";
                    }
                    if (ascdecState[1].equals("dec")) {
                        arrowViews[i] = new CustomView(contextbase, CustomView.Direction.SOUTH, true);
                        arrowViews[i].setBackgroundColor(Color.TRANSPARENT);
                        headerCells[i].addView(arrowViews[i], new RelativeLayout.LayoutParams((int) (40 * Resources.getSystem().getDisplayMetrics().density), (int) (40 * Resources.getSystem().getDisplayMetrics().density)));
                        ascdecState[2] ="no";

                    }
                }
            }

            if (contains(adapter.datePositions, i)) {

                float mywidthInPixels = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150.0f, contextbase.getResources().getDisplayMetrics());
                // Cell width is the title width plus 70 dp for the slot and handle. At density 2 a
                // date column is 300 + 140 = 440 px, and an empty title measures 0, giving 140 px.
                horizontalLayout.addView(headerCells[i], new LinearLayout.LayoutParams(((int) mywidthInPixels + (int) (70 * Resources.getSystem().getDisplayMetrics().density)), (int) (50 * Resources.getSystem().getDisplayMetrics().density)));

            }else{

                horizontalLayout.addView(headerCells[i], new LinearLayout.LayoutParams((measureWidthSize(headerTexts[i].getText().toString(),headerTexts[i]) + (int) (70 * Resources.getSystem().getDisplayMetrics().density)), (int) (50 * Resources.getSystem().getDisplayMetrics().density)));
            }


        }



        CellDrawable cellDrawable = new CellDrawable(Color.parseColor("#96BEF4"), Color.parseColor("#96BEF4"),Color.parseColor("#96BEF4"), 1, Color.BLACK, 0f);


        linearBaseHorizontal = new LinearLayout(contextbase);
        linearBaseHorizontal.setOrientation(VERTICAL);
        horizontalLayout.setBackgroundDrawable(cellDrawable);
        headerTableRow.addView(horizontalLayout);

        linearBaseHorizontal.addView(headerTableRow);


        // Passes the header cells' pixel widths to the adapter before any row is requested from
        // it, the same step refresh repeats after a resize.
        int[] headerWidths = new int[headerTexts.length];
        for(int i = 0; i < headerTexts.length; i++){
            headerWidths[i] = headerCells[i].getLayoutParams().width;
        }
        adapter.setWidthSize(headerWidths);


        TableLayout entityBase = new TableLayout(contextbase);

        // One TableRow, data strip and button strip per adapter row; newAdapter later reuses the
        // buttonsLayout slots.
        tableRows = new TableRow[adapter.getCount()];
        for(int i = 0; i < adapter.getCount(); i++){
            tableRows[i] = new TableRow(contextbase);
        }
        rowLayouts = new LinearLayout[adapter.getCount()];
        buttonsLayout = new LinearLayout[adapter.getCount()];
        for(int i = 0; i < adapter.getCount(); i++){
            rowLayouts[i] = new LinearLayout(contextbase);
            rowLayouts[i].setOrientation(HORIZONTAL);
            buttonsLayout[i] = new LinearLayout(contextbase);
            buttonsLayout[i].setOrientation(HORIZONTAL);

        }
        // Vertical column of per-row button strips. Its 50 dp top padding matches the 50 dp
        // header, so the strips start level with the first row.
        buttonsLayoutFix= new LinearLayout( contextbase);
        buttonsLayoutFix.setOrientation(VERTICAL);
        buttonsLayoutFix.setPadding(0,(int) (50*Resources.getSystem().getDisplayMetrics().density),0,0);


        if(adapter.getCount() != 0) {
            viewGroup = new ViewGroup[adapter.getCount()];
            for(int i = 0; i < adapter.getCount(); i++){
                // Published before each getView call, so code reading rowPosision during that call
                // sees the row being built.
                rowPosision = i;
                // Passing null offers no view for reuse, so the adapter supplies the row view this
                // loop takes apart.
                viewGroup[i] = (ViewGroup) adapter.getView(i, null, this);
                int childCount = viewGroup[i].getChildCount();

                // buttons go to the fixed column on the left, the other cells to the scrollable row
                for (int ii = 0; ii < childCount; ii++) {

                    final View viewChild = viewGroup[i].getChildAt(ii);
                    final int position = viewGroup[i].indexOfChild(viewChild);


                    // Each child is detached and a blank View is inserted at its old index, which
                    // keeps the child count and the positions of the children still to visit
                    // unchanged. Without the blank, removing index 0 would shift the next child to
                    // 0 and the loop would skip it.
                    viewGroup[i].removeView(viewChild);
                    // Views whose toString contains "Button" go to the fixed button strip; every
                    // other view joins the scrolling data strip.
                    if(viewChild.toString().contains("Button")) {
                        buttonsLayout[i].addView(viewChild);

                    }
                    else {
                        rowLayouts[i].addView(viewChild);
                        // When newItem asked for it, the last data view of the last row takes
                        // focus once, and the flag is cleared so later rebuilds leave focus alone.
                        if(i == adapter.getCount()-1 && ii == childCount-1){
                            if(isFocusLastNewItem) {
                                viewChild.clearFocus();
                                viewChild.setFocusable(true);
                                viewChild.setFocusableInTouchMode(true);
                                viewChild.requestFocus();
                                viewChild.requestFocusFromTouch();
                                isFocusLastNewItem = false;
                            }

                        }
                    }
                    viewGroup[i].addView(new View(contextbase), position);

                }


                buttonsLayoutFix.addView(buttonsLayout[i]);
                // The placeholders are dropped and the row container keeps only the data strip,
                // which then goes into this row's TableRow.
                viewGroup[i].removeAllViews();
                viewGroup[i].addView(rowLayouts[i]);
                tableRows[i].addView(viewGroup[i]);
                // Rows 0, 2, 4 and so on get a grey background, striping the table.
                if(i%2 == 0){
                    tableRows[i].setBackgroundColor(Color.parseColor("#bdbdbd"));
                }
                entityBase.addView(tableRows[i]);


            }
        }

        table.addView(entityBase);
        tableLayout.addView(table);

        linearBaseHorizontal.addView(tableLayout);



        // A new horizontal scroller replaces the field's earlier one. It carries header and body
        // together so they scroll sideways in step, while the button column outside it does not.
        baseChildeScrollView = new HorizontalScrollView(contextbase);
        baseChildeScrollView.addView(linearBaseHorizontal);



        baseChildeScrollView.post(new Runnable() {
            public void run() {
                baseChildeScrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
            }
        });
        // scrollContent places the button column beside the horizontal scroller, and the
        // ScrollView around it scrolls both vertically as one.
        scrollContent = new LinearLayout(contextbase);
        scrollContent.addView(buttonsLayoutFix);

        scrollContent.addView(baseChildeScrollView);


        scrollView = new ScrollView(contextbase);
        scrollView.addView(scrollContent);
        this.addView(scrollView);


        this.setOrientation(HORIZONTAL);


        // scroll both directions at once by the distance moved since the last event
        scrollView.setOnTouchListener(new OnTouchListener() {


            // Gesture state for this listener: mx and my hold the previous event's position, and
            // started marks that one MOVE has been seen.
            private boolean started = false;
            private float mx = 0;
            private float my = 0;
            private float curX = 0;
            private float curY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // Asks the ancestor three levels above the scroll view, and through it those
                // above, not to intercept this gesture.
                v.getParent().getParent().getParent().requestDisallowInterceptTouchEvent(true);
                curX = event.getX();
                curY = event.getY();

                int movedXPixels = 0;
                int movedYPixels = 0;
                // Deltas are the previous position minus the current one. Dragging up from y 300
                // to y 280 gives 20 and scrolls 20 px further down the content, and x works the
                // same way on the horizontal scroller.
                movedXPixels = (int) (mx - curX);
                movedYPixels = (int) (my - curY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // The first MOVE of a gesture only sets started and does not scroll; later
                        // MOVEs scroll both views by their deltas.
                        if(started){
                                scrollView.scrollBy(0,movedYPixels);
                                baseChildeScrollView.scrollBy(movedXPixels,0);

                        }else{
                            started = true;
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        // The last delta is applied on release, and started is cleared for the
                        // next gesture.
                        scrollView.scrollBy(0,movedYPixels);
                        baseChildeScrollView.scrollBy(movedXPixels,0);
                        started = false;


                        break;


                }
                mx = curX;
                my = curY;
                // Returning true keeps the ScrollView's own onTouchEvent from handling these
                // events, so scrolling comes only from the scrollBy calls above.
                return true;
            }
        });

        // The same manual two-way scrolling, installed on the horizontal scroller so drags that
        // reach it also move both views.
        baseChildeScrollView.setOnTouchListener(new OnTouchListener() {


            private boolean started = false;
            private float mx = 0;
            private float my = 0;
            private float curX = 0;
            private float curY = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // The parent is scrollContent, so two levels up is scrollView, which is told not
                // to intercept.
                v.getParent().getParent().requestDisallowInterceptTouchEvent(true);
                curX = event.getX();
                curY = event.getY();

                int movedXPixels = 0;
                int movedYPixels = 0;
                movedXPixels = (int) (mx - curX);
                movedYPixels = (int) (my - curY);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                        break;

                    case MotionEvent.ACTION_DOWN:
                        break;

                    case MotionEvent.ACTION_MOVE:

                        if(started){
                            scrollView.scrollBy(0,movedYPixels);
                            baseChildeScrollView.scrollBy(movedXPixels,0);

                        }else{
                            started = true;
                        }

                        break;

                    case MotionEvent.ACTION_UP:
                        scrollView.scrollBy(0,movedYPixels);
                        baseChildeScrollView.scrollBy(movedXPixels,0);
                        started = false;


                        break;


                }
                mx = curX;
                my = curY;
                return true;
            }
        });
        // re-apply the current sort order whenever the data is invalidated
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                super.onInvalidated();

                // With no sort chosen nothing happens, not even a rebuild. Otherwise the recorded
                // column and direction are sorted again with the same exchange sort the title tap
                // uses, and then the rows are rebuilt.
                if(!ascdecState[0].equals("")) {
                    if (ascdecState[1].equals("asc")) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            for (int ii = i + 1; ii < adapter.getCount(); ii++) {
                                // findNumOfMethod's result indexes the recorded column inside each
                                // values row.
                                if (adapter.values[i][adapter.findNumOfMethod(ascdecState[0])].compareToIgnoreCase(adapter.values[ii][adapter.findNumOfMethod(ascdecState[0])]) > 0) {
                                    String[] tempValues = adapter.values[i];
                                    String[] tempValuesInner = adapter.values[ii];
                                    adapter.values[i] = null;
                                    adapter.values[ii] = null;
                                    adapter.values[i] = tempValuesInner;
                                    adapter.values[ii] = tempValues;
                                    Object tempObjects = adapter.objects.get(i);
                                    Object tempObjectsInner = adapter.objects.get(ii);
                                    adapter.objects.set(ii, tempObjects);
                                    adapter.objects.set(i, tempObjectsInner);

                                    Map<String, Object> testMapObjects= new HashMap<>();
                                    testMapObjects.put(Integer.toString(ii),adapter.statesBase.get(Integer.toString(ii)));
                                    testMapObjects.put(Integer.toString(i),adapter.statesBase.get(Integer.toString(i)));
                                    adapter.statesBase.remove(Integer.toString(ii));
                                    adapter.statesBase.remove(Integer.toString(i));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(i),testMapObjects.get(Integer.toString(ii)));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(ii),testMapObjects.get(Integer.toString(i)));


                                }

                            }
                        }
                    }

                    if (ascdecState[1].equals("dec")) {
                        for (int i = 0; i < adapter.getCount(); i++) {
                            for (int ii = i + 1; ii < adapter.getCount(); ii++) {
                                if (adapter.values[i][adapter.findNumOfMethod(ascdecState[0])].compareToIgnoreCase(adapter.values[ii][adapter.findNumOfMethod(ascdecState[0])]) < 0) {
                                    String[] tempValues = adapter.values[i];
                                    String[] tempValuesInner = adapter.values[ii];
                                    adapter.values[i] = null;
                                    adapter.values[ii] = null;
                                    adapter.values[i] = tempValuesInner;
                                    adapter.values[ii] = tempValues;

                                    Object tempObjects = adapter.objects.get(i);
                                    Object tempObjectsInner = adapter.objects.get(ii);
                                    adapter.objects.set(ii, tempObjects);
                                    adapter.objects.set(i, tempObjectsInner);

                                    Map<String, Object> testMapObjects= new HashMap<>();
                                    testMapObjects.put(Integer.toString(ii),adapter.statesBase.get(Integer.toString(ii)));
                                    testMapObjects.put(Integer.toString(i),adapter.statesBase.get(Integer.toString(i)));
                                    adapter.statesBase.remove(Integer.toString(ii));
                                    adapter.statesBase.remove(Integer.toString(i));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(i),testMapObjects.get(Integer.toString(ii)));
                                    ((HashMap) adapter.statesBase).put(Integer.toString(ii),testMapObjects.get(Integer.toString(i)));

                                }

                            }
                        }
                    }
                    tableLayout.removeView(table);
                    buttonsLayoutFix.removeAllViews();
                    newAdapter(adapter);
                }

            }
        });


    }
    /**
     * Linear search, where a null array counts as containing nothing; an adapter without
     * datePositions therefore has no fixed-width date columns.
     */
    public static boolean contains(int[] arr, int value) {
        if(arr == null) {
            return false;
        }

        for (int i : arr) {
            if (i == value) return true;
        }

        return false;
    }
    /**
     * Rebuilds only the body. It asks the adapter for every row again and splits each into buttons
     * and data cells as setAdapter does. It then reattaches everything to the existing
     * linearBaseHorizontal, scroll views and this view, so the header row and the listeners from
     * setAdapter survive. It needs a prior setAdapter, and unlike setAdapter it neither sets
     * rowPosision nor moves focus.
     */
    public void newAdapter(GridAdapter adapter) {
       adapter.focusSelected = true;


        TableLayout entityBase = new TableLayout(contextbase);
        table = new LinearLayout(contextbase);
        buttonsLayoutFix = new LinearLayout( contextbase);
        buttonsLayoutFix.setOrientation(VERTICAL);
        buttonsLayoutFix.setPadding(0,(int) (50*Resources.getSystem().getDisplayMetrics().density),0,0);
        // Empties the previous TableRows so their row views are detached before new rows are
        // created.
        if(tableRows != null && tableRows.length != 0){
            for(int i = 0; i < tableRows.length; i++) {

                tableRows[i].removeAllViews();
            }

        }

        tableRows = new TableRow[adapter.getCount()];

        for(int i = 0; i < adapter.getCount(); i++){
            tableRows[i] = new TableRow(contextbase);
        }
        LinearLayout[] rowLayoutsNew = new LinearLayout[adapter.getCount()];

        for(int i = 0; i < adapter.getCount(); i++){
            rowLayoutsNew[i] = new LinearLayout(contextbase);
            rowLayoutsNew[i].setOrientation(HORIZONTAL);

            // Reuses the buttonsLayout slots, so the adapter may not report more rows than at the
            // last setAdapter. Each old strip is emptied before its slot gets a new one.
            buttonsLayout[i].removeAllViews();
            buttonsLayout[i] = new LinearLayout(contextbase);
            buttonsLayout[i].setOrientation(HORIZONTAL);

        }

        if(adapter.getCount() != 0) {

            ViewGroup[] viewGrouptest = new ViewGroup[adapter.getCount()];

            for(int i = 0; i < adapter.getCount(); i++){
                viewGrouptest[i] = (ViewGroup) adapter.getView(i, null, this);
                int childCount = viewGrouptest[i].getChildCount();
                for (int ii = 0; ii < childCount; ii++) {

                    final View viewChild = viewGrouptest[i].getChildAt(ii);
                    final int position = viewGrouptest[i].indexOfChild(viewChild);

                    // Same placeholder step as in setAdapter, keeping child indices stable while
                    // views are moved out.
                    viewGrouptest[i].removeView(viewChild);
                    if(viewChild.toString().contains("Button")) {
                        buttonsLayout[i].addView(viewChild);

                    }
                    else {
                        rowLayoutsNew[i].addView(viewChild);

                    }
                    viewGrouptest[i].addView(new View(contextbase), position);

                }


                buttonsLayoutFix.addView(buttonsLayout[i]);
                viewGrouptest[i].removeAllViews();
                viewGrouptest[i].addView(rowLayoutsNew[i]);
                tableRows[i].addView(viewGrouptest[i]);
                if(i%2 == 0){
                    tableRows[i].setBackgroundColor(Color.parseColor("#bdbdbd"));
                }
                entityBase.addView(tableRows[i]);


            }
        }
        // Everything is detached before being re-added, because a view that still has a parent
        // cannot be added to another; the same containers are then refilled in their original
        // nesting.
        table.removeAllViews();
        tableLayout.removeAllViews();
        linearBaseHorizontal.removeView(tableLayout);

        baseChildeScrollView.removeAllViews();
        scrollContent.removeAllViews();
        scrollView.removeAllViews();
        this.removeAllViews();
        table.addView(entityBase);
        tableLayout.addView(table);

        linearBaseHorizontal.addView(tableLayout);

        // Index 0 puts header and body back as the horizontal scroller's only child, since it was
        // just emptied.
        baseChildeScrollView.addView(linearBaseHorizontal,0);



        scrollContent.addView(buttonsLayoutFix);

        scrollContent.addView(baseChildeScrollView);

        scrollView.addView(scrollContent);
        this.addView(scrollView);


        this.setOrientation(HORIZONTAL);
    }
    /**
     * Pixel width of the text's bounds measured with the view's current paint, so the text size
     * must already be set; an empty string gives 0.
     */
    private int measureWidthSize(String text, TextView view) {
        Rect bounds = new Rect();
        Paint textPaint = view.getPaint();
        textPaint.getTextBounds(text, 0, text.length(), bounds);
        return bounds.width();
    }
    /**
     * Sort arrow: a LinearLayout that fills a triangle path in onDraw. Only the constructors
     * taking a Direction build the paint and path. Callers give it a transparent background, and a
     * ViewGroup with no background skips onDraw, so that background is what lets the arrow show.
     */
    private static class CustomView extends LinearLayout {

        public enum Direction {
            NORTH, SOUTH, EAST, WEST,
        }

        Path trianglePath;
        Paint trianglePaint;

        public CustomView(Context context, AttributeSet attrs,
                          Direction direction, boolean filled) {
            super(context, attrs);
            commonConstructor(context, direction, filled);
        }

        public CustomView(Context context) {
            super(context);
        }

        public CustomView(Context context, Direction direction, boolean filled) {
            super(context);
            commonConstructor(context, direction, filled);
        }

        /**
         * Builds a white fill paint and a triangle of side 18 dp whose first corner is 10 dp right
         * of and 22 dp below the view's origin.
         */
        private void commonConstructor(Context context, Direction direction, boolean filled) {
            this.trianglePaint = new Paint();
            this.trianglePaint.setAntiAlias(true);
            this.trianglePaint.setStyle(Paint.Style.FILL);
            if (filled) {
                this.trianglePaint.setColor(Color.WHITE);
            } else {
                this.trianglePaint.setColor(Color.WHITE);
            }
            final Point a = new Point();
            a.x = (int) (10 * Resources.getSystem().getDisplayMetrics().density);


            a.y = (int) (22 * Resources.getSystem().getDisplayMetrics().density);
            this.trianglePath = getEquilateralTriangle(a,(int) (18 * Resources.getSystem().getDisplayMetrics().density), direction);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // A path drawn with the FILL style is closed implicitly, so the two lines from
            // getEquilateralTriangle give a solid triangle.
            canvas.drawPath(this.trianglePath, this.trianglePaint);
        }

        /**
         * From corner a, NORTH and SOUTH put b one side to the right and the apex half a side
         * across, one side up or down. At density 1, NORTH gives (10,22), (28,22), (19,4) and
         * SOUTH gives (10,22), (28,22), (19,40), both inside the 40 dp square the header uses.
         * EAST puts its apex left of the vertical edge a–b, and WEST puts it to the right.
         */
        private Path getEquilateralTriangle(Point a, int side, Direction direction) {

            Point b = null;
            Point c = null;

            if (direction == Direction.NORTH) {

                b = new Point(a.x + side, a.y);
                c = new Point(a.x + (side / 2), a.y - side);
            } else if (direction == Direction.SOUTH) {

                b = new Point(a.x + side, a.y);
                c = new Point(a.x + (side / 2), a.y + side);
            } else if (direction == Direction.EAST) {

                b = new Point(a.x, a.y + side);
                c = new Point(a.x - side, a.y + (side / 2));
            } else if(direction == Direction.WEST) {

                b = new Point(a.x, a.y + side);
                c = new Point(a.x + side, a.y + (side / 2));
            }

            Path path = new Path();
            path.moveTo(a.x, a.y);
            path.lineTo(b.x, b.y);
            path.lineTo(c.x, c.y);
            return path;
        }
    }

    /**
     * Grip for a resize handle. onDraw draws two vertical lines at x 20 and 25, y 18 to 40, in raw
     * pixels that are not scaled by density.
     */
    private class DrawView extends View {
        Paint paint;
        Canvas canvas;
        public DrawView(Context context, int paintColor) {
            super(context);
            paint = new Paint();
            paint.setColor(paintColor);
        }

        /**
         * Draws on the canvas kept from the last onDraw, so canvas is null until the view has been
         * drawn once.
         */
        public void changeColor(int newColor) {
            paint.setColor(newColor);
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.drawLine(20,18,20, 40,paint);
            canvas.drawLine(25,18,25, 40,paint);
        }

        @Override
        public void onDraw(Canvas canvas) {
            this.canvas = canvas;
            canvas.drawLine(20,18,20, 40,paint);
            canvas.drawLine(25,18,25, 40,paint);

        }
    }
    /**
     * Adds a row through the current adapter, then rebuilds the whole grid around a new
     * GridAdapter that shares the old one's objects, fillTableBase and statesBase. The new adapter
     * receives the passed column, spinner, width, activity and date settings. Titles and adapter
     * are then rebuilt in that order, the last cell is focused, and the sort arrow is redrawn.
     */
    public void newItem(GridView gv, String[] headers, int[] columnIndex, final ArrayList<HashMap<String, String>> hashMapSpinner, Activity activity, int[] widthSize, int[] datePositions){

        // Read from the old adapter before its newItem runs, then handed to the replacement
        // through setInputType.
        final int[] arrayNumEdit = adapterBase.arrayNumEdit;

        adapterBase.newItem();
        final GridAdapter newAdapter = new GridAdapter(this, adapterBase.contexBase, adapterBase.entity, adapterBase.activityClass, adapterBase.objects, adapterBase.fillTableBase, adapterBase.statesBase, adapterBase.isLongClick);
        newAdapter.enableButtons = this.enableButtons;

        newAdapter.setCI(columnIndex, hashMapSpinner);
        newAdapter.setInputType(arrayNumEdit);
        newAdapter.setWidthSize(widthSize);
        newAdapter.activity = activity;
        // Makes the coming setAdapter draw the arrow on the sorted column, since the header is
        // rebuilt from scratch.
        ascdecState[2] = "yes";
        newAdapter.setDateFormatPlaces(datePositions);
        this.removeAllViews();
        this.enableButtons = newAdapter.enableButtons;
        // Consumed by setAdapter, which focuses the last data view of the last row and clears the
        // flag.
        isFocusLastNewItem = true;
        // setHeader must come first because setAdapter reads itemsHeader and the resize handles it
        // creates.
        this.setHeader(headers);
        this.setAdapter(newAdapter);


        // A further observer on the same adapter; on invalidation it repeats the recorded sort and
        // then rebuilds the body.
        newAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onInvalidated() {
                super.onInvalidated();

                    if(!ascdecState[0].equals("")) {
                        if (ascdecState[1].equals("asc")) {
                            for (int i = 0; i < newAdapter.getCount(); i++) {
                                for (int ii = i + 1; ii < newAdapter.getCount(); ii++) {
                                    if (newAdapter.values[i][newAdapter.findNumOfMethod(ascdecState[0])].compareToIgnoreCase(newAdapter.values[ii][newAdapter.findNumOfMethod(ascdecState[0])]) > 0) {
                                        String[] tempValues = newAdapter.values[i];
                                        String[] tempValuesInner = newAdapter.values[ii];
                                        newAdapter.values[i] = null;
                                        newAdapter.values[ii] = null;
                                        newAdapter.values[i] = tempValuesInner;
                                        newAdapter.values[ii] = tempValues;
                                        Object tempObjects = newAdapter.objects.get(i);
                                        Object tempObjectsInner = newAdapter.objects.get(ii);
                                        newAdapter.objects.set(ii, tempObjects);
                                        newAdapter.objects.set(i, tempObjectsInner);

                                        Map<String, Object> testMapObjects= new HashMap<>();
                                        testMapObjects.put(Integer.toString(ii),newAdapter.statesBase.get(Integer.toString(ii)));
                                        testMapObjects.put(Integer.toString(i),newAdapter.statesBase.get(Integer.toString(i)));
                                        newAdapter.statesBase.remove(Integer.toString(ii));
                                        newAdapter.statesBase.remove(Integer.toString(i));
                                        ((HashMap) newAdapter.statesBase).put(Integer.toString(i),testMapObjects.get(Integer.toString(ii)));
                                        ((HashMap) newAdapter.statesBase).put(Integer.toString(ii),testMapObjects.get(Integer.toString(i)));


                                    }

                                }
                            }
                        }
                        if (ascdecState[1].equals("dec")) {
                            for (int i = 0; i < newAdapter.getCount(); i++) {
                                for (int ii = i + 1; ii < newAdapter.getCount(); ii++) {
                                    if (newAdapter.values[i][newAdapter.findNumOfMethod(ascdecState[0])].compareToIgnoreCase(newAdapter.values[ii][newAdapter.findNumOfMethod(ascdecState[0])]) < 0) {
                                        String[] tempValues = newAdapter.values[i];
                                        String[] tempValuesInner = newAdapter.values[ii];
                                        newAdapter.values[i] = null;
                                        newAdapter.values[ii] = null;
                                        newAdapter.values[i] = tempValuesInner;
                                        newAdapter.values[ii] = tempValues;

                                        Object tempObjects = newAdapter.objects.get(i);
                                        Object tempObjectsInner = newAdapter.objects.get(ii);
                                        newAdapter.objects.set(ii, tempObjects);
                                        newAdapter.objects.set(i, tempObjectsInner);

                                        Map<String, Object> testMapObjects= new HashMap<>();
                                        testMapObjects.put(Integer.toString(ii),newAdapter.statesBase.get(Integer.toString(ii)));
                                        testMapObjects.put(Integer.toString(i),newAdapter.statesBase.get(Integer.toString(i)));
                                        newAdapter.statesBase.remove(Integer.toString(ii));
                                        newAdapter.statesBase.remove(Integer.toString(i));
                                        ((HashMap) newAdapter.statesBase).put(Integer.toString(i),testMapObjects.get(Integer.toString(ii)));
                                        ((HashMap) newAdapter.statesBase).put(Integer.toString(ii),testMapObjects.get(Integer.toString(i)));


                                    }

                                }
                            }
                        }
                        tableLayout.removeView(table);
                        buttonsLayoutFix.removeAllViews();
                        newAdapter(newAdapter);
                    }

            }

        });
    }


    /**
     * Copies the current pixel width of every header cell into the adapter, then rebuilds the
     * body. After a drag widens cell 2 to 500 px, for example, the adapter receives 500 for that
     * column alongside the unchanged others.
     */
    public void refresh(int column){
        int[] headerWidths = new int[headerTexts.length];
        for(int i = 0; i < headerTexts.length; i++){
            headerWidths[i] = headerCells[i].getLayoutParams().width;
        }
        adapterBase.setWidthSize(headerWidths);
        tableLayout.removeView(table);
        buttonsLayoutFix.removeAllViews();
        newAdapter(adapterBase);
    }
    /**
     * Stores DELETED in statesBase under rowPosision's decimal string, replacing any earlier state
     * for that row; the rows are not rebuilt. After setAdapter with five rows, rowPosision is 4.
     */
    public void deleteItem(){
        adapterBase.statesBase.put(Integer.toString(rowPosision), GridAdapter.state.DELETED);
    }

}
