/*
 * Shows details for one map point: its coordinates in degrees and UTM, a panorama preview near it,
 * and optional tracking-record fields read from a JSON argument. onCreateView reads the arguments,
 * connects the close, clear, panorama and routing buttons to the LocationListener, starts two
 * chained background tasks that fetch the preview, and then fills the tracking fields through
 * initTracking. Route and panorama requests pass the point's lat and lng to the listener.
 */
package com.garmeria.map.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.Utils;
import com.garmeria.pano.PanoDataTask;
import com.garmeria.task.BitmapLoaderTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocationFragment extends BaseFragment {

    public static final String ARG_LNG = "arg.lng";
    public static final String ARG_LAT = "arg.lat";
    /**
     * Argument key for a JSON-encoded TrackingLocation; without it the tracking fields are left as
     * in the layout.
     */
    public static final String ARG_DATA = "arg.data";
    protected double lng;
    protected double lat;
    protected LinearLayout root;
    protected LocationListener locationListener;
    protected LinearLayout header;
    protected String data;
    protected LinearLayout content;

    public void setLocationListener(LocationListener listener) {
        locationListener = listener;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Missing arguments are replaced by an empty bundle, so lat and lng fall back to 0 and
        // data to null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();

        lat = args.getDouble(ARG_LAT, 0);
        lng = args.getDouble(ARG_LNG, 0);
        data = args.getString(ARG_DATA, null);

        root = (LinearLayout) inflater.inflate(R.layout.fragment_map_location, container, false);
        header = root.findViewById(R.id.header);
        root.findViewById(R.id.close).setOnClickListener(v -> {
            if (locationListener != null) locationListener.onClose();
        });
        root.findViewById(R.id.clear).setOnClickListener(v -> {
            if (locationListener != null) locationListener.onClear();
        });

        content = root.findViewById(R.id.content);

        ImageView pano = root.findViewById(R.id.pano);
        ProgressBar progressBar = root.findViewById(R.id.pano_progress);

        pano.setOnClickListener(v -> {
            if (locationListener != null) locationListener.onPano(lat, lng);
        });

        // Merges the integer arrays stored under each key of the configured JSON object into one
        // list, dropping duplicates and keeping first-seen order. Example: {"a":[1,2],"b":[2,3]}
        // gives [1, 2, 3]. A parse error is logged and keeps whatever ids were gathered, possibly
        // none.
        List<Integer> requestLayers = new ArrayList<>();
        try {
            JSONObject config = new JSONObject(EsupFactory.getConfigString("setting.pano.layer.sets"));
            Iterator<String> iterator = config.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // An empty key ends the scan, so any keys after it are ignored.
                if (TextUtils.isEmpty(key)) break;

                JSONArray layers = config.getJSONArray(key);
                for (int i = 0; i < layers.length(); i++) {
                    int layerId = layers.getInt(i);
                    if (!requestLayers.contains(layerId))
                        requestLayers.add(layerId);
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        // Unboxed into an int array for PanoDataTask.
        int[] layers = new int[requestLayers.size()];
        for (int i = 0; i < requestLayers.size(); i++)
            layers[i] = requestLayers.get(i);

        // The first task looks up panorama data for the point; without a provider or feature the
        // spinner is hidden and the default image stays.
        new PanoDataTask(EsupFactory.getConfigString("setting.root.pano"), layers, lat, lng, panoData -> {
            if (panoData == null || TextUtils.isEmpty(panoData.getPanoProvider()) || panoData.getFeature() == null) {
                progressBar.setVisibility(View.GONE);
                return;
            }

            // The second task loads a preview image using the provider base address and the
            // feature's cd; the spinner is hidden whether or not a bitmap arrives.
            new BitmapLoaderTask(panoData.getPanoProvider() + "PanoSphereProvider.ashx?cd=" + panoData.getFeature().getCd() + "&preview=true", bitmap -> {
                if (bitmap != null)
                    pano.setImageBitmap(bitmap);
                progressBar.setVisibility(View.GONE);
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        ((TextView) root.findViewById(R.id.lng)).setText(String.format(Locale.US, "%.6f", lng));
        ((TextView) root.findViewById(R.id.lat)).setText(String.format(Locale.US, "%.6f", lat));

        // The first two UTM values are shown with two decimals and the third, after "Z", rounded
        // to a whole number; a null result leaves the field unchanged.
        double[] utmInfo = Utils.toUTM(new double[]{lat, lng});

        if (utmInfo != null) {
            ((TextView) root.findViewById(R.id.utm)).setText(String.format(Locale.US, "%.2f %.2f Z%.0f", utmInfo[0], utmInfo[1], utmInfo[2]));
        }

        root.findViewById(R.id.routing).setOnClickListener(v -> {
            if (locationListener != null) locationListener.onRoute(lat, lng);
        });

        initTracking();

        return root;
    }

    /**
     * Parses data with Gson and fills each tracking field only when its value is present, leaving
     * layout defaults otherwise. The tracking section is made visible only when the record has a
     * location id.
     */
    protected void initTracking() {
        if (TextUtils.isEmpty(data)) return;

        TrackingLocation trackingLocation = GsonUtil.createGson().fromJson(data, TrackingLocation.class);
        if (trackingLocation.getLocationId() != null)
            root.findViewById(R.id.tracking).setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(trackingLocation.getPersianDateTime())) {
            ((TextView) root.findViewById(R.id.tracking_time)).setText(trackingLocation.getPersianDateTime());
        }

        // The check is on getUserFullName, while the text shown comes from
        // getUserFullNameLastFirst.
        if (!TextUtils.isEmpty(trackingLocation.getUserFullName())) {
            ((TextView) root.findViewById(R.id.tracking_user)).setText(trackingLocation.getUserFullNameLastFirst());
        }

        if (!TextUtils.isEmpty(trackingLocation.getJobLocationName())) {
            ((TextView) root.findViewById(R.id.tracking_job)).setText(trackingLocation.getJobLocationName());
        }

        if (!TextUtils.isEmpty(trackingLocation.getAllowDomains())) {
            ((TextView) root.findViewById(R.id.tracking_domains)).setText(trackingLocation.getAllowDomains());
        }

        if (trackingLocation.getUserId() != null) {
            ((TextView) root.findViewById(R.id.tracking_user_id)).setText(trackingLocation.getUserId().toString());
        }

        if (!TextUtils.isEmpty(trackingLocation.getDeviceId())) {
            ((TextView) root.findViewById(R.id.tracking_device)).setText(trackingLocation.getDeviceId());
        }

        // App name and version are read only when the nested data object is present.
        if (trackingLocation.getData() != null) {
            if (!TextUtils.isEmpty(trackingLocation.getData().getAppName())) {
                ((TextView) root.findViewById(R.id.tracking_app)).setText(trackingLocation.getData().getAppName());
            }

            if (!TextUtils.isEmpty(trackingLocation.getData().getAppVersion())) {
                ((TextView) root.findViewById(R.id.tracking_version)).setText(trackingLocation.getData().getAppVersion());
            }
        }
    }

    /**
     * Host callbacks for closing the panel, clearing, and routing or panorama requests for the
     * shown point.
     */
    public interface LocationListener {
        void onClose();

        void onRoute(double lat, double lng);

        void onPano(double lat, double lng);

        void onClear();
    }
}
