/*
 * Mutable holder for a map's starting longitude, latitude and zoom, its tile source and,
 * optionally, a tiles overlay and bounding box. Every constructor takes longitude before latitude.
 * The shorter constructors chain to the full one and leave the omitted overlay or bounding box
 * null, so code that reads those fields must handle null.
 */
package com.garmeria.map;

import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.views.overlay.TilesOverlay;

public class MapConfig
{
	public OnlineTileSourceBase tileSource;
	public TilesOverlay tileOverlay;
	public double longitude;
	public double latitude;
	public int zoom;
	public BoundingBox bbox;

	public MapConfig(double longitude, double latitude, int zoom, OnlineTileSourceBase tilesSource, TilesOverlay tileOverlay, BoundingBox bbox)
	{
		this.longitude = longitude;
		this.latitude = latitude;
		this.zoom = zoom;
		this.tileSource = tilesSource;
		this.tileOverlay = tileOverlay;
		this.bbox = bbox;
	}

	public MapConfig(double longitude, double latitude, int zoom, OnlineTileSourceBase tilesSource, TilesOverlay tileOverlay)
	{
		this(longitude, latitude, zoom, tilesSource, tileOverlay, null);
	}

	public MapConfig(double longitude, double latitude, int zoom, OnlineTileSourceBase tilesSource)
	{
		this(longitude, latitude, zoom, tilesSource, null);
	}
}
