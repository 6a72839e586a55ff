/*
 * Gson target for a distance in a routing response, holding a display text and a numeric value
 * read from JSON keys of the same names.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.annotations.SerializedName;

public class GDistance {

	// human readable distance, e.g. "12.3 km"
	@SerializedName("text")
	private String text;

	// distance in metres
	@SerializedName("value")
	private long value;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public long getValue() {
		return value;
	}

	public void setValue(long value) {
		this.value = value;
	}
}
