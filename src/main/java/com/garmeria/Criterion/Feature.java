/*
 * Holds one located feature: a numeric id, a UUID, longitude and latitude, and name, geometry and
 * properties strings. Each public constructor delegates to the one with one fewer argument and
 * then sets its extra field. Every chain therefore ends in the coordinate constructor, which draws
 * a random UUID and blanks the strings before the later steps overwrite them.
 */
package com.garmeria.Criterion;

import java.util.Locale;
import java.util.UUID;

public class Feature
{
	private long id;

	private UUID uuid;

	private double longitude;

	private double latitude;

	private String name;

	private String geometry;
	
	private String properties;

	/**
	 * Defaults for the chain: id -1 and NaN coordinates stay unless a later constructor replaces
	 * them. This constructor is the only one that leaves the strings null.
	 */
	protected Feature()
	{
		id = -1;
		uuid = UUID.fromString("00000000-0000-0000-0000-000000000000");
		longitude = Double.NaN;
		latitude = Double.NaN;
		name = null;
		geometry = null;
		properties = null;
	}

	public Feature(double longitude, double latitude)
	{
		this();
		this.uuid = UUID.randomUUID();
		this.longitude = longitude;
		this.latitude = latitude;
		this.name = "";
		this.geometry = "";
		this.properties = "";
	}

	public Feature(double longitude, double latitude, String name)
	{
		this(longitude, latitude);
		this.name = name;
	}

	public Feature(double longitude, double latitude, String name, String geometry)
	{
		this(longitude, latitude, name);
		this.geometry = geometry;
	}

	public Feature(double longitude, double latitude, String name, String geometry, String properties)
	{
		this(longitude, latitude, name, geometry);
		this.properties = properties;
	}

	public Feature(UUID uuid, double longitude, double latitude, String name, String geometry, String properties)
	{
		this(longitude, latitude, name, geometry, properties);
		this.uuid = uuid;
	}

	/**
	 * Example: Feature(5, u, 51.4, 35.7, "A", "g", "p") first gets a random UUID and empty
	 * strings. It then fills name, geometry and properties, swaps in u and finally sets id 5.
	 */
	public Feature(long id, UUID uuid, double longitude, double latitude, String name, String geometry, String properties)
	{
		this(uuid, longitude, latitude, name, geometry, properties);
		this.id = id;
	}

	@Override
	public String toString()
	{
		// Locale.US keeps a dot as the decimal separator, so 51.4 prints as 51.400000 whatever the
		// device locale.
		return String.format(Locale.US, "Feature: %d %s %.6f %.6f %s %s %s", id, uuid.toString(), longitude, latitude, name, geometry, properties);
	}

	public long getId()
	{
		return id;
	}

	public UUID getUuid()
	{
		return uuid;
	}

	public void setUuid(UUID uuid) { this.uuid = uuid; }

	public double getLongitude()
	{
		return longitude;
	}

	public void setLongitude(double longitude) { this.longitude = longitude; }

	public double getLatitude()
	{
		return latitude;
	}

	public void setLatitude(double latitude) { this.latitude = latitude; }

	public String getName() { return name; }

	public void setName(String name) { this.name = name; }

	public String getGeometry() { return geometry; }

	public void setGeometry(String geometry) { this.geometry = geometry; }

	public String getProperties() { return properties; }

	public void setProperties(String properties) { this.properties = properties; }
}
