/*
 * Stand-in for com.mapbox.mapboxsdk.camera.CameraUpdate of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. It holds the position asked for;
 * getCameraPosition(map) fills what the position leaves unset from the map's current camera.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.maps.MapboxMap;

/**
 * A final class here; in the SDK CameraUpdate is an interface.
 */
public final class CameraUpdate {
    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /** @return the camera position the map has once this update is applied to it */
    public CameraPosition getCameraPosition(MapboxMap map) {
        CameraPosition current = map.getCameraPosition();
        return new CameraPosition(
                position.target != null ? position.target : current.target,
                Double.isNaN(position.zoom) ? current.zoom : position.zoom,
                Double.isNaN(position.tilt) ? current.tilt : position.tilt,
                Double.isNaN(position.bearing) ? current.bearing : position.bearing);
    }
}
