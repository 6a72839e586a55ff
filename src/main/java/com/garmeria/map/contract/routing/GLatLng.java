/*
 * Gson target for a latitude/longitude pair read from keys lat and lng; the no-argument
 * constructor leaves both at 0.0, and the other takes them in lat, lng order.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

public class GLatLng {

	@SerializedName("lat")
	private double lat;

	@SerializedName("lng")
	private double lng;

	public GLatLng() {
	}

	public GLatLng(double lat, double lng) {
		this.lat = lat;
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}
}
