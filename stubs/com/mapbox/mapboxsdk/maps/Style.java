/*
 * Stand-in for com.mapbox.mapboxsdk.maps.Style of the Mapbox Maps SDK for Android, whose renderer
 * is native code that cannot load on the JVM (Robolectric). The style URI given to the Builder is
 * kept, not fetched, so a style starts empty. It keeps, in memory:
 * - its sources by id (adding a second source with the same id throws IllegalStateException;
 *   removing one that a layer still uses leaves it and returns false);
 * - its layers in drawing order, bottom first (a second layer with the same id throws
 *   IllegalStateException; addLayerAbove/addLayerBelow put the layer on top when the other layer
 *   is not in the style);
 * - its images by name.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.RasterLayer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Style {
    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }

    public static class Builder {
        private String uri;

        public Builder() {
        }

        public Builder fromUrl(String url) {
            this.uri = url;
            return this;
        }

        String getUri() {
            return uri;
        }
    }

    private final String uri;
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final List<Layer> layers = new ArrayList<>();
    private final Map<String, Bitmap> images = new HashMap<>();

    Style(Builder builder) {
        this.uri = builder == null ? null : builder.getUri();
    }

    // region sources

    public void addSource(Source source) {
        // The SDK throws CannotAddSourceException for a duplicate source id; this stub throws
        // IllegalStateException instead.
        if (sources.containsKey(source.getId()))
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
    }

    public Source getSource(String id) {
        return sources.get(id);
    }

    public boolean removeSource(String id) {
        // as the renderer: a source that a layer still uses is not removed
        for (Layer layer : layers)
            if (id.equals(layer instanceof SymbolLayer ? ((SymbolLayer) layer).getSourceId() : layer instanceof CircleLayer
                    ? ((CircleLayer) layer).getSourceId() : layer instanceof RasterLayer ? ((RasterLayer) layer).getSourceId() : null))
                return false;
        return sources.remove(id) != null;
    }

    // endregion

    // region layers

    public void addLayer(Layer layer) {
        checkNewLayer(layer);
        layers.add(layer);
    }

    public void addLayerAbove(Layer layer, String above) {
        checkNewLayer(layer);
        int index = indexOfLayer(above);
        layers.add(index < 0 ? layers.size() : index + 1, layer);
    }

    public void addLayerBelow(Layer layer, String below) {
        checkNewLayer(layer);
        int index = indexOfLayer(below);
        layers.add(index < 0 ? layers.size() : index, layer);
    }

    public Layer getLayer(String id) {
        int index = indexOfLayer(id);
        return index < 0 ? null : layers.get(index);
    }

    public boolean removeLayer(String id) {
        int index = indexOfLayer(id);
        if (index < 0)
            return false;
        layers.remove(index);
        return true;
    }

    /** The layers in drawing order, bottom first (for MapboxMap's queries). */
    List<Layer> getLayers() {
        return layers;
    }

    private int indexOfLayer(String id) {
        for (int i = 0; i < layers.size(); i++)
            if (layers.get(i).getId().equals(id))
                return i;
        return -1;
    }

    private void checkNewLayer(Layer layer) {
        // The SDK throws CannotAddLayerException for a duplicate layer id; this stub throws
        // IllegalStateException instead.
        if (indexOfLayer(layer.getId()) >= 0)
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
    }

    // endregion

    // region images

    public void addImage(String name, Bitmap image) {
        images.put(name, image);
    }

    public Bitmap getImage(String id) {
        return images.get(id);
    }

    // endregion
}
