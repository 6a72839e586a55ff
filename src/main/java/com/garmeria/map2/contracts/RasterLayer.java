/*
 * Raster layer identified by its numeric id, with a tile size defaulting to 256. Layer and source
 * names are built from fixed prefixes; for example, id 3 gives "raster-layer-3" and
 * "raster-source-3".
 */
package com.garmeria.map2.contracts;

public class RasterLayer extends BaseLayer {
    private static final String RASTER_LAYER_PREFIX = "raster-layer-";
    private static final String RASTER_SOURCE_PREFIX = "raster-source-";
    private int tileSize = 256;

    protected RasterLayer() {
    }

    public RasterLayer(int id) {
        this();
        this.id = id;
    }

    public RasterLayer(int id, int tileSize) {
        this(id);
        this.tileSize = tileSize;
    }

    @Override
    public int hashCode() {
        return this.id;
    }

    /**
     * Equality and hash use only the id, so a set keeps one layer per id regardless of tile size.
     */
    @Override
    public boolean equals(Object o) {
        return o == this || (o instanceof RasterLayer && this.id == ((RasterLayer) o).id);
    }

    public int getTileSize() {
        return tileSize;
    }

    @Override
    public String getLayerId() {
        return RASTER_LAYER_PREFIX + this.id;
    }

    public String getSourceId() {
        return RASTER_SOURCE_PREFIX + this.id;
    }
}
