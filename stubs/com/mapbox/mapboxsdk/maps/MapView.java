/*
 * Stand-in for com.mapbox.mapboxsdk.maps.MapView of the Mapbox Maps SDK for Android. The real view
 * renders through the SDK's native code, which cannot load on the JVM (Robolectric); this is a
 * plain FrameLayout that draws nothing.
 * - It owns one MapboxMap; getMapAsync posts the callback to the main looper (Robolectric runs it
 *   when the main looper idles), and drops callbacks still pending when onDestroy is called.
 * - The lifecycle methods are no-ops apart from that.
 * - A touch that goes down and up without moving is a map click at that point, or a long click
 *   when it was held for the long-press timeout (compared by event times), so a test can click
 *   the map by dispatching MotionEvents at MapboxMap.getProjection().toScreenLocation(latLng).
 */
package com.mapbox.mapboxsdk.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final MapboxMap mapboxMap;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean destroyed;

    private float downX, downY;
    private boolean tapCandidate;

    public MapView(Context context) {
        super(context);
        mapboxMap = new MapboxMap(this);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mapboxMap = new MapboxMap(this);
    }

    public void getMapAsync(final OnMapReadyCallback callback) {
        if (callback == null || destroyed)
            return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed)
                    callback.onMapReady(mapboxMap);
            }
        });
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                tapCandidate = true;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop)
                    tapCandidate = false;
                return true;
            }
            case MotionEvent.ACTION_UP:
                if (tapCandidate) {
                    tapCandidate = false;
                    PointF point = new PointF(event.getX(), event.getY());
                    if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                        mapboxMap.dispatchLongClick(point);
                    } else {
                        performClick();
                        mapboxMap.dispatchClick(point);
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
