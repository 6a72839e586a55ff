/*
 * Builds Google tile URLs for a road map or an earth style, chosen by the Type enum. Static
 * helpers map the type to a source name and a single base URL before the superclass is built.
 * getTileURLString then appends x, y and zoom as query parameters and logs the result.
 */
package com.garmeria.map.providers;

import com.garmeria.common.Logger;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class GoogleTileProvider extends OnlineTileSourceBase {

    public GoogleTileProvider(GoogleTileProvider.Type type) {
        // The helpers must be static because no instance state exists before super() returns. A
        // null type yields a null name and a null base URL.
        super(getName(type), getZoomMin(), getZoomMax(), 256, ".png",
                new String[]{getBaseUrl(type)});
    }

    protected static String getName(GoogleTileProvider.Type type) {
        return type == GoogleTileProvider.Type.GoogleMap ? "GoogleMap" :
                type == GoogleTileProvider.Type.GoogleEarth ? "GoogleEarth" :
                        null;
    }

    protected static String getBaseUrl(GoogleTileProvider.Type type) {
        return type == GoogleTileProvider.Type.GoogleMap ? "http://mt0.google.com/vt/" :
                type == GoogleTileProvider.Type.GoogleEarth ? "http://mt0.google.com/vt/lyrs=y" :
                        null;
    }

    @Override
    public String getTileURLString(MapTile tile) {
        // The no-argument getBaseUrl() is the superclass's pick from the one-entry array, that is,
        // the URL chosen in the constructor.
        String url = getBaseUrl() + "&x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel();
        Logger.log(url);
        return url;
    }


    protected static int getZoomMax() {
        return 22;
    }

    protected static int getZoomMin() {
        return 1;
    }


    public enum Type {
        GoogleMap,
        GoogleEarth,
    }
}
