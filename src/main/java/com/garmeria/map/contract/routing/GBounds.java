/*
 * Gson-mapped pair of corner points, each a GLatLng read from the JSON key of the same name. The
 * accessors get and set them directly.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

public class GBounds {

	@SerializedName("northeast")
	private GLatLng northeast;

	@SerializedName("southwest")
	private GLatLng southwest;

	public GLatLng getNortheast() {
		return northeast;
	}

	public void setNortheast(GLatLng northeast) {
		this.northeast = northeast;
	}

	public GLatLng getSouthwest() {
		return southwest;
	}

	public void setSouthwest(GLatLng southwest) {
		this.southwest = southwest;
	}
}
