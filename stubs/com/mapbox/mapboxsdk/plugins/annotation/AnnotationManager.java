/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Base of the annotation managers: it keeps the annotations it created in a LongSparseArray under
 * their ids (getAnnotations() is that live array), deletes them, and forgets them on onDestroy.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import android.support.v4.util.LongSparseArray;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public abstract class AnnotationManager<T extends Annotation> {
    protected final MapView mapView;
    protected final MapboxMap mapboxMap;
    protected final Style style;
    private final LongSparseArray<T> annotations = new LongSparseArray<>();
    private long nextId;

    protected AnnotationManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
        this.style = style;
    }

    protected T add(T annotation) {
        annotation.id = nextId++;
        annotations.put(annotation.id, annotation);
        return annotation;
    }

    public void delete(T annotation) {
        if (annotation != null && annotations.get(annotation.id) == annotation)
            annotations.remove(annotation.id);
    }

    public LongSparseArray<T> getAnnotations() {
        return annotations;
    }

    public void onDestroy() {
        annotations.clear();
    }
}
