/*
 * Gson target for a route leg that keeps only its distance; Gson drops the leg's other JSON keys.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

public class GLeg {

	@SerializedName("distance")
	private GDistance distance;

	public GDistance getDistance() {
		return distance;
	}

	public void setDistance(GDistance distance) {
		this.distance = distance;
	}
}
