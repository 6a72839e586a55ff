/*
 * Stand-in for com.mapbox.mapboxsdk.location.LocationComponent of the Mapbox Maps SDK for Android,
 * whose renderer is native code that cannot load on the JVM. Nothing is drawn. It keeps whether it
 * is activated and enabled and its render and camera modes. getLastKnownLocation asks Android's
 * LocationManager (GPS, then network, then passive) once it is activated and enabled, and null
 * otherwise. In CameraMode.TRACKING the map's camera moves to that location when the mode is set.
 * MapboxMap.getLocationComponent() makes the one instance per map.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.mapbox.mapboxsdk.camera.CameraPosition;
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.location.modes.CameraMode;
import com.mapbox.mapboxsdk.location.modes.RenderMode;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public final class LocationComponent {
    private final MapboxMap map;
    private Context context;
    private Style style;
    private LocationComponentOptions options;
    private boolean activated;
    private boolean enabled;
    private int renderMode = RenderMode.NORMAL;
    private int cameraMode = CameraMode.NONE;

    public LocationComponent(MapboxMap map) {
        this.map = map;
    }

    public void activateLocationComponent(Context context, Style style, LocationComponentOptions options) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.style = style;
        this.options = options;
        this.activated = true;
    }

    public void setRenderMode(int renderMode) {
        this.renderMode = renderMode;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
        if (cameraMode == CameraMode.TRACKING) {
            Location location = getLastKnownLocation();
            if (location != null)
                map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .build()));
        }
    }

    public Location getLastKnownLocation() {
        if (!activated || !enabled || context == null)
            return null;
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null)
            return null;
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null)
                    return location;
            } catch (SecurityException | IllegalArgumentException ignored) {
                // no permission for, or no such, provider: try the next one
            }
        }
        return null;
    }
}
