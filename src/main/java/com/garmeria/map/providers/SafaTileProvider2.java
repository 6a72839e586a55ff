/*
 * Builds tile URLs for layers named by integer ids, tied to the host app. The source name combines
 * the app's package name with the ids, and the base URL is optional. Each tile URL carries x, y,
 * z, the comma-joined ids as Key, and an r hash. Convenience constructors accept an id array, a
 * single id or a comma-separated string, and default to zoom 11–22 with 256-pixel tiles.
 */
package com.garmeria.map.providers;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garmeria.common.CryptoUtil;
import com.garmeria.common.Logger;

import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;

public class SafaTileProvider2 extends OnlineTileSourceBase {

    protected int[] layerIds;

    public SafaTileProvider2(Context context, int[] layerIds, String baseUrl, int zoomMin, int zoomMax, int tileSize) {
        super(
                getName(context, layerIds),
                zoomMin,
                zoomMax,
                tileSize,
                "",
                TextUtils.isEmpty(baseUrl) ? new String[]{} : new String[]{baseUrl}
        );

        this.layerIds = layerIds;

    }

    public SafaTileProvider2(Context context, int[] layerIds) {
        this(context, layerIds, null, 11, 22, 256);
    }

    public SafaTileProvider2(Context context, int layerId) {
        this(context, new int[]{layerId});
    }

    public SafaTileProvider2(Context context, String layerIdsText) {
        this(context, getLayerIds(layerIdsText));
    }


    @NonNull
    protected static String getName(Context context, int[] layerIds) {
        // Package a.b.c with ids {4,9} gives a_b_c_4_9, so different apps and different layer sets
        // get separate names.
        return context.getPackageName().replace('.', '_') + "_" + getLayerIds(layerIds).replace(',', '_');
    }

    @NonNull
    protected static String getLayerIds(int[] layerIds) {
        StringBuilder sb = new StringBuilder();
        if (layerIds != null) {
            for (int i : layerIds) {
                sb.append(i);
                sb.append(",");
            }
            if (layerIds.length > 0) {
                sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            }
        }
        return sb.toString();
    }

    protected static int[] getLayerIds(@NonNull String text) {
        // Only the whole text is trimmed, not each part, and Integer.parseInt rejects spaces. So
        // "4,9" parses, while "4, 9" or an empty string throws NumberFormatException out of the
        // constructor.
        String[] parts = text.trim().split(",");
        int[] layerIds = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            layerIds[i] = Integer.parseInt(parts[i]);
        }
        return layerIds;
    }


    @Override
    public String getTileURLString(MapTile tile) {
        String url =
                getBaseUrl() + "?x=" + tile.getX() + "&y=" + tile.getY() + "&z=" + tile.getZoomLevel() + "&Key=" + getLayerIds(layerIds)
                        + "&r=" + CryptoUtil.md5(tile.getZoomLevel() + tile.getX() + tile.getY() + "0123456789abcdef")
                ;
        Logger.log(url);
        return url;
    }
}
