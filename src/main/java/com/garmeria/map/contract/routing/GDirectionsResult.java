/*
 * Gson-mapped top-level result holding the lists read from the geocoded_waypoints and routes keys,
 * plus the status string. The getters return the stored lists themselves rather than copies.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GDirectionsResult {

	@SerializedName("geocoded_waypoints")
	private List<GGeocodedWaypoint> geocoded_waypoints;

	@SerializedName("routes")
	private List<GRoute> routes;

	/**
	 * Status stays a raw string; nothing in this class checks it before routes are read.
	 */
	@SerializedName("status")
	private String status;

	public List<GGeocodedWaypoint> getGeocoded_waypoints() {
		return geocoded_waypoints;
	}

	public void setGeocoded_waypoints(List<GGeocodedWaypoint> geocoded_waypoints) {
		this.geocoded_waypoints = geocoded_waypoints;
	}

	public List<GRoute> getRoutes() {
		return routes;
	}

	public void setRoutes(List<GRoute> routes) {
		this.routes = routes;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
