/*
 * Stand-in for com.mapbox.mapboxsdk.maps.MapboxMap of the Mapbox Maps SDK for Android. The real map
 * is driven by the SDK's native renderer, which cannot load on the JVM (Robolectric); this plain
 * class keeps what the app gives it and draws nothing:
 * - the camera position: animateCamera applies the update at once (there is no animation);
 * - the style: setStyle makes a new, empty Style from the builder and hands it to the callback
 *   straight away (nothing is fetched);
 * - the map click and long-click listeners, called in the order they were added until one
 *   returns true, when MapView sees a tap or a long press;
 * - queryRenderedFeatures hit-tests the GeoJSON features of the named layers' sources (after the
 *   layer filter) against the point, through getProjection().
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.geojson.Feature;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.LineString;
import com.mapbox.geojson.MultiLineString;
import com.mapbox.geojson.MultiPoint;
import com.mapbox.geojson.MultiPolygon;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.Polygon;
import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdate;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.LocationComponent;
import com.mapbox.mapboxsdk.style.expressions.Expression;
import com.mapbox.mapboxsdk.style.layers.CircleLayer;
import com.mapbox.mapboxsdk.style.layers.Layer;
import com.mapbox.mapboxsdk.style.layers.SymbolLayer;
import com.mapbox.mapboxsdk.style.sources.GeoJsonSource;
import com.mapbox.mapboxsdk.style.sources.Source;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MapboxMap {
    /** How far (in dp) from a feature a tap may land and still hit it. */
    private static final float HIT_TOLERANCE_DP = 12f;
    private static final double MIN_ZOOM = 0;
    private static final double MAX_ZOOM = 25.5;

    public interface OnMapClickListener {
        boolean onMapClick(LatLng point);
    }

    public interface OnMapLongClickListener {
        boolean onMapLongClick(LatLng point);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection;
    private final List<OnMapClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final List<OnMapLongClickListener> longClickListeners = new CopyOnWriteArrayList<>();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 0, 0, 0);
    private Style style;
    private LocationComponent locationComponent;

    MapboxMap(MapView mapView) {
        this.mapView = mapView;
        this.projection = new Projection(this, mapView);
    }

    // region camera

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void animateCamera(CameraUpdate update) {
        if (update == null)
            return;
        CameraPosition next = update.getCameraPosition(this);
        double zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        double bearing = ((next.bearing % 360) + 360) % 360;
        double tilt = Math.max(0, Math.min(60, next.tilt));
        cameraPosition = new CameraPosition(next.target, zoom, tilt, bearing);
    }

    /** The camera ends where the update says at once; nothing is animated. */
    public void animateCamera(CameraUpdate update, int durationMs) {
        animateCamera(update);
    }

    public Projection getProjection() {
        return projection;
    }

    // endregion

    // region style and settings

    public void setStyle(Style.Builder builder, Style.OnStyleLoaded callback) {
        style = new Style(builder);
        if (callback != null)
            callback.onStyleLoaded(style);
    }

    /** @return the loaded style, or null before setStyle */
    public Style getStyle() {
        return style;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public LocationComponent getLocationComponent() {
        if (locationComponent == null)
            locationComponent = new LocationComponent(this);
        return locationComponent;
    }

    // endregion

    // region clicks

    public void addOnMapClickListener(OnMapClickListener listener) {
        if (listener != null)
            clickListeners.add(listener);
    }

    public void removeOnMapClickListener(OnMapClickListener listener) {
        clickListeners.remove(listener);
    }

    public void addOnMapLongClickListener(OnMapLongClickListener listener) {
        if (listener != null)
            longClickListeners.add(listener);
    }

    void dispatchClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapClickListener listener : clickListeners)
            if (listener.onMapClick(latLng))
                return;
    }

    void dispatchLongClick(PointF point) {
        LatLng latLng = projection.fromScreenLocation(point);
        for (OnMapLongClickListener listener : longClickListeners)
            if (listener.onMapLongClick(latLng))
                return;
    }

    // endregion

    // region queries

    /**
     * @return the features of the given layers (all layers when none are named) whose geometry lies
     * at the point, topmost layer first
     */
    public List<Feature> queryRenderedFeatures(PointF coordinates, String... layerIds) {
        List<Feature> result = new ArrayList<>();
        if (style == null || coordinates == null)
            return result;
        List<String> wanted = layerIds == null ? new ArrayList<String>() : Arrays.asList(layerIds);
        float tolerance = HIT_TOLERANCE_DP * mapView.getResources().getDisplayMetrics().density;

        List<Layer> layers = style.getLayers();
        for (int i = layers.size() - 1; i >= 0; i--) {
            Layer layer = layers.get(i);
            if (!wanted.isEmpty() && !wanted.contains(layer.getId()))
                continue;

            String sourceId;
            Expression filter;
            if (layer instanceof SymbolLayer) {
                sourceId = ((SymbolLayer) layer).getSourceId();
                filter = ((SymbolLayer) layer).getFilter();
            } else if (layer instanceof CircleLayer) {
                sourceId = ((CircleLayer) layer).getSourceId();
                filter = ((CircleLayer) layer).getFilter();
            } else {
                continue;
            }

            Source source = style.getSource(sourceId);
            if (!(source instanceof GeoJsonSource))
                continue;
            for (Feature feature : ((GeoJsonSource) source).querySourceFeatures(filter))
                if (hits(feature.geometry(), coordinates, tolerance) && !result.contains(feature))
                    result.add(feature);
        }
        return result;
    }

    private boolean hits(Geometry geometry, PointF p, float tolerance) {
        if (geometry instanceof Point) {
            return near((Point) geometry, p, tolerance);
        } else if (geometry instanceof MultiPoint) {
            for (Point point : ((MultiPoint) geometry).coordinates())
                if (near(point, p, tolerance)) return true;
        } else if (geometry instanceof LineString) {
            return nearLine(((LineString) geometry).coordinates(), p, tolerance);
        } else if (geometry instanceof MultiLineString) {
            for (List<Point> line : ((MultiLineString) geometry).coordinates())
                if (nearLine(line, p, tolerance)) return true;
        } else if (geometry instanceof Polygon) {
            return inPolygon(((Polygon) geometry).coordinates(), p);
        } else if (geometry instanceof MultiPolygon) {
            for (List<List<Point>> polygon : ((MultiPolygon) geometry).coordinates())
                if (inPolygon(polygon, p)) return true;
        }
        return false;
    }

    private PointF screen(Point point) {
        return projection.toScreenLocation(new LatLng(point.latitude(), point.longitude()));
    }

    private boolean near(Point point, PointF p, float tolerance) {
        PointF s = screen(point);
        return Math.hypot(s.x - p.x, s.y - p.y) <= tolerance;
    }

    private boolean nearLine(List<Point> line, PointF p, float tolerance) {
        for (int i = 0; i + 1 < line.size(); i++) {
            PointF a = screen(line.get(i));
            PointF b = screen(line.get(i + 1));
            double abx = b.x - a.x, aby = b.y - a.y;
            double len2 = abx * abx + aby * aby;
            double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, ((p.x - a.x) * abx + (p.y - a.y) * aby) / len2));
            if (Math.hypot(a.x + t * abx - p.x, a.y + t * aby - p.y) <= tolerance)
                return true;
        }
        return line.size() == 1 && near(line.get(0), p, tolerance);
    }

    private boolean inPolygon(List<List<Point>> rings, PointF p) {
        boolean inside = false;
        // even-odd over all rings, so holes are left out
        for (List<Point> ring : rings) {
            for (int i = 0, j = ring.size() - 1; i < ring.size(); j = i++) {
                PointF a = screen(ring.get(i));
                PointF b = screen(ring.get(j));
                if ((a.y > p.y) != (b.y > p.y) && p.x < (b.x - a.x) * (p.y - a.y) / (b.y - a.y) + a.x)
                    inside = !inside;
            }
        }
        return inside;
    }

    // endregion
}
