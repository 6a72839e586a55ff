/*
 * Tile source for a single city map layer, served as 256-pixel PNG tiles at zooms 12 to 18. It
 * uses the standard z/x/y path built by XYTileSource and logs each URL.
 */
package com.garmeria.map.providers;

import com.garmeria.common.Logger;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.XYTileSource;

public class TehranTileProvider extends XYTileSource {
    public TehranTileProvider(Type type) {
        // Any type other than TehranMobile, including null, gives a null name and a null base URL.
        super(getName(type), 12, 18, 256, ".png", new String[]{getBaseUrl(type)});
    }

    protected static String getName(Type type) {
        return type == Type.TehranMobile ? "TehranMobile" : null;
    }


    protected static String getBaseUrl(Type type) {
        return type == Type.TehranMobile ? "http://map.tehran.ir/tehran-mobile/" : null;
    }

    @Override
    public String getTileURLString(MapTile aTile) {
        String url = super.getTileURLString(aTile);
        Logger.log(url);
        return url;
    }

    public enum Type {
        TehranMobile
    }
}
