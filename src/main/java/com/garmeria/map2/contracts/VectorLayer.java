/*
 * Vector layer holding marker data as a Mapbox FeatureCollection, along with an optional icon
 * bitmap, field and clustering settings, and marker callbacks. setData(List) normalises the given
 * features, filling in an object id and an icon property where absent, then converts them through
 * JSON into Mapbox features. Layer, source and icon names derive from the numeric id and the
 * clustering flag.
 */
package com.garmeria.map2.contracts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.mapbox.geojson.FeatureCollection;
import com.garmeria.map2.Const;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class VectorLayer extends BaseLayer {
    private static final String VECTOR_LAYER_PREFIX = "vector-layer-";
    private static final String VECTOR_SOURCE_PREFIX = "vector-source-";
    private static final String VECTOR_ICON_PREFIX = "vector-icon-";
    private String fields;
    private boolean clustered;
    private Bitmap image;
    private FeatureCollection data;
    private MarkerCallbacks markerCallbacks;

    protected VectorLayer() {
    }

    public VectorLayer(int id) {
        this();
        this.id = id;
    }

    public VectorLayer(int id, String fields) {
        this(id);
        this.fields = fields;
    }

    public VectorLayer(int id, boolean clustered) {
        this(id);
        this.clustered = clustered;
    }

    public VectorLayer(int id, String fields, boolean clustered) {
        this(id, fields);
        this.clustered = clustered;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Equality and hash use only the id, so a clustered and an unclustered layer with the same id
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof VectorLayer && this.id == ((VectorLayer) o).id);
    }

    public String getFields() {
        return fields;
    }

    public boolean getClustered() {
        return clustered;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public MarkerCallbacks getMarkerCallbacks() {
        return markerCallbacks;
    }

    public void setMarkerCallbacks(MarkerCallbacks markerCallbacks) {
        this.markerCallbacks = markerCallbacks;
    }

    public FeatureCollection getData() {
        return data;
    }

    public void setData(FeatureCollection data) {
        this.data = data;
    }

    /**
     * A null list leaves the current data unchanged. The passed Feature objects are changed in
     * place: their properties gain defaults before conversion.
     */
    public void setData(List<Feature> features) {
        if (features != null) {
            List<com.mapbox.geojson.Feature> fc = new ArrayList<>();

            for (int i = 0; i < features.size(); i++) {
                Feature feature = features.get(i);

                if (feature.getProperties() == null) {
                    feature.setProperties(new JSONObject());
                }

                // The fallback id is the list index as a string; for example, the third feature
                // gets "2". Ids already present are kept even if they repeat.
                if (!feature.getProperties().has(Const.PROPERTY_FEATURE_ID)) {
                    try {
                        feature.getProperties().put(Const.PROPERTY_FEATURE_ID, String.valueOf(i));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // A feature without its own icon gets this layer's image name, for example
                // "vector-icon-5" for id 5.
                if (!feature.getProperties().has(Const.PROPERTY_MARKER_ICON)) {
                    try {
                        feature.getProperties().put(Const.PROPERTY_MARKER_ICON, this.getImageName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Converting through JSON text turns the org.json properties into the Mapbox
                // feature's own property object.
                fc.add(com.mapbox.geojson.Feature.fromJson(feature.toJson()));
            }

            this.data = FeatureCollection.fromFeatures(fc);
        }
    }

    /**
     * Clustering adds a suffix; for example, id 5 with clustering gives
     * "vector-layer-5_clustered".
     */
    @Override
    public String getLayerId() {
        return VECTOR_LAYER_PREFIX + this.id + (this.clustered ? "_clustered" : "");
    }

    public String getSourceId() {
        return VECTOR_SOURCE_PREFIX + this.id + (this.clustered ? "_clustered" : "");
    }

    /**
     * The icon name has no clustering suffix, so clustered and unclustered layers with the same id
     * share it.
     */
    public String getImageName() {
        return VECTOR_ICON_PREFIX + this.id;
    }

    /**
     * Per-layer hooks for building an info view and handling a marker click; both receive the
     * package's own Feature type rather than the Mapbox one.
     */
    public interface MarkerCallbacks {
        View onGenerateInfoView(Context context, Feature feature);

        void onMarkerClick(VectorLayer layer, Feature feature);
    }
}
