/*
 * Stand-in for com.mapbox.mapboxsdk.style.sources.GeoJsonOptions of the Mapbox Maps SDK for
 * Android, whose renderer (which clusters) is native code that cannot load on the JVM. The
 * clustering options are kept; features are not clustered.
 */
package com.mapbox.mapboxsdk.style.sources;

public class GeoJsonOptions {
    private boolean cluster;
    private int clusterMaxZoom = -1;
    private int clusterRadius = -1;

    public GeoJsonOptions() {
    }

    public GeoJsonOptions withCluster(boolean cluster) {
        this.cluster = cluster;
        return this;
    }

    public GeoJsonOptions withClusterMaxZoom(int clusterMaxZoom) {
        this.clusterMaxZoom = clusterMaxZoom;
        return this;
    }

    public GeoJsonOptions withClusterRadius(int clusterRadius) {
        this.clusterRadius = clusterRadius;
        return this;
    }
}
