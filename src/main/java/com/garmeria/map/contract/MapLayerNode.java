/*
 * Wraps either a layer group or a single layer as one tree node with an id, a parent id, a
 * selected flag, an alpha value and optional field headers. The constructor used decides the
 * node's type, and getType and getTitle read from whichever object was set.
 */
package com.garmeria.map.contract;

import android.text.TextUtils;

import java.util.List;

public class MapLayerNode
{
    public static final int GROUP_ID_BASE_MAPS = -2;
    public static final int GROUP_ID_OTHER_LAYERS = -1;
    public static final String LAYER_TYPE_BASE_MAP = "BaseMap";

    private MapService_GetLayerListResult layer;
    private LayersChart group;
    private int id, parentId;
    private boolean selected;
    /**
     * Starts at 255; setAlpha stores any int without clamping.
     */
    private int alpha = 255;
    private List<LayerExtendFieldHeader> layerHeaders;

    public MapLayerNode(LayersChart group) {
        this.group = group;
        id = group.getNidChart();
        parentId = group.getNidParent();
    }

    public MapLayerNode(MapService_GetLayerListResult layer) {
        // Must be assigned before parentId is worked out, because isBaseMap and isOtherLayer read
        // it through getLayer.
        this.layer = layer;
        id = layer.getID();
        // Base maps go under group -2 and layers whose map name is empty or not all digits under
        // -1; otherwise the digits are the parent group id, e.g. map name "12" gives parentId 12.
        // The base-map check comes first, so a base map named "7" still gets -2.
        parentId = isBaseMap() ? GROUP_ID_BASE_MAPS : isOtherLayer() ? GROUP_ID_OTHER_LAYERS : Integer.parseInt(layer.getMapName());
    }

    public boolean isOtherLayer() {
        // isEmpty is tested because TextUtils.isDigitsOnly returns true for an empty string.
        return getType() == Type.Layer && getLayer() != null && (TextUtils.isEmpty(getLayer().getMapName()) || !TextUtils.isDigitsOnly(getLayer().getMapName()));
    }

    public boolean isBaseMap() {
        return getType() == Type.Layer && getLayer() != null && LAYER_TYPE_BASE_MAP.equals(getLayer().getlayerType());
    }

    public String getTitle() {
        switch (getType()) {
            case Layer:
                return getLayer().getFarsiName();
            case Group:
                return getGroup().getChartTitel();
        }
        return null;
    }

    public MapService_GetLayerListResult getLayer() {
        return layer;
    }

    public LayersChart getGroup() {
        return group;
    }

    /**
     * Group wins if both are set; null is returned only when neither is, which the constructors
     * rule out for a non-null argument.
     */
    public Type getType() {
        if (getGroup() != null)
            return Type.Group;
        if (getLayer() != null)
            return Type.Layer;
        return null;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public List<LayerExtendFieldHeader> getLayerHeaders() {
        return layerHeaders;
    }

    public void setLayerHeaders(List<LayerExtendFieldHeader> layerHeaders) {
        this.layerHeaders = layerHeaders;
    }

    public enum Type {
        Group, Layer
    }
}
