/*
 * Binds a list of items of one class to RecyclerView rows, one cell per column, and reads each
 * cell's value by reflection through the item's "get" plus column-name method. onCreateViewHolder
 * builds a row of fixed-size cells, each tagged with its column name. A cell holds a text view, or
 * a disabled spinner when the name starts with "Eum" or "CI_". The view holder then indexes those
 * views by tag, so onBindViewHolder and fillField can reach them. Clicks and long clicks share
 * lastClickPosition for the row highlight and pass the item to the listener.
 */
package com.garmeria.esupcommon.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.R;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.adapters.CISpinnerAdapter;
import com.garmeria.esupcommon.adapters.EnumSpinnerAdapter;
import com.garmeria.esupcommon.contracts.CI;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * ItemType needs a public getter for every column name except COLUMN_INDEX; when a getter is
 * missing or throws, the error is logged and that cell keeps whatever it last showed.
 */
public class DataGridAdapter<ItemType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Sizes are in dp and are turned into pixels with Utils.dip2pix. DataGridView uses the same
     * width and text size for its header cells, so headers line up with row cells.
     */
    protected static final int CELL_DEFAULT_HEIGHT      = 35;
    protected static final int CELL_DEFAULT_WIDTH       = 100;
    protected static final int CELL_DEFAULT_TEXT_SIZE   = 12;

    protected      Context              context;
    protected      Cookie               cookie;
    protected      Class<ItemType>      itemClass;
    protected      List<ItemType>       items;
    protected      List<DataGridColumn> columns;

    protected DataGridListener<ItemType>    listener;
    /**
     * This is read only when text cells are created, so it must be set before rows are built to
     * have any effect.
     */
    protected boolean                       wrapCellContents = false;
    /**
     * Adapter position of the highlighted row; -1 means no row has been clicked yet.
     */
    protected int                           lastClickPosition = -1;
    protected View.OnCreateContextMenuListener  contextMenuListener;

    /**
     * Passed to EsupFactory when spinner choices are loaded; it stays null when the four-argument
     * constructor is used.
     */
    protected String ciDomain;

    /**
     * When columns is null, one column is built per setter of itemClass. The setter name minus
     * "set" serves as both name and header, and width -1 selects the default width.
     */
    public DataGridAdapter(Context context, Cookie cookie, Class<ItemType> itemClass, List<DataGridColumn> columns) {
        this.context = context;
        this.cookie = cookie;
        this.itemClass = itemClass;
        this.items = new ArrayList<>();

        this.columns = columns;
        if (this.columns == null) {
            this.columns = new ArrayList<>();
            for (String field : getFields(itemClass))
                this.columns.add(new DataGridColumn(field, field, -1));
        }
    }

    public DataGridAdapter(Context context, Cookie cookie, Class<ItemType> itemClass, List<DataGridColumn> columns, String ciDomain) {
        this(context, cookie, itemClass, columns);
        this.ciDomain = ciDomain;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are added in column order, and DataGridView builds header cells in that same
        // order, so header and row positions match.
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        for (DataGridColumn column : this.columns)
            addField(row, column.getName(), column.getWidth());

        // The holder must be created after the cells exist, because its constructor looks them up
        // by tag.
        return new DataGridViewHolder<>(row, itemClass);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        final DataGridViewHolder<ItemType> holder = (DataGridViewHolder<ItemType>) viewHolder;
        // Reset first because holders are recycled; without it, a row rebound to another position
        // could keep the old highlight.
        holder.rowContainer.setBackgroundColor(Color.TRANSPARENT);
        if (position == lastClickPosition)
            holder.rowContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.md_indigo_a200));
        holder.rowContainer.setOnClickListener(v -> onRowClick(holder));
        holder.rowContainer.setOnLongClickListener(v -> onRowLongClick(holder));

        String name;
        Object value;
        for (DataGridColumn column : this.columns) {
            try {
                name = column.getName();
                // The index column shows a 1-based row number, so position 0 displays "1".
                if (name.equals(DataGridView.COLUMN_INDEX))
                    fillField(holder, position, name, String.valueOf(position + 1));
                else {
                    // A column named "Price" calls getPrice() on the item, and a null result is
                    // shown as an empty string.
                    value = itemClass.getMethod("get" + name).invoke(this.items.get(position));
                    fillField(holder, position, name, value == null ? "" : value.toString());
                }
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }

        // The item is stored as the row's tag so the context menu listener can tell which item was
        // pressed.
        if (contextMenuListener != null) {
            holder.rowContainer.setTag(getItemAt(position));
            holder.rowContainer.setOnCreateContextMenuListener(contextMenuListener);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ItemType getItemAt(int position) {
        // Only a null list returns null; an out-of-range position still throws from List.get.
        if (items != null)
            return items.get(position);
        return null;
    }

    /**
     * The notified range starts at the old size. With 10 items and 5 added, the size becomes 15
     * and rows 10 to 14 are announced.
     */
    public void addItems(List<ItemType> items) {
        this.items.addAll(items);
        this.notifyItemRangeInserted(this.items.size() - items.size(), items.size());
    }

    public void clearItems() {
        this.items.clear();
        this.notifyDataSetChanged();
    }

    public List<DataGridColumn> getColumns() {
        return this.columns;
    }

    public void setColumns(List<DataGridColumn> columns) {
    }

    public void setWrapCellContents(boolean wrapCellContents) {
        this.wrapCellContents = wrapCellContents;
    }

    public void setDataGridListener(DataGridListener<ItemType> listener) {
        this.listener = listener;
    }

    public void setContextMenuListener(View.OnCreateContextMenuListener contextMenuListener) {
        this.contextMenuListener = contextMenuListener;
    }

    // Column names are taken from the item class's setters ("setFoo" -> "Foo")
    protected List<String> getFields(@NonNull Class clazz) {
        List<String> result = new ArrayList<>();
        // getDeclaredMethods lists only methods declared in clazz itself, not inherited ones, and
        // in no guaranteed order, so the default column order can vary.
        for (Method method : clazz.getDeclaredMethods()) {
            // The length check skips a method named just "set", which would give an empty column
            // name.
            if (method.getName().startsWith("set") && method.getName().length() > 3)
                result.add(method.getName().substring(3));
        }
        return result;
    }

    protected void addField(LinearLayout row, @NonNull String name, int width) {
        LinearLayout cell = new LinearLayout(context);
        // A width of -1 or lower selects CELL_DEFAULT_WIDTH, and every cell's height is fixed at
        // CELL_DEFAULT_HEIGHT dp.
        cell.setLayoutParams(new LinearLayout.LayoutParams(
            Utils.dip2pix(context, width > -1 ? width : CELL_DEFAULT_WIDTH),
            Utils.dip2pix(context, CELL_DEFAULT_HEIGHT)));
        cell.setGravity(Gravity.CENTER);
        int padding = Utils.dip2pix(context, 2);
        cell.setPadding(padding, 0, padding, 0);

        View field;
        // The prefix decides the widget here, and fillField decides how to fill the cell by the
        // same prefixes, so both checks must stay in step.
        if (name.startsWith("Eum") || name.startsWith("CI_")) {
            field = createSpinnerField();
            cell.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        } else
            field = createTextField();
        // DataGridViewHolder finds this view by its tag, the column name.
        field.setTag(name);
        cell.addView(field);
        row.addView(cell);
    }

    protected Spinner createSpinnerField() {
        Spinner spinner = new Spinner(context);
        spinner.setGravity(Gravity.TOP | Gravity.END);
        // Disabled so the spinner only shows the stored choice and cannot be changed from the
        // grid.
        spinner.setEnabled(false);
        return spinner;
    }

    protected TextView createTextField() {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        if (! wrapCellContents) {
            label.setSingleLine(true);
            label.setMaxLines(1);
        }
        return label;
    }

    /**
     * Spinner cells get their choices from EsupFactory through a callback, then select the entry
     * whose id equals value read as a number. Text cells are set directly.
     */
    protected void fillField(DataGridViewHolder holder, int position, String name, String value) {
        if (name.startsWith("Eum"))
            EsupFactory.getEnum(context, cookie, name, ciDomain, new EsupFactory.GetEnumCallback() {
                @Override
                public void onResult(com.garmeria.esupcommon.contracts.Enum[] items) {
                    Spinner spinner = (Spinner) holder.cells.get(name);
                    if (spinner != null && items != null) {
                        spinner.setAdapter(new EnumSpinnerAdapter(context, items) {
                            @NonNull
                            @Override
                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view =  super.getView(position, convertView, parent);
                                setTextSize((TextView) view);
                                return view;
                            }
                        });

                        // Selection matches by id, not by index: value "3" selects the entry whose
                        // getId() is 3, wherever it sits. Enum ids are compared as bytes, so they
                        // fall in the range -128 to 127.
                        for (int i = 0; i < items.length; i++) {
                            if (! TextUtils.isEmpty(value) && Byte.parseByte(value)
                                    == ((com.garmeria.esupcommon.contracts.Enum) spinner.getItemAtPosition(i)).getId())
                                spinner.setSelection(i);
                        }
                    }
                }
            });
        else if (name.startsWith("CI_"))
            EsupFactory.getCI(context, cookie, name, ciDomain, new EsupFactory.GetCICallback() {
                @Override
                public void onResult(CI[] items) {
                    Spinner spinner = (Spinner) holder.cells.get(name);
                    if (spinner != null && items != null && ! TextUtils.isEmpty(value)) {
                        spinner.setAdapter(new CISpinnerAdapter(context, items) {
                            @NonNull
                            @Override
                            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                                View view =  super.getView(position, convertView, parent);
                                setTextSize((TextView) view);
                                return view;
                            }
                        });

                        for (int i = 0; i < items.length; i++) {
                            // CI ids are compared as int, unlike enum ids.
                            if (! TextUtils.isEmpty(value) && Integer.parseInt(value) == ((CI) spinner.getItemAtPosition(i)).getId())
                                spinner.setSelection(i);
                        }
                    } else if (spinner != null)
                        spinner.setAdapter(null); // No value: show none, not the recycled row's
                }
            });
        else {
            // The holder keys its cells by setter names, so a null view means this column name
            // matches no setter of the item class.
            TextView view = (TextView) holder.cells.get(name);
            if (view != null) {
                view.setText(value);
                setTextSize(view);
            } else
                Logger.warning("Bad Field : " + name);
        }
    }

    /**
     * Both the old and new positions are refreshed: the first redraw drops the old highlight, and
     * the second paints the new one through onBindViewHolder.
     */
    protected void onRowClick(@NonNull DataGridViewHolder holder) {
        notifyItemChanged(lastClickPosition);
        lastClickPosition = holder.getAdapterPosition();
        notifyItemChanged(lastClickPosition);

        // getAdapterPosition can be negative when the row is no longer bound, so this bounds check
        // keeps items.get in range.
        if (listener != null && lastClickPosition >= 0 && items.size() > lastClickPosition)
            listener.onItemClick(items.get(lastClickPosition));
    }

    protected boolean onRowLongClick(@NonNull DataGridViewHolder holder) {
        notifyItemChanged(lastClickPosition);
        lastClickPosition = holder.getAdapterPosition();
        notifyItemChanged(lastClickPosition);

        if (listener != null && lastClickPosition >= 0 && items.size() > lastClickPosition)
            listener.onItemLongClick(items.get(lastClickPosition));
        // Returning false leaves the long click unconsumed, so a context menu registered in
        // onBindViewHolder can still open.
        return false;
    }

    protected void setTextSize(@NonNull TextView view) {
        // The dp size is turned into pixels and applied in pixel units, so cell text does not
        // follow the user's font scale setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.dip2pix(view.getContext(), CELL_DEFAULT_TEXT_SIZE));
    }

    /**
     * Maps column names to the cell views of one row, so fillField can reach them without
     * searching the view tree.
     */
    public static class DataGridViewHolder<ItemType> extends RecyclerView.ViewHolder {
        LinearLayout    rowContainer;
        HashMap<String, View> cells = new HashMap<>();

        DataGridViewHolder(View view, @NonNull Class<ItemType> itemClass) {
            super(view);

            rowContainer = (LinearLayout) view;
            cells.put(DataGridView.COLUMN_INDEX, view.findViewWithTag(DataGridView.COLUMN_INDEX));
            // Keys come from the item class's setters and match the default column names; a setter
            // with no matching cell maps to null.
            for (Method method : itemClass.getDeclaredMethods()) {
                if (method.getName().startsWith("set")) {
                    cells.put(method.getName().substring(3), view.findViewWithTag(method.getName().substring(3)));
                }
            }
        }
    }

    /**
     * Receives the item under a row that was clicked or long-clicked.
     */
    public interface DataGridListener<ItemType> {
        void onItemClick(ItemType item);
        void onItemLongClick(ItemType item);
    }
}
