/*
 * Gson target for one geocoded waypoint of a routing response. It maps the snake_case JSON keys
 * geocoder_status, place_id and types onto fields and accessors with the same snake_case names.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GGeocodedWaypoint {

	@SerializedName("geocoder_status")
	private String geocoder_status;

	@SerializedName("place_id")
	private String place_id;

	/**
	 * Stays null when the key is absent from the JSON.
	 */
	@SerializedName("types")
	private List<String> types;

	public String getGeocoder_status() {
		return geocoder_status;
	}

	public void setGeocoder_status(String geocoder_status) {
		this.geocoder_status = geocoder_status;
	}

	public String getPlace_id() {
		return place_id;
	}

	public void setPlace_id(String place_id) {
		this.place_id = place_id;
	}

	public List<String> getTypes() {
		return types;
	}

	public void setTypes(List<String> types) {
		this.types = types;
	}
}
