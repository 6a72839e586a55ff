/*
 * Static helpers that connect JTS geometries, osmdroid map objects and CTS coordinate transforms
 * for a tile-based map. WKT text is parsed with JTS and turned into osmdroid markers, polylines
 * and polygons. Layer descriptors become tile providers and semi-transparent tile overlays.
 * Distance and containment tests project WGS84 degrees into UTM meters through one shared
 * CRSFactory, whose EPSG registry is attached once in the static initializer. Point arrays from
 * callers are [latitude, longitude], but JTS coordinates and the arrays fed to transform here are
 * longitude first, so several methods swap the order at their boundary.
 */
package com.garmeria.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.garmeria.common.DateUtil;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.contracts.TrackingPath;
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.MapService_GetLayerListResult;
import com.garmeria.map.providers.GenericTileSource;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.io.WKTReader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cts.CRSFactory;
import org.cts.crs.GeodeticCRS;
import org.cts.op.CoordinateOperation;
import org.cts.op.CoordinateOperationFactory;
import org.cts.registry.EPSGRegistry;
import org.osmdroid.tileprovider.MapTileProviderBasic;
import org.osmdroid.tileprovider.util.SimpleInvalidationHandler;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.TilesOverlay;

import static com.garmeria.esupcommon.Utils.dip2pix;

public class Utils {
    public static final String EPSG4326 = "EPSG:4326";
    /**
     * Shared by every transform call; it can resolve "EPSG:nnnn" names only after the registry
     * below has been added.
     */
    public static final CRSFactory factory = new CRSFactory();

    static {
        factory.getRegistryManager().addRegistry(new EPSGRegistry());
    }

    /**
     * Calculates the distance in meters between two wgs84 points.
     *
     * @param c1 Coordinate of the 1st point in [LATITUDE, LONGITUDE] format
     *           [0] = latitude,
     *           [1] = longitude
     * @param c2 Coordinate of the 2nd point in [LATITUDE, LONGITUDE] format
     *           [0] = latitude,
     *           [1] = longitude
     * @return the distance in meters.
     */
    public static int getDistance(@NonNull double[] c1, @NonNull double[] c2) {
        // GeoPoint takes latitude first, so the [lat, lon] order of both arrays maps straight
        // through; distanceTo yields meters.
        GeoPoint p1 = new GeoPoint(c1[0], c1[1]);
        GeoPoint p2 = new GeoPoint(c2[0], c2[1]);
        return p1.distanceTo(p2);
    }

    @NonNull
    public static GeoPoint coordinate2GeoPoint(
            @NonNull Coordinate coordinate) {
        // JTS stores longitude in x and latitude in y, so the fields are swapped into GeoPoint's
        // (latitude, longitude) order.
        return new GeoPoint(coordinate.y, coordinate.x);
    }

    public static List<GeoPoint> coordinates2GeoPoints(
            @NonNull Coordinate[] coordinates) {
        List<GeoPoint> points = new ArrayList<>();
        // Order is preserved, so a closed ring stays closed; an empty array gives an empty list.
        for (Coordinate coordinate : coordinates)
            points.add(coordinate2GeoPoint(coordinate));
        return points;
    }

    @NonNull
    public static Coordinate geoPoint2Coordinate(@NonNull GeoPoint geoPoint) {
        // Inverse of coordinate2GeoPoint: longitude becomes x and latitude becomes y.
        return new Coordinate(geoPoint.getLongitude(),
                geoPoint.getLatitude());
    }

    @NonNull
    public static Coordinate[] geoPoints2Coordinates(
            @NonNull List<GeoPoint> points) {
        List<Coordinate> coordinates = new ArrayList<>();
        for (GeoPoint point : points)
            coordinates.add(geoPoint2Coordinate(point));
        return coordinates.toArray(new Coordinate[0]);
    }

    @Nullable
    public static Coordinate getCentroidCoordinate(String wktGeometry) {
        // Any parse failure, including null or malformed WKT, is logged and turns into a null
        // result rather than an exception.
        try {
            WKTReader reader = new WKTReader();
            Geometry geometry = reader.read(wktGeometry);
            return geometry.getCentroid().getCoordinate();
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    @Nullable
    public static GeoPoint getCentroid(String wktGeometry) {
        try {
            Coordinate centroid = getCentroidCoordinate(wktGeometry);
            // The centroid keeps longitude in x, so it is swapped into GeoPoint order.
            if (centroid != null)
                return new GeoPoint(centroid.y, centroid.x);

        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    @NonNull
    public static String getTileSourceName(@NonNull Context context, @NonNull MapLayerNode layer) {
        // Example: package "a.b" and layer ID 7 give "a_b_7", so each layer of each app gets its
        // own source name.
        return context.getPackageName().replace('.', '_') + "_" + layer.getLayer().getID();
    }

    public static MapTileProviderBasic createMapTileProvider(@NonNull MapView mapView, @NonNull MapLayerNode layer) {
        MapService_GetLayerListResult layerDescriptor = layer.getLayer();
        // Base maps ignore the descriptor and always span zoom 4 to 22; other layers use the zoom
        // range the server reports.
        byte minZoom = layer.isBaseMap() ? 4 : layerDescriptor.getMinTileZoom();
        byte maxZoom = layer.isBaseMap() ? 22 : layerDescriptor.getMaxTileZoom();
        GenericTileSource tileSource = new GenericTileSource(
                getTileSourceName(mapView.getContext(), layer),
                minZoom,
                maxZoom,
                layerDescriptor.getServerUrl(),
                layerDescriptor.getID());

        MapTileProviderBasic provider = new MapTileProviderBasic(mapView.getContext(), tileSource);
        // Redraws the map view whenever a tile finishes loading, so tiles fetched in the
        // background become visible.
        provider.setTileRequestCompleteHandler(new SimpleInvalidationHandler(mapView));
        return provider;
    }

    public static CustomTilesOverlay createMapTileOverlay(MapView mapView, @NonNull MapLayerNode layer) {
        // Captured as final so the anonymous overlay can apply it to every tile; Drawable alpha
        // runs from 0 (invisible) to 255 (opaque).
        final int alpha = layer.getAlpha();
        CustomTilesOverlay overlay = new CustomTilesOverlay(createMapTileProvider(mapView, layer),
                mapView.getContext()) {

            // Set by drawTiles and read in onTileReadyToDraw, so a tile can only be drawn after
            // drawTiles has run in the same pass.
            Projection mProjection;

            @Override
            public void drawTiles(final Canvas pC, final Projection pProjection,
                                  final int pZoomLevel,
                                  final int pTileSizePx, final Rect pViewPort) {
                // Recorded before delegating, because the tile callbacks reached through
                // super.drawTiles need this pass's projection.
                mProjection = pProjection;
                super.drawTiles(pC, pProjection, pZoomLevel, pTileSizePx, pViewPort);
            }

            @Override
            protected void onTileReadyToDraw(final Canvas c, @NonNull final Drawable currentMapTile, @NonNull final Rect tileRect) {
                Point point = new Point();
                // The tile rectangle arrives in Mercator pixel space; it is moved to screen pixels
                // while keeping its size, then drawn with the layer's alpha.
                mProjection.toPixelsFromMercator(tileRect.left, tileRect.top, point);
                tileRect.offsetTo(point.x, point.y);
                currentMapTile.setAlpha(alpha);
                currentMapTile.setBounds(tileRect);
                currentMapTile.draw(c);
            }
        };

        // Transparent loading colors keep missing tiles from hiding the layers beneath this one.
        overlay.setLoadingBackgroundColor(Color.TRANSPARENT);
        overlay.setLoadingLineColor(Color.TRANSPARENT);
        return overlay;
    }

    @Nullable
    public static Drawable getDefaultMarkerIcon(Context context) {
        // The cast assumes the resource is a bitmap. The bitmap is rescaled with filtering to a
        // 32dp square, and each call builds a new drawable.
        BitmapDrawable mapMarker = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.map_marker);
        return mapMarker == null ? null : new BitmapDrawable(context.getResources(),
                Bitmap.createScaledBitmap(mapMarker.getBitmap(),
                        dip2pix(context, 32),
                        dip2pix(context, 32), true));
    }

    public static Marker createPoint(MapView map, GeoPoint geoPoint, Marker.OnMarkerClickListener listener, Drawable icon) {
        Marker marker = new Marker(map);
        marker.setPosition(geoPoint);
        // Anchors at the bottom center, so the tip of the pin icon sits on the geographic point.
        marker.setAnchor(0.5f, 1f);
        marker.setIcon(icon == null ? getDefaultMarkerIcon(map.getContext()) : icon);
        // A listener that returns false reports the click as not handled, so a null listener
        // consumes nothing.
        marker.setOnMarkerClickListener(listener == null ? (clickedMarker, mapView) -> false : listener);
        return marker;
    }

    public static Marker createPoint(MapView map, GeoPoint geoPoint, Marker.OnMarkerClickListener listener) {
        return createPoint(map, geoPoint, listener, null);
    }

    public static Polyline createLineString(List<GeoPoint> points, int width) {
        Polyline line = new Polyline();
        line.setPoints(points);
        line.setWidth(width);
        line.setColor(Color.BLUE);
        return line;
    }

    public static List<Polyline> createTrackingPathPolyLines(MapView mapView, @NonNull List<TrackingPath> trackingPaths,
                                                             boolean highlight) {
        List<Polyline> polylines = new ArrayList<>();
        for (TrackingPath trackingPath : trackingPaths) {
            List<GeoPoint> points = new ArrayList<>();
            for (List<Double> coordinate : trackingPath.getCoordinates())
                points.add(new GeoPoint(coordinate.get(1), coordinate.get(0)));

            Polyline polyline = new Polyline();
            polyline.setPoints(points);
            // Highlighted paths are drawn red and twice as thick (4 versus 2) as normal blue
            // paths.
            polyline.setWidth(highlight ? 4 : 2);
            polyline.setColor(highlight ? Color.RED : Color.BLUE);
            polylines.add(polyline);
        }
        return polylines;
    }

    public static Polygon createPolygon(List<GeoPoint> points, int strokeWidth) {
        Polygon polygon = new Polygon();
        polygon.setPoints(points);
        polygon.setStrokeWidth(strokeWidth);
        polygon.setStrokeColor(Color.BLUE);
        return polygon;
    }

    @Nullable
    public static Overlay createOverlayFromWKT(MapView mapView, String wktText, Marker.OnMarkerClickListener listener) {
        try {
            WKTReader reader = new WKTReader();
            Geometry geometry = reader.read(wktText);
            String type = geometry.getGeometryType();
            // Only Point, LineString and Polygon are handled. Other geometry types show a toast
            // and return null, as do parse errors, which are also logged.
            switch (type) {
                case "Point":
                    // A Point is drawn with the default marker icon; line and polygon strokes are
                    // 2dp converted to pixels.
                    return createPoint(mapView, coordinate2GeoPoint(geometry.getCoordinate()),
                            listener);

                case "LineString":
                    return createLineString(coordinates2GeoPoints(geometry.getCoordinates()),
                            dip2pix(mapView.getContext(), 2));

                case "Polygon":
                    return createPolygon(coordinates2GeoPoints(geometry.getCoordinates()),
                            dip2pix(mapView.getContext(), 2));

                default:
                    ToastEx.show(mapView.getContext(), "عدم پشتیبانی");
                    break;
            }
        } catch (Exception e) {
            Logger.log(e);
            ToastEx.show(mapView.getContext(), "عارضه نا معتبر");
        }
        return null;
    }

    @Nullable
    public static double[] transform(String fromEpsg, String toEpsg,
                                     double[] coordinate) {
        try {
            // The cast means both codes must name geodetic CRSs. Any failure, including a failed
            // cast or an unknown code, is logged and returns null.
            GeodeticCRS sourceCrs = (GeodeticCRS) factory.getCRS(fromEpsg);
            GeodeticCRS targetCrs = (GeodeticCRS) factory.getCRS(toEpsg);

            Set<CoordinateOperation> ops = CoordinateOperationFactory
                    .createCoordinateOperations(sourceCrs, targetCrs);

            // Only the first two values are passed in, in the order the caller's CRS expects; the
            // callers here pass longitude first for EPSG:4326.
            return CoordinateOperationFactory.getMostPrecise(ops).transform(new double[]{coordinate[0], coordinate[1]});
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    public static int getZone(double longitude) {
        // Example: longitude 51.3 gives 51.3 / 6 + 31 = 39.55, floored to zone 39, which spans 48
        // to 54 degrees east.
        return (int) Math.floor(longitude / 6 + 31);
    }

    public static int getUtmSrid(@NonNull double[] coordinate) {
        // Reads the longitude at index 1 of a [lat, lon] pair and returns the 326xx EPSG code for
        // that zone, for example 32639.
        return getZone(coordinate[1]) + 32600;
    }

    @Nullable
    public static double[] toUTM(double[] coordinate) {
        int srid = getUtmSrid(coordinate);
        // The input is [lat, lon], so it is reversed into the longitude-first order that the
        // EPSG:4326 transform here receives.
        double coordinateInUTM[] = transform(EPSG4326,
                "EPSG:" + srid, new double[]{coordinate[1], coordinate[0]});
        // Returns [easting, northing, zone]; the zone is stored as a double alongside the meters.
        return coordinateInUTM == null ? null :
                new double[]{coordinateInUTM[0], coordinateInUTM[1], getZone(coordinate[1])};
    }

    /**
     * Determines if the given <code>p</code> coordinate is inside the given
     * <code>polygon</code> or not.
     *
     * @param polygon   The polygon in WKT format.
     * @param tolerance The tolerance in meter.
     * @param p         The origin point that must be located inside the polygon.
     * @return <code>true</code> if the <code>p</code> is inside the given
     * <code>polygon</code>, else <code>false</code>.
     */
    public static boolean isPointInsidePolygon(String polygon, double tolerance, double[] p) {
        try {
            // The point is projected into the UTM zone of its own longitude, so its coordinates
            // are in meters from here on.
            p = toUTM(p);
            if (p == null)
                return false;

            com.vividsolutions.jts.geom.Point point = new GeometryFactory().createPoint(
                    new Coordinate(p[0], p[1]));

            WKTReader reader = new WKTReader(new GeometryFactory());
            Geometry geometry = reader.read(polygon);

            // Envelope is an axis-aligned rectangle or Bounding Rect
            Geometry envelope = geometry.getEnvelope();

            // Determine how many UTMs are inside the rectangle.
            // for example for Tehran:
            // POLYGON ((51.3 35.55, 51.3 35.825, 51.437 35.825, 51.437 35.55, 51.3 35.55))
            double minX = envelope.getCoordinates()[0].x; // for example 51.3 ==> Zone 39 (48 - 54)
            // A JTS envelope rectangle lists its corners starting at the minimum corner, so index
            // 0 holds minimum x and index 2 holds maximum x. A zero-width or zero-height envelope
            // has fewer coordinates; that throws, and the method returns false.
            double maxX = envelope.getCoordinates()[2].x; // for example 51.437 ==> Zone 39 (48 - 54)
            int utmStart = getZone(minX);
            int utmEnd = getZone(maxX);

            List<Integer> utms = new ArrayList<Integer>();
            for (int i = utmStart; i <= utmEnd; i++) {
                if (!utms.contains(i))
                    utms.add(i);
            }

            // Each zone strip is clipped from the polygon and projected on its own, so a polygon
            // spanning several zones is tested piece by piece in meters.
            for (int utm : utms) {
                // ex. for Tehran, utm will be 39
                double west = (utm - 31) * 6;
                // For zone 39, west is (39 - 31) * 6 = 48 and east is (39 - 30) * 6 = 54 degrees.
                double east = (utm - 30) * 6;

                Geometry clip = new GeometryFactory().createPolygon(new Coordinate[]{
                        new Coordinate(west, 0),
                        new Coordinate(east, 0),
                        new Coordinate(east, 89),
                        new Coordinate(west, 89),
                        new Coordinate(west, 0)
                }).intersection(geometry);

                if (clip == null)
                    continue;

                String utmSrid = "EPSG:" + (32600 + utm); // example for Tehran: EPSG:32639

                List<Coordinate> clipCoordinates = new ArrayList<>();
                for (Coordinate coordinate : clip.getCoordinates()) {
                    double[] coordinateInUTM = transform(EPSG4326, utmSrid, new double[]{coordinate.x, coordinate.y});
                    // A single failed vertex projection aborts the whole test with false.
                    if (coordinateInUTM == null)
                        return false;

                    clipCoordinates.add(new Coordinate(coordinateInUTM[0], coordinateInUTM[1]));
                }

                clip = new GeometryFactory().createPolygon(clipCoordinates.toArray(new Coordinate[0]));
                // Tolerance is in meters because the clip is now in UTM; a positive buffer grows
                // the polygon, so points within that distance of the edge count as inside.
                clip = clip.buffer(tolerance);
                // intersects rather than contains, so a point lying exactly on the buffered
                // boundary also counts as inside.
                if (clip.intersects(point))
                    return true;
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return false;
    }

    public static List<double[]> GetPolygonPoints(String polygon) {
        List<double[]> result = new ArrayList<>();
        //regex find lon lat in polygon str
        final String REGEX = "(\\d*\\.\\d+)\\s(\\d*\\.\\d+)";
        // Only numbers written with a decimal point and at least one digit after it match, in
        // pairs separated by one whitespace character. WKT writes x (longitude) first, so the
        // groups are swapped into [lat, lon].
        Pattern p = Pattern.compile(REGEX);
        Matcher m = p.matcher(polygon);
        while (m.find()) {
            double lat = Double.parseDouble(m.group(2));
            double lon = Double.parseDouble(m.group(1));

            result.add(new double[]{lat, lon});
        }

        return result;
    }

    public static @Nullable double[] GetPerpendicularIntersection(@NonNull double[] a, @NonNull double[] b, @NonNull double[] c) {
        // Slope of the segment from b to c. Example: b = (0, 0), c = (10, 0), a = (3, 5) gives m1
        // = 0.
        double m1 = Math.tan(Math.atan2(c[1] - b[1], c[0] - b[0]));
        // Perpendicular slope, since tan(atan2(dx, -dy)) = -dx/dy = -1/m1. In the example this is
        // tan of about 90 degrees, a very large value.
        double m2 = Math.tan(Math.atan2(c[0] - b[0], b[1] - c[1]));

        // Intercepts of the line through b along the segment and the perpendicular line through a.
        double b1 = b[1] - m1 * b[0];
        double b2 = a[1] - m2 * a[0];

        // In the example the intersection comes out near (3, 0), the foot of the perpendicular
        // from a.
        double[] intersection = GetLinesIntersection(m1, b1, m2, b2);
        if (intersection == null)
            return null;

        // The foot is kept only if it lies within the bounding box of b and c, that is, on the
        // segment itself; otherwise the result is null.
        if (intersection[0] >= Math.min(b[0], c[0]) && intersection[0] <= Math.max(b[0], c[0]) &&
                intersection[1] >= Math.min(b[1], c[1]) && intersection[1] <= Math.max(b[1], c[1]))
            return intersection;

        return null;
    }

    // (m1 * x + b1) = (m2 * x + b2) ==>
    // (m1 * x) - (m2 * x) = b2 - b1 ==>
    // x * (m1 - m2) = b2 - b1
    private @Nullable static double[] GetLinesIntersection(double m1, double b1, double m2, double b2) {
        double delta = m1 - m2;
        // Returns null for parallel lines, when the slopes differ by less than the spacing of
        // doubles near 1E-5.
        if (Math.abs(delta) < Math.ulp(1E-5))
            return null;

        // Solves the equation above for x, then substitutes x back into the first line to get y.
        double x = (b2 - b1) / delta;
        double y = m1 * x + b1;
        return new double[]{x, y};
    }

    public static List<TrackingPath> findTrackingPathsOfDate(String date, @NonNull List<TrackingPath> trackingPaths) {
        List<TrackingPath> list = new ArrayList<>();
        for (TrackingPath trackingPath : trackingPaths) {
            // Each path's date goes through DateUtil.fromUtc and is formatted as yyyy-MM-dd with a
            // US locale. The test is a substring match, so passing only a year-month part selects
            // every day of that month.
            String dateString = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(DateUtil.fromUtc(trackingPath.getDate()));
            if (dateString.contains(date))
                list.add(trackingPath);
        }

        return list;
    }

    public static Integer getMinDistance(String polygon, double[] point) {
        // Returns null for an empty polygon or one with no matching number pairs, so callers must
        // handle a null distance.
        if (polygon == null || TextUtils.isEmpty(polygon))
            return null;

        List<double[]> points = GetPolygonPoints(polygon);
        if (points == null || points.size() <= 0)
            return null;

        int distance = Integer.MAX_VALUE;
        // The nearest vertex gives an upper bound; perpendicular feet on edges can only lower it.
        for (double[] overlayPoint : points)
            distance = Math.min(distance, getDistance(point, overlayPoint));

        // Integer.MAX_VALUE from the perpendicular search means no foot fell on any edge, so the
        // vertex distance stands.
        return Math.min(distance, nearestPerpendicularDistance(point, points));
    }

    private static int nearestPerpendicularDistance(@NonNull double[] point, @NonNull List<double[]> points) {
        // Every vertex is projected into the UTM zone of the query point, so the perpendicular
        // geometry is computed in meters.
        String crs = "EPSG:" + getUtmSrid(point);

        double[] pointInUTM = transform(EPSG4326, crs, new double[]{point[1], point[0]});
        if (pointInUTM == null)
            return Integer.MAX_VALUE;

        int distance = Integer.MAX_VALUE;
        // Consecutive vertex pairs form the edges; WKT rings repeat their first point at the end,
        // so the closing edge is included.
        for (int i = 0; i < points.size() - 1; i++) {
            double[] a = transform(EPSG4326, crs, new double[]{points.get(i)[1], points.get(i)[0]});
            double[] b = transform(EPSG4326, crs, new double[]{points.get(i + 1)[1], points.get(i + 1)[0]});
            if (a == null || b == null)
                continue;

            double[] intersection = GetPerpendicularIntersection(pointInUTM, a, b);
            if (intersection != null) {
                // The foot is projected back to degrees in longitude-first order, then swapped to
                // [lat, lon] for getDistance.
                intersection = transform(crs, EPSG4326, intersection);
                if (intersection != null)
                    distance = Math.min(distance, getDistance(
                            new double[]{intersection[1], intersection[0]}, point));
            }
        }

        return distance;
    }
}
