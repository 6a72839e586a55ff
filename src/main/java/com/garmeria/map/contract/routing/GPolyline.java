/*
 * Holds an encoded polyline string together with the coordinate list decoded from it. The String
 * constructor decodes at once through decodePoly. getGsonBuilder registers a deserializer that
 * sends each JSON object through that constructor, so objects Gson builds carry both forms. The
 * no-arg constructor and setPoints do not decode, so pointsDecoded stays null or stale after them.
 */
package com.garmeria.map.contract.routing;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class GPolyline {

	@SerializedName("points")
	private String points;

	/**
	 * Has no SerializedName; it is filled only by the String constructor or setPointsDecoded.
	 */
	private List<GLatLng> pointsDecoded;

	public GPolyline() {
	}

	public GPolyline(String encodedPoints) {
		this.points = encodedPoints;
		this.pointsDecoded = decodePoly(encodedPoints);
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	public List<GLatLng> getPointsDecoded() {
		return pointsDecoded;
	}

	public void setPointsDecoded(List<GLatLng> pointsDecoded) {
		this.pointsDecoded = pointsDecoded;
	}

	// Decodes an encoded polyline string into a list of coordinates
	public static List<GLatLng> decodePoly(String encoded) {
		List<GLatLng> poly = new ArrayList<>();
		int index = 0, len = encoded.length();
		int lat = 0, lng = 0;

		while (index < len) {
			int b, shift = 0, result = 0;
			do {
				// Each character minus 63 is a 5-bit chunk, and bit 0x20 says another chunk
				// follows. Chunks are placed least significant first, so a chunk of 0x25 adds 5
				// and continues.
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			// The low bit marks a negative value, for example result 3 gives ~1 = -2 and result 2
			// gives 1. The decoded number is a delta added to the running total.
			int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lat += dlat;

			shift = 0;
			result = 0;
			do {
				b = encoded.charAt(index++) - 63;
				result |= (b & 0x1f) << shift;
				shift += 5;
			} while (b >= 0x20);
			int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
			lng += dlng;

			// Totals are integers scaled by 100000, so 3850000 becomes 38.5.
			final double modulo = 1E5;

			double latd = lat / modulo;
			double lngd = lng / modulo;

			GLatLng q = new GLatLng(latd, lngd);
			poly.add(q);
		}
		return poly;
	}

	public static GsonBuilder getGsonBuilder(GsonBuilder gsonBuilder) {
		// A null builder is replaced by a new one; the caller still has to create a Gson from the
		// returned builder.
		if (gsonBuilder == null) {
			gsonBuilder = new GsonBuilder();
		}
		return gsonBuilder.registerTypeAdapter(GPolyline.class, new JsonDeserializer<GPolyline>() {
			@Override
			public GPolyline deserialize(JsonElement json, Type type, JsonDeserializationContext context)
					throws JsonParseException {
				if (json == null) {
					return null;
				}
				JsonObject obj = json.getAsJsonObject();
				return new GPolyline(obj.get("points").getAsString());
			}
		});
	}
}
