/*
 * Shows a street-level panorama at a position passed in the launching intent, and lets the user
 * step forward or back along the panorama heading. onCreate builds the first Panorama and starts a
 * DataTask. onDataReceived then calls process, which requests tiles one detail level at a time
 * through TileTask. onTileReceived counts each arrival and starts the next level once the current
 * one is complete, up to level 2. At level 0 the neighbouring panoramas are preloaded, and their
 * arrow hotspots appear once their previews load; tapping an arrow makes move swap the panorama
 * field. Position and layer set go back to the caller as activity results, and a fatal error or a
 * pause recycles everything and finishes.
 */
package com.garmeria.panorama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.panoramagl.PLImage;
import com.panoramagl.PLView;
import com.panoramagl.hotspots.PLHotspot;
import com.panoramagl.transitions.PLTransitionBlend;
import com.garmeria.common.JalaliCalendar;
import com.garmeria.common.SpatialUtil;
import com.garmeria.common.ToastEx;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PanoActivity extends PLView implements Panorama.Callbacks, DataTask.Callbacks, TileTask.Callbacks {
    protected static final Logger logger = LoggerFactory.getLogger(PanoActivity.class);

    public static final String EXTRA_LNG = "com.garmeria.panorama.EXTRA_LNG";
    public static final String EXTRA_LAT = "com.garmeria.panorama.EXTRA_LAT";
    public static final String EXTRA_LAYER_SET = "com.garmeria.panorama.EXTRA_LAYER_SET";

    /**
     * Step length added to the UTM easting and northing in getNextLatLon. UTM coordinates are in
     * metres, so neighbours are requested 10 m away.
     */
    public static final double JUMP_DISTANCE = 10;

    private Panorama panorama;
    /**
     * Set once teardown starts; the data and tile callbacks check it and drop results that arrive
     * for recycled panoramas.
     */
    private Boolean isRecycling = false;

    /**
     * Tiles in one level: 2^zoom columns by 2^(zoom-1) rows, with a single row at level 0. Level 0
     * gives 1, level 1 gives 2×1 = 2, and level 2 gives 4×2 = 8. This must match the grid that
     * process launches, or a level never completes.
     */
    protected static int getTilesCount(int zoom) {
        return (int) Math.pow(2, zoom) * (int) Math.pow(2, Math.max(zoom - 1, 0));
    }

    /**
     * Projects the panorama position to UTM, moves JUMP_DISTANCE along the heading (reversed for
     * backward), and converts back in the same zone. preload reads index 1 of the result as
     * longitude and index 0 as latitude.
     */
    protected static double[] getNextLatLon(@NonNull PanoData data, boolean forward) {
        double[] UTMXY = new double[2];
        double[] LatLon = new double[2];
        int zoneNum = SpatialUtil.LatLonToUTMXY(data.lat, data.lng, UTMXY);
        // Heading is in degrees, and backward adds 180 before converting to radians. With heading
        // 90 and forward, angRad is π/2, so x changes by about 0 and y grows by 10.
        double angRad = (data.heading + (forward ? 0 : 180)) * (Math.PI / 180);
        double x = UTMXY[0] + JUMP_DISTANCE * Math.cos(angRad);
        double y = UTMXY[1] + JUMP_DISTANCE * Math.sin(angRad);
        SpatialUtil.UTMXYToLatLon(x, y, zoneNum, false, LatLon);
        return LatLon;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            changeProgressBar(Color.RED, false, true);

            // Missing extras become NaN instead of failing here; the coordinates are passed on
            // unchanged.
            double lng = getIntent().getDoubleExtra(EXTRA_LNG, Double.NaN);
            double lat = getIntent().getDoubleExtra(EXTRA_LAT, Double.NaN);
            String layerSet = getIntent().getStringExtra(EXTRA_LAYER_SET);

            // The Panorama is built in a local variable and stored in the field only after setup
            // succeeds. A thrown exception therefore leaves the field null, and recycle accepts
            // that.
            Panorama panorama = new Panorama(this, lng, lat, layerSet);
            initializePano(panorama);

            setPanorama(panorama.pano);
            // Data is fetched asynchronously, and onDataReceived continues the loading chain.
            new DataTask(panorama, this, lng, lat).execute();

            this.panorama = panorama;

        } catch (OutOfMemoryError e) {
            // Out-of-memory is caught separately from other exceptions, so each ends the activity
            // with its own toast message.
            onError(true, "خطای کمبود حافظه", true);
        } catch (Exception e) {
            onError(true, "خطای عدم پشتیبانی", true);
        }
    }

    @Override
    protected View onContentViewCreated(View contentView) {
        // Wraps the panorama view in a RelativeLayout so overlay controls can sit above it. The
        // wrapper, not the original view, is what gets passed to the superclass.
        RelativeLayout layout = new RelativeLayout(this);
        setContentView(layout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        layout.addView(contentView);

        // Toggles device-sensor rotation. The flag turns true only when startSensorialRotation
        // reports success.
        Button button = new Button(this);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSensorialRotating) {
                    isSensorialRotating = PanoActivity.this.startSensorialRotation();
                } else {
                    PanoActivity.this.stopSensorialRotation();
                    isSensorialRotating = false;
                }
            }
        });
        button.setBackgroundResource(R.drawable.ic_menu_always_landscape_portrait);
        button.setText(R.string.sensorial_rotation);
        layout.addView(button);

        // Bottom-aligned container for the layer-set buttons that loadHistory fills.
        layoutHistory = new LinearLayout(this);
        layoutHistory.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layout.addView(layoutHistory, params);

        return super.onContentViewCreated(layout);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Leaving the foreground is treated as fatal: the panoramas are recycled and the activity
        // finishes with RESULT_CANCELED.
        onError(true);
    }

    private boolean isSensorialRotating = false;
    private LinearLayout layoutHistory;

    /**
     * Prepares a panorama for display and attaches its forward and backward arrow hotspots, both
     * hidden until onPreviewLoaded shows them. It runs for the first panorama and again for each
     * one that move switches to.
     */
    private void initializePano(@NonNull final Panorama p) {
        p.initialize(false);

        // Touching the forward arrow still runs the library touch handling, then moves from this
        // captured panorama p, not from whatever the field holds at that moment.
        p.hotspotF = new PLHotspot(1, new PLImage(BitmapFactory.decodeResource(getResources(), R.raw.arrow)), -20, 0, 0.05f, 0.05f) {
            @Override
            public boolean touchDown(Object event) {
                boolean result = super.touchDown(event);
                move(p, true);
                return result;
            }
        };

        // Backward arrow with id 2, which has 180 in the second angle argument where the forward
        // arrow has 0.
        p.hotspotB = new PLHotspot(2, new PLImage(BitmapFactory.decodeResource(getResources(), R.raw.arrow)), -25, 180, 0.05f, 0.05f) {
            @Override
            public boolean touchDown(Object event) {
                boolean result = super.touchDown(event);
                move(p, false);
                return result;
            }
        };

        p.hotspotF.setVisible(false);
        p.hotspotB.setVisible(false);

        p.pano.addHotspot(p.hotspotF);
        p.pano.addHotspot(p.hotspotB);
    }

    /**
     * Loads one detail level of tiles on a thread pool with one thread per tile. onTileReceived
     * calls back here with the next level until level 2 is done.
     */
    private void process(Panorama p, int zoom) {
        // Level 0 marks the data stage as done with a green tint, and starts fetching neighbours
        // alongside the tiles.
        if (zoom == 0) {
            changeProgressBar(Color.GREEN, false, true);
            preload(p);
        }
        // Past level 2 nothing more is requested; the tint is cleared and the spinner hidden.
        if (zoom > 2) {
            changeProgressBar(Color.TRANSPARENT, false, false);
            return;
        }

        int columns = (int) Math.pow(2, zoom);
        int rows = (int) Math.pow(2, Math.max(zoom - 1, 0));
        // The pool is sized to the tile count, giving 1, 2 or 8 threads. shutdown below lets the
        // queued tasks run and then releases the threads.
        ExecutorService executor = Executors.newFixedThreadPool(columns * rows);
        for (int i = 0; i < columns; i++)
            for (int j = 0; j < rows; j++) {
                new TileTask(p, this, i, j, zoom).executeOnExecutor(executor);
            }
        executor.shutdown();
    }

    /**
     * Switches the view to the forward or backward neighbour. The neighbour on the opposite side
     * is recycled, and the destination links back to source. Source thus becomes the destination's
     * opposite neighbour and does not have to be fetched again.
     */
    private void move(Panorama source, boolean forward) {
        Panorama dest = null;
        if (forward) {
            if (source.panoB != null) source.panoB.recycle(true);
            source.panoB = null;
            dest = source.panoF;
            if (dest != null) dest.panoB = source;
        } else {
            if (source.panoF != null) source.panoF.recycle(true);
            source.panoF = null;
            dest = source.panoB;
            if (dest != null) dest.panoF = source;
        }
        // With no neighbour in that direction, nothing switches.
        if (dest == null) return;

        // Update parentActivity's location
        if (dest.data != null)
            setResult(dest.data.lng, dest.data.lat, null);

        // Carries the current zoom and viewing direction over, so the new panorama opens facing
        // the same way.
        dest.pano.getCamera().setFov(source.pano.getCamera().getFov());
        dest.pano.getCamera().setYaw(source.pano.getCamera().getYaw());
        dest.pano.getCamera().setPitch(source.pano.getCamera().getPitch());

        // The view is locked while it is reset and the blend transition to dest starts, then
        // unlocked.
        setLocked(true);
        reset();
        startTransition(new PLTransitionBlend(2), dest.pano);
        setLocked(false);

        panorama.recycle(false); // before replacing
        panorama = dest;

        // dest gets fresh hotspots bound to it. Loading then restarts at level 0, which preloads
        // its missing neighbour and shows the arrow for the one it already has.
        initializePano(dest);
        process(dest, 0);
    }

    /**
     * For each direction, either creates the neighbour at the getNextLatLon position and fetches
     * its data, or, if it already exists, shows its arrow straight away through onPreviewLoaded.
     */
    private void preload(@NonNull Panorama p) {
        if (p.panoF == null) {
            double[] latLng = getNextLatLon(p.data, true);
            // New neighbours use the layer set of the panorama currently held in the field.
            p.panoF = new Panorama(this, latLng[1], latLng[0], panorama.config.layerSet);
            new DataTask(p.panoF, this, latLng[1], latLng[0]).execute();
        } else {
            onPreviewLoaded(p.panoF);
        }
        if (p.panoB == null) {
            double[] latLng = getNextLatLon(p.data, false);
            p.panoB = new Panorama(this, latLng[1], latLng[0], panorama.config.layerSet);
            new DataTask(p.panoB, this, latLng[1], latLng[0]).execute();
        } else {
            onPreviewLoaded(p.panoB);
        }
    }

    /**
     * Posts to the UI thread so callers on any thread can use it. TRANSPARENT removes the tint
     * instead of multiplying by it. onlyColor leaves visibility alone; otherwise show chooses
     * between showing and hiding.
     */
    private void changeProgressBar(final int color, final boolean onlyColor, final boolean show) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Drawable d = getProgressBar().getIndeterminateDrawable();
                if (color == Color.TRANSPARENT)
                    d.setColorFilter(null);
                else
                    d.setColorFilter(color, PorterDuff.Mode.MULTIPLY);

                if (!onlyColor) {
                    if (show) showProgressBar();
                    else hideProgressBar();
                }
            }
        });
    }

    private void recycle(Panorama p) {
        // The flag is set first so that callbacks already in flight stop touching these panoramas.
        isRecycling = true;

        if (p != null) {
            p.recycle(true);
            if (p.panoF != null) p.panoF.recycle(true);
            if (p.panoB != null) p.panoB.recycle(true);
        }
    }

    /**
     * Puts the position and layer set into a RESULT_OK intent. A null layer set reports a position
     * only; history buttons send a non-null one.
     */
    private void setResult(double lng, double lat, String layerSet) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(EXTRA_LNG, lng);
        resultIntent.putExtra(EXTRA_LAT, lat);
        resultIntent.putExtra(EXTRA_LAYER_SET, layerSet);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    /**
     * Adds one button per configured layer set, labelled with the Jalali year and month of that
     * set's panorama at the current position. Each set is fetched on its own AsyncTask, so buttons
     * appear in completion order. A set whose data is null, or whose timestamp has no
     * parenthesised part, gets no button.
     */
    @SuppressLint("StaticFieldLeak")
    private void loadHistory() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                layoutHistory.removeAllViews();
            }
        });

        for (final String layerSet : panorama.config.layerSets.keySet()) {
            new AsyncTask<String, Void, PanoData>() {
                String layerSet;

                @Override
                protected PanoData doInBackground(String... params) {
                    layerSet = params[0];
                    // The current layer set reuses the data already loaded; other sets query
                    // panoService at the current position with that set's int array.
                    if (layerSet.equals(PanoActivity.this.panorama.config.layerSet)) {
                        // In current page avoid requesting data
                        return PanoActivity.this.panorama.data;
                    } else {
                        return DataTask.getData(
                                PanoActivity.this.panorama.config.panoService,
                                PanoActivity.this.panorama.data.lng, PanoActivity.this.panorama.data.lat, panorama.config.layerSets.get(params[0]));
                    }
                }

                @Override
                protected void onPostExecute(PanoData data) {
                    if (data == null) return;

                    Button history = new Button(PanoActivity.this);
                    // Takes the text between the first pair of parentheses in the timestamp.
                    Matcher matcher = Pattern.compile("\\(([^)]+)\\)").matcher(data.timeStamp);
                    if (!matcher.find()) return;

                    // Drops any offset after '+' or '-' and keeps the epoch milliseconds; for
                    // example, (1500000000000+0330) gives 1500000000000.
                    String timeString = matcher.group(1).split("\\+")[0];
                    if (timeString.contains("-"))
                        timeString = timeString.substring(0, timeString.indexOf("-"));

                    Calendar cal = new GregorianCalendar();
                    cal.setTimeInMillis(Long.parseLong(timeString));
                    // The zone is set after the instant, so year, month and date are read in
                    // GMT+03:30.
                    cal.setTimeZone(TimeZone.getTimeZone("GMT+03:30"));
                    JalaliCalendar.YearMonthDate yearMonthDate = new JalaliCalendar.YearMonthDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
                    yearMonthDate = JalaliCalendar.gregorianToJalali(yearMonthDate);

                    // Prints year/month with ASCII digits. The month is printed plus one, matching
                    // the zero-based Calendar.MONTH passed in.
                    String txt = String.format(Locale.US, "%d/%02d", yearMonthDate.getYear(), yearMonthDate.getMonth() + 1);

                    history.setText(txt);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                    // The tag carries a copy of the config with this button's layer set, so the
                    // shared config keeps its own layerSet.
                    PanoConfig config = PanoActivity.this.panorama.config.clone();
                    config.layerSet = layerSet;

                    history.setTag(config);
                    // The current set is shown in green with no click action. Other sets return
                    // the current position with their own layer set and finish the activity.
                    if (layerSet.equals(PanoActivity.this.panorama.config.layerSet)) {
                        history.setTextColor(Color.GREEN);
                    } else
                        history.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                setResult(PanoActivity.this.panorama.data.lng, PanoActivity.this.panorama.data.lat, ((PanoConfig) v.getTag()).layerSet);
                                finish();
                            }
                        });

                    layoutHistory.addView(history, params);
                }
            }.execute(layerSet);
        }
    }

    @Override
    public void onDataReceived(Panorama p) {
        if (isRecycling) return;

        // Only the displayed panorama sets the result, loads history and starts tiles, and missing
        // data for it is fatal. A neighbour only loads its preview, and only if its data arrived.
        if (p == this.panorama) {
            if (p.data != null) {
                setResult(p.data.lng, p.data.lat, null);
                loadHistory();
                process(p, 0);
            } else {
                onError(true, "خطای دریافت اطلاعات", true);
            }
        } else {
            if (p.data != null)
                p.loadPreview();
        }
    }

    @Override
    public void onTileReceived(Panorama p, int i, int j, int zoom, Bitmap bmp) {
        if (isRecycling) return;

        // A missing level-0 tile is fatal. Missing higher-level tiles are skipped but still
        // counted, so their level can still complete.
        if (bmp == null) {
            if (zoom == 0) {
                onError(true, getResources().getString(R.string.error_tile), true);
                return;
            }
        } else {
            // A failed draw only clears the tint. The bitmap is recycled after the draw attempt
            // either way.
            if (!p.draw(bmp, i, j, zoom)) {
                onError(false);
            }
            bmp.recycle();
        }
        p.zoomTilesReceived++;

        // When every tile of the level has arrived, the counter resets and the next level is
        // requested. For example, at level 1 the second arrival starts level 2.
        if (p.zoomTilesReceived == getTilesCount(zoom)) {
            p.zoomTilesReceived = 0;
            process(p, zoom + 1);
        }
    }

    @Override
    public void onPreviewLoaded(Panorama p) {
        // Arrows appear only for previews of the current panorama's own neighbours; any other
        // preview changes nothing.
        if (p == panorama.panoF) panorama.hotspotF.setVisible(true);
        if (p == panorama.panoB) panorama.hotspotB.setVisible(true);
    }

    /**
     * Clears the tint without changing spinner visibility, then logs a non-null message and
     * optionally shows it as a toast. When finish is set, it recycles everything and finishes with
     * RESULT_CANCELED.
     */
    public void onError(final boolean finish, String message, final boolean showToast) {
        changeProgressBar(Color.TRANSPARENT, true, false);

        if (message != null) {
            logger.error(message);
            if (showToast)
                ToastEx.show(this, message);
        }

        if (finish) {
            recycle(panorama);

            setResult(Activity.RESULT_CANCELED, null);
            finish();
        }
    }

    /**
     * Callback form used by the tasks; it never shows a toast.
     */
    @Override
    public void onError(final boolean finish, String message) {
        onError(finish, message, false);
    }

    /**
     * Passes no message, so with finish false this only clears the tint.
     */
    public void onError(final boolean finish) {
        onError(finish, null, false);
    }
}
