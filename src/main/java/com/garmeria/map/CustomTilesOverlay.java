/*
 * Extends the osmdroid tiles overlay only to make its protected tile provider readable from
 * outside, through a public getter.
 */
package com.garmeria.map;

import android.content.Context;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.overlay.TilesOverlay;

public class CustomTilesOverlay extends TilesOverlay
{
	public CustomTilesOverlay(MapTileProviderBase aTileProvider, Context aContext)
	{
		super(aTileProvider, aContext);
	}

	public MapTileProviderBase getTileProvider()
	{
		return mTileProvider;
	}
}
