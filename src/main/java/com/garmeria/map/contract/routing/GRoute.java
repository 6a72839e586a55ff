/*
 * Gson target for one route, holding its bounds, its list of legs and its overview polyline, read
 * from keys bounds, legs and overview_polyline. A key missing from the JSON leaves its field null.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GRoute {

	@SerializedName("bounds")
	private GBounds bounds;

	@SerializedName("legs")
	private List<GLeg> legs;

	@SerializedName("overview_polyline")
	private GPolyline overview_polyline;

	public GBounds getBounds() {
		return bounds;
	}

	public void setBounds(GBounds bounds) {
		this.bounds = bounds;
	}

	public List<GLeg> getLegs() {
		return legs;
	}

	public void setLegs(List<GLeg> legs) {
		this.legs = legs;
	}

	public GPolyline getOverview_polyline() {
		return overview_polyline;
	}

	public void setOverview_polyline(GPolyline overview_polyline) {
		this.overview_polyline = overview_polyline;
	}
}
