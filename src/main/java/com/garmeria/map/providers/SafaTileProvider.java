/*
 * Builds tile URLs for a layered map server. A Type value, optional layer ids, a raster name and a
 * cache mode are fixed at construction. They drive both the source name given to osmdroid and the
 * mapType query parameter. Zoom runs from 11 to 22 with 256-pixel PNG tiles, unless the longer
 * constructor supplies another size and ending. getTileURLString joins the prefix from
 * getBaseUrl(Type) with x, y, z, mapType, k and requestId.
 */
package com.garmeria.map.providers;

import android.support.annotation.NonNull;

import com.garmeria.common.Logger;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class SafaTileProvider extends OnlineTileSourceBase {
    protected String mRasterName;
    protected Type mType;
    protected int[] mLayerIds;
    protected String CacheMode;

    /**
     * Both values are sent unchanged with every tile URL, as k and requestId.
     */
    protected String REQUEST_KEY = "0";
    protected String REQUEST_ID = "REQUEST_ID_PLACEHOLDER";

    protected SafaTileProvider(Type type, int[] layerIds, String rasterName, String cacheMode) {
        // The name is computed by a static method because the fields are not yet set while super()
        // runs.
        super(getName(type, layerIds, rasterName, cacheMode), getZoomMin(), getZoomMax(), 256, ".png",
                new String[]{});
        mType = type;
        mLayerIds = layerIds;
        mRasterName = rasterName;
        CacheMode = cacheMode;
    }

    /**
     * Same as the constructor above, but lets callers choose the tile size and the file ending.
     */
    protected SafaTileProvider(Type type, int[] layerIds, String rasterName, String cacheMode, int tileSizePixels, String imageFilenameEnding) {
        super(getName(type, layerIds, rasterName, cacheMode), getZoomMin(), getZoomMax(), tileSizePixels, imageFilenameEnding,
                new String[]{});
        mType = type;
        mLayerIds = layerIds;
        mRasterName = rasterName;
        CacheMode = cacheMode;
    }


    /**
     * Each public constructor picks the Type: a raster name means RasterLayer and layer ids mean
     * SqlLayer. Arguments a type does not use are passed as null.
     */
    public SafaTileProvider(String rasterName) {
        this(Type.RasterLayer, null, rasterName, null);
    }

    public SafaTileProvider(int[] layerIds) {
        this(Type.SqlLayer, layerIds, null, null);
    }

    public SafaTileProvider(int[] layerIds, String cacheMode) {
        this(Type.SqlLayer, layerIds, null, cacheMode);
    }

    public SafaTileProvider(SafaTileProvider.Type type) {
        this(type, null, null, null);
    }


    /**
     * Distinct names keep tiles from different layer sets apart. For example, SqlLayer with {3,7}
     * becomes SafaSqlLayer_3_7, and RasterLayer "roads" becomes SafaRasterLayer_roads. A null or
     * empty id array gives SafaSqlLayer_.
     */
    protected static String getName(SafaTileProvider.Type type, int[] layerIds, String rasterName, String cacheMode) {
        return type == SafaTileProvider.Type.GoogleMap ? "SafaGoogleMap" :
                type == SafaTileProvider.Type.GoogleSatellite ? "GoogleSatellite" :
                        type == SafaTileProvider.Type.SqlLayer ? "SafaSqlLayer_" + getLayerIds(layerIds).replace(',', '_') :
                                type == SafaTileProvider.Type.RasterLayer ? "SafaRasterLayer_" + rasterName :
                                        type == SafaTileProvider.Type.LiveMode ? "cacheMode" + cacheMode :
                                                null;

    }

    /**
     * Produces the server-side layer selector. SqlLayer with {3,7} gives SqlLayer&LayerIds=3,7,
     * which adds a second query parameter to the URL by itself.
     */
    protected String getMapType(SafaTileProvider.Type type, int[] layerIds, String rasterName) {
        return type == SafaTileProvider.Type.SqlLayer ? "SqlLayer&LayerIds=" + getLayerIds(layerIds) :
                type == SafaTileProvider.Type.GoogleMap ? "GoogleMap" :
                        type == SafaTileProvider.Type.GoogleSatellite ? "GoogleSatellite" :
                                type == SafaTileProvider.Type.RasterLayer ? "Raster_" + rasterName :
                                        null;
    }


    @NonNull
    protected static String getLayerIds(int[] layerIds) {
        // Appends each id with a trailing comma, then drops the last comma, so {3,7} gives "3,7".
        // Null or empty input gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (layerIds != null) {
            for (int i : layerIds) {
                sb.append(i);
                sb.append(",");
            }
            if (layerIds.length > 0)
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    @Override
    public String getBaseUrl() {
        // Delegates to the overridable getBaseUrl(Type), which supplies the prefix in front of
        // every tile URL.
        return getBaseUrl(mType);
    }

    protected static int getZoomMax() {
        return 22;
    }


    protected static int getZoomMin() {
        return 11;
    }

    protected String getBaseUrl(SafaTileProvider.Type type) {
        return null;
    }

    @Override
    public String getTileURLString(MapTile tile) {
        // For tile z=12, x=2630, y=1600 of SqlLayer {3}, the query reads
        // ?x=2630&y=1600&z=12&mapType=SqlLayer&LayerIds=3&k=…&requestId=….
        String url = getBaseUrl() + "?x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel() + "&mapType=" + getMapType(mType, mLayerIds, mRasterName) + "&k=" + REQUEST_KEY + "&requestId=" + REQUEST_ID
                ;
        Logger.log(url);
        return url;
    }


    public enum Type {
        GoogleMap,
        SqlLayer,
        RasterLayer,
        GoogleSatellite,
        LiveMode
    }
}
