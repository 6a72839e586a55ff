package com.garmeria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garmeria.map2.contracts.Feature;
import com.garmeria.map2.contracts.VectorLayer;
import com.garmeria.map2.fragments.MapFragment;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Hosts map2.fragments.MapFragment (README: mvn test -Dtest=PointsMapExample) as a caller does: with the map service
 * root (the served config's setting.root.map) and an api key, it adds the stand-in's metro stations (vector layer 30,
 * captioned by Name and Line, its points from the layer's MapServiceUrl) with an info view per point, then clicks one.
 * The screen goes to target/screens/points-map.png and .txt. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PointsMapExample {
    public static final String MAP_ROOT = "http://127.0.0.1/MapService/";
    public static final UUID API_KEY = UUID.fromString("d2a1a9e0-5c0b-4a8e-9f3e-00000000a001");

    /** What the caller's layer has seen: its points' clicks. */
    public static final List<Feature> clicked = new ArrayList<>();

    /** Hosts the fragment with the api key (or none) and adds the stations' layer once the map and its layers are ready. */
    public static MapFragment open(UUID apiKey, VectorLayer stations) {
        server.StandInServer.start();
        // clicked is static, so it is cleared here or clicks from an earlier open would remain.
        clicked.clear();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        container.setId(View.generateViewId());
        host.setContentView(container);
        MapFragment map = MapFragment.newInstance();
        map.setApiRoot(MAP_ROOT);
        // With null no key is set, and the fragment keeps whatever it has by default.
        if (apiKey != null)
            map.setApiKey(apiKey);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), map).commitNow();
        // A 1×1 blue bitmap lets each point draw as a marker without any image file.
        stations.setImage(Bitmap.createBitmap(new int[]{Color.BLUE}, 1, 1, Bitmap.Config.ARGB_8888));
        stations.setMarkerCallbacks(new VectorLayer.MarkerCallbacks() {
            @Override
            public View onGenerateInfoView(Context context, Feature feature) {
                TextView info = new TextView(context);
                info.setBackgroundColor(Color.WHITE);
                info.setText(feature.getProperties().optString("Caption"));
                return info;
            }

            @Override
            public void onMarkerClick(VectorLayer layer, Feature feature) {
                clicked.add(feature);
            }
        });
        // The camera move and the layer happen only in the ready callback, not right after
        // commitNow.
        map.getMapAsync(error -> {
            map.animateTo(51.4, 35.7, 14, 0);
            map.addVectorLayer(stations, null);
        });
        return map;
    }

    /** Taps the map view at the point. */
    public static void tap(MapFragment map, LatLng at) {
        MapView view = map.getView().findViewById(com.garmeria.map2.R.id.map);
        PointF[] on = new PointF[1];
        // The projection is only available once the map is ready; the idle runs this callback, so
        // on[0] is set before it is read.
        view.getMapAsync(m -> on[0] = m.getProjection().toScreenLocation(at));
        shadowOf(Looper.getMainLooper()).idle();
        PointF p = on[0];
        long t = SystemClock.uptimeMillis();
        // A down and an up 10 ms apart at the same point make a tap; nothing moves between them.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void start() throws Exception {
        VectorLayer stations = new VectorLayer(30, "Name,Line");
        MapFragment map = open(API_KEY, stations);
        // The tap waits for the layer's data, since before then there is no point under it to
        // click.
        Screen.waitFor("the stations", () -> stations.getData() != null);
        tap(map, new LatLng(35.7020, 51.4095));
        Screen.save(map.getActivity(), "points-map");
    }
}
