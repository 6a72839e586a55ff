/*
 * Serves map tiles from a caller-supplied URL template. The constructor fixes the zoom range,
 * 256-pixel PNG tiles and a layer id. getTileURLString fills the {x}, {y}, {z} and {LayerId}
 * placeholders, appends an r parameter and logs the finished URL.
 */
package com.garmeria.map.providers;

import com.garmeria.common.CryptoUtil;
import com.garmeria.common.Logger;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class GenericTileSource extends OnlineTileSourceBase {
    protected int layerId;
    protected String urlFormat;

    public GenericTileSource(String ownerPackageName, int zoomMin, int zoomMax, String urlFormat, int layerId) {
        super(ownerPackageName, zoomMin, zoomMax, 256, ".png", new String[0]);

        this.urlFormat = urlFormat;
        this.layerId = layerId;

    }

    @Override
    public String getTileURLString(MapTile tile) {
        // Zoom, x and y are added as ints before they are joined to the fixed suffix, so z=12,
        // x=5, y=7 hashes "24" followed by the suffix. A template without a placeholder simply
        // gets no value for it.
        String url =
                urlFormat.replace("{x}", String.valueOf(tile.getX()))
                        .replace("{y}", String.valueOf(tile.getY()))
                        .replace("{z}", String.valueOf(tile.getZoomLevel()))
                        .replace("{LayerId}", String.valueOf(layerId))
                        + "&r=" + CryptoUtil.md5(tile.getZoomLevel() + tile.getX() + tile.getY() + "0123456789abcdef");

        Logger.log(url);
        return url;
    }


    @Override
    public String getBaseUrl() {
        return null;
    }
}
