/*
 * Renders a tree of map layers and groups as list rows that are built from code on every getView
 * call instead of reusing the recycled view. Each row has a top line, and selected items also get
 * a second line with clear-cache, opacity and edit controls. User actions change the MapLayerNode
 * directly and are reported through MapLayersListener, while selection changes rebuild every row
 * via notifyDataSetChanged. Legend images load in the background on a private thread pool and are
 * cached by normalised URL. The running load task is stored as the row's tag so that a recycled
 * row can cancel it.
 */
package com.garmeria.map.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import android.annotation.SuppressLint;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.Utils;
import com.garmeria.map.R;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.task.BitmapLoaderTask;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LayersAdapter extends ArrayAdapter<MapLayerNode> {

    /**
     * Caches downloaded legend bitmaps by their normalised URL; the shown code adds an entry only
     * after a successful load and never removes one.
     */
    private HashMap<String, Bitmap> legends = new HashMap<>();

    /**
     * Keeps up to 20 core threads and up to 200 in total, with a queue of 1000 tasks. Threads
     * beyond 20 start only once the queue is full, and a task offered when the queue is full and
     * all 200 threads are busy is rejected. That rejection is caught and logged inside
     * addImageViewLegend.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(20, 200, 5, TimeUnit.SECONDS, new ArrayBlockingQueue<>(1000));
    /**
     * Holds the pixel size returned for one dp; every margin, padding and icon size is a multiple
     * of it, for example 16 * dp1 for the colour swatch.
     */
    private int dp1;

    /**
     * Receives the actions triggered from row controls; every call site checks that a listener is
     * set, so no listener simply means no callbacks.
     */
    public interface MapLayersListener {
        void onNodeLoadChildren(MapLayerNode item);
        void onNodeUpdated(MapLayerNode item);
        void onNodeLoadOptions(MapLayerNode item);
        void onNodeClearCache(MapLayerNode item);
        void onNodeEdit(MapLayerNode item);
    }

    private MapLayersListener mapLayersListener;

    public LayersAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<MapLayerNode> objects) {
        super(context, resource, objects);

        // The pixel size is computed once here because getView builds many views and reuses it.
        dp1 = Utils.dip2pix(getContext(), 1);
        // Lets even the 20 core threads end after 5 idle seconds, so the pool holds no threads
        // when no legends are loading.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    @NonNull
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // A recycled row may still carry the legend task for the item it showed before. That task
        // is cancelled and the tag cleared before a fresh row is built, so a late result does not
        // land in a row now used for another item.
        if (convertView != null && convertView.getTag() != null) {
            ((BitmapLoaderTask) convertView.getTag()).cancel(true);
            convertView.setTag(null);
        }

        // A new container is made on every call rather than reusing convertView, which is why the
        // cancelled task is the only thing taken from the old row.
        LinearLayout base = new LinearLayout(getContext());

        base.setOrientation(LinearLayout.VERTICAL);
        base.setBackgroundResource(R.drawable.bg_round);

        MapLayerNode item = getItem(position);
        // A null item gives an empty rounded container instead of failing.
        if(item == null) {
            return base;
        }

        LinearLayout linearLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(layoutParams);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        base.addView(linearLayout);

        // The call order fixes the left-to-right order of the top line: name, colour swatch,
        // legend, checkbox, options. The helpers that skip non-layers or base maps leave gaps in
        // that sequence.
        addTextViewName(linearLayout, item);
        addImageViewColor(linearLayout, item);
        addImageViewLegend(linearLayout, item, base);
        addCheckboxSelection(linearLayout, item);
        addImageViewOptions(linearLayout, item);

        // The second line with cache, opacity and edit controls exists only while the item is
        // selected, so toggling selection changes the row height.
        if(item.getSelected()) {
            LinearLayout linearLayoutOpt = new LinearLayout(getContext());
            linearLayoutOpt.setGravity(Gravity.CENTER_VERTICAL);
            LinearLayout.LayoutParams layoutParamsOpt = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearLayoutOpt.setLayoutParams(layoutParamsOpt);
            base.addView(linearLayoutOpt);

            addImageViewClearCache(linearLayoutOpt, item);
            addSeekBarAlpha(linearLayoutOpt, item);
            addImageViewEdit(linearLayoutOpt, item);
        }

        return base;
    }

    /**
     * A null list leaves the adapter empty rather than throwing.
     */
    public void setItems(List<MapLayerNode> items) {
        clear();
        if(items != null)
            addAll(items);
        notifyDataSetChanged();
    }

    public void setMapLayersListener(MapLayersListener mapLayersListener) {
        this.mapLayersListener = mapLayersListener;
    }

    /**
     * The name takes all spare width through weight 1 with width 0, is limited to one line, and is
     * right-aligned; the lint warning for RIGHT rather than END is suppressed.
     */
    @SuppressLint("RtlHardcoded")
    private void addTextViewName(ViewGroup base, MapLayerNode item) {
        TextView textView = new TextView(getContext());
        LinearLayout.LayoutParams textViewParam = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewParam.weight = 1;
        textView.setLayoutParams(textViewParam);
        textView.setPadding(6 * dp1, 6 * dp1, 6 * dp1, 6 * dp1);
        textView.setMaxLines(1);
        textView.setText(item.getTitle());
        textView.setGravity(Gravity.RIGHT);
        // Tapping a group's name asks the listener to load its children, while tapping a layer's
        // name toggles its selection like the checkbox.
        if(item.getType() == MapLayerNode.Type.Group) {
            textView.setOnClickListener(v -> {
                if (mapLayersListener != null)
                    mapLayersListener.onNodeLoadChildren(item);
            });
        }
        if(item.getType() == MapLayerNode.Type.Layer) {
            textView.setOnClickListener(v -> {
                setChecked(item, !item.getSelected());
            });
        }

        base.addView(textView);
    }

    /**
     * Stores the new selection, rebuilds every row so the option line appears or disappears, then
     * reports the change to the listener.
     */
    private void setChecked(MapLayerNode item, boolean checked) {
        item.setSelected(checked);
        notifyDataSetChanged();

        if(mapLayersListener != null)
            mapLayersListener.onNodeUpdated(item);
    }

    private void addCheckboxSelection(ViewGroup base, MapLayerNode item) {
        if(item.getType() != MapLayerNode.Type.Layer)
            return;

        CheckBox checkBox = new CheckBox(getContext());
        LinearLayout.LayoutParams checkBoxParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        checkBoxParam.setMargins(4 * dp1, 4 * dp1, 4 * dp1, 4 * dp1);
        checkBox.setLayoutParams(checkBoxParam);
        // The initial state is set before the listener is attached, so building the row does not
        // fire setChecked and loop through notifyDataSetChanged.
        checkBox.setChecked(item.getSelected());
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setChecked(item, isChecked);
        });

        base.addView(checkBox);
    }

    /**
     * Draws a small rounded swatch from the layer's fill and line colours, shown only for
     * non-base-map layers.
     */
    private void addImageViewColor(ViewGroup base, MapLayerNode item) {
        if(item.getType() != MapLayerNode.Type.Layer || item.isBaseMap())
            return;

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16 * dp1, 16 * dp1);
        layoutParams.setMargins(2 * dp1, 2 * dp1, 2 * dp1, 2 * dp1);
        imageView.setLayoutParams(layoutParams);

        int color;
        // A null, empty or unparsable colour string falls back to 0; parse errors are only traced,
        // so one bad colour does not break the row.
        try {
            color = !TextUtils.isEmpty(item.getLayer().getColor()) ? Color.parseColor(item.getLayer().getColor()) : 0;
        } catch (Exception e) {
            Logger.trace(e.getMessage());
            color = 0;
        }
        int lineColor;
        try {
            lineColor = !TextUtils.isEmpty(item.getLayer().getLineColor()) ? Color.parseColor(item.getLayer().getLineColor()) : 0;
        } catch (Exception e) {
            Logger.trace(e.getMessage());
            lineColor = 0;
        }
        Utils.setRoundBackground(imageView, 2, color, lineColor, 0);

        base.addView(imageView);
    }

    /**
     * The container argument is the whole row returned by getView, and it receives the task tag
     * that getView later cancels.
     */
    private void addImageViewLegend(ViewGroup base, @NonNull MapLayerNode item, ViewGroup container) {
        if(item.getType() != MapLayerNode.Type.Layer || item.isBaseMap())
            return;

        final ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(16 * dp1, 16 * dp1);
        layoutParams.setMargins(2 * dp1, 2 * dp1, 2 * dp1, 2 * dp1);
        imageView.setLayoutParams(layoutParams);

        // Without an image URL the view is still added empty, so the controls to its right keep
        // their positions.
        if(!TextUtils.isEmpty(item.getLayer().getImageUrl())) {
            try {
                // The URL is lowercased with a fixed locale and spaces are encoded, and the result
                // is also the cache key. For example, "/Img/A B.png" becomes "/img/a%20b.png".
                String legend = item.getLayer().getImageUrl().toLowerCase(Locale.US).replace(" ", "%20");
                // A relative path has all its leading slashes stripped and is then prefixed with
                // the configured legend root, so "//img/a.png" becomes that root plus "img/a.png".
                if (!legend.startsWith("http")) {
                    while (legend.startsWith("/")) {
                        legend = legend.substring(1);
                    }
                    legend = EsupFactory.getConfigString("setting.root.map.layer.legend") + legend;
                } else {
                    if (!legend.startsWith("http://"))
                        legend = legend.replace("http:/", "http://");
                }

                if (legends.containsKey(legend)) {
                    imageView.setImageBitmap(legends.get(legend));
                } else {
                    final String legendUrl = legend;
                    // The callback caches and shows only non-null bitmaps, so a failed load leaves
                    // the view blank and is retried the next time the row is built.
                    BitmapLoaderTask bitmapLoaderTask = new BitmapLoaderTask(legend, bitmap -> {
                        if (bitmap != null) {
                            legends.put(legendUrl, bitmap);
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                    // the row keeps the running task so a recycled row can cancel it
                    container.setTag(bitmapLoaderTask);
                    bitmapLoaderTask.executeOnExecutor(executor);
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        }

        base.addView(imageView);
    }

    /**
     * Opens layer options; it is hidden rather than omitted when search is not allowed, so it
     * still takes its 24dp space and rows stay aligned.
     */
    private void addImageViewOptions(ViewGroup base, @NonNull MapLayerNode item) {
        if(item.getType() != MapLayerNode.Type.Layer || item.isBaseMap())
            return;

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(24 * dp1, 24 * dp1);
        layoutParams.setMargins(2 * dp1, 2 * dp1, 2 * dp1, 2 * dp1);
        imageView.setLayoutParams(layoutParams);

        imageView.setImageResource(R.drawable.more);
        imageView.setOnClickListener(v -> {
            if(mapLayersListener != null)
                mapLayersListener.onNodeLoadOptions(item);
        });

        if(!item.getLayer().isAllowSearch()) {
            imageView.setVisibility(View.INVISIBLE);
        }

        base.addView(imageView);
    }

    private void addImageViewClearCache(ViewGroup base, MapLayerNode item) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(24 * dp1, 24 * dp1);
        layoutParams.setMargins(2 * dp1, 2 * dp1, 2 * dp1, 2 * dp1);
        imageView.setLayoutParams(layoutParams);

        imageView.setImageResource(android.R.drawable.ic_menu_delete);
        imageView.setOnClickListener(v -> {
            if(mapLayersListener != null)
                mapLayersListener.onNodeClearCache(item);
        });

        base.addView(imageView);
    }

    /**
     * Unlike the other top-line helpers, this one skips only base maps and does not check the node
     * type.
     */
    private void addImageViewEdit(ViewGroup base, MapLayerNode item) {
        if(item.isBaseMap()) {
            return;
        }

        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(24 * dp1, 24 * dp1);
        layoutParams.setMargins(2 * dp1, 2 * dp1, 2 * dp1, 2 * dp1);
        imageView.setLayoutParams(layoutParams);

        imageView.setImageResource(android.R.drawable.ic_menu_edit);
        imageView.setOnClickListener(v -> {
            if(mapLayersListener != null)
                mapLayersListener.onNodeEdit(item);
        });

        base.addView(imageView);
    }

    /**
     * Edits layer opacity on a 0 to 255 scale. Progress is set before the listener is attached, so
     * building the row does not report an update.
     */
    private void addSeekBarAlpha(ViewGroup base, MapLayerNode item) {
        SeekBar seekBar = new SeekBar(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        seekBar.setLayoutParams(layoutParams);
        seekBar.setMax(255);
        seekBar.setProgress(item.getAlpha());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step of a drag updates the alpha and notifies the listener at once, so the
                // map can follow the thumb.
                item.setAlpha(progress);

                if(mapLayersListener != null)
                    mapLayersListener.onNodeUpdated(item);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Rows are rebuilt only when the drag ends, because getView creates new views and
                // a rebuild during the drag would replace the SeekBar being dragged.
                notifyDataSetChanged();
            }
        });

        base.addView(seekBar);
    }

}
