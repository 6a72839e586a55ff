/*
 * Stand-in for com.mapbox.mapboxsdk.maps.Projection of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. It converts between LatLng and view pixels
 * with a Web Mercator world of 512 * 2^zoom pixels, the camera target at the centre of the
 * MapView and the camera bearing applied (tilt is ignored). Nothing is drawn, but the two
 * directions agree, so hit tests and test clicks land where the camera says they should.
 */
package com.mapbox.mapboxsdk.maps;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class Projection {
    private static final double TILE_SIZE = 512;
    private static final double MAX_LATITUDE = 85.051128779806604;

    private final MapboxMap map;
    private final MapView view;

    Projection(MapboxMap map, MapView view) {
        this.map = map;
        this.view = view;
    }

    public PointF toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double dx = worldX(latLng.getLongitude(), scale) - worldX(camera.target.getLongitude(), scale);
        double dy = worldY(latLng.getLatitude(), scale) - worldY(camera.target.getLatitude(), scale);
        // the shorter way round the antimeridian
        if (dx > scale / 2) dx -= scale;
        else if (dx < -scale / 2) dx += scale;

        double b = Math.toRadians(camera.bearing);
        double sx = dx * Math.cos(b) + dy * Math.sin(b);
        double sy = -dx * Math.sin(b) + dy * Math.cos(b);
        return new PointF((float) (view.getWidth() / 2.0 + sx), (float) (view.getHeight() / 2.0 + sy));
    }

    public LatLng fromScreenLocation(PointF point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = TILE_SIZE * Math.pow(2, camera.zoom);
        double sx = point.x - view.getWidth() / 2.0;
        double sy = point.y - view.getHeight() / 2.0;

        double b = Math.toRadians(camera.bearing);
        double dx = sx * Math.cos(b) - sy * Math.sin(b);
        double dy = sx * Math.sin(b) + sy * Math.cos(b);

        double wx = worldX(camera.target.getLongitude(), scale) + dx;
        double wy = worldY(camera.target.getLatitude(), scale) + dy;

        double lng = wx / scale * 360.0 - 180.0;
        lng = ((lng + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * wy / scale;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(lat, lng);
    }

    private static double worldX(double longitude, double scale) {
        return (longitude + 180.0) / 360.0 * scale;
    }

    private static double worldY(double latitude, double scale) {
        double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
        return (0.5 - Math.log(Math.tan(Math.PI / 4 + lat / 2)) / (2 * Math.PI)) * scale;
    }
}
