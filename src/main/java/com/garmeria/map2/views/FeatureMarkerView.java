/*
 * Marker view that also carries the feature and vector layer it was built for, so code holding the
 * marker can reach them. Both are plain settable fields and stay null until set.
 */
package com.garmeria.map2.views;

import android.support.annotation.NonNull;
import android.view.View;

import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.plugins.markerview.MarkerView;
import com.garmeria.map2.contracts.VectorLayer;

public class FeatureMarkerView extends MarkerView {
    private Feature feature;
    private VectorLayer vectorLayer;

    public FeatureMarkerView(@NonNull LatLng latLng, @NonNull View view) {
        super(latLng, view);
    }

    public Feature getFeature() {
        return feature;
    }

    public void setFeature(Feature feature) {
        this.feature = feature;
    }

    public VectorLayer getVectorLayer() {
        return vectorLayer;
    }

    public void setVectorLayer(VectorLayer vectorLayer) {
        this.vectorLayer = vectorLayer;
    }
}
