/*
 * Holds one group in the layer tree: a title, an icon URL, its own NidChart id and the NidParent
 * id of its parent group, which MapLayerNode copies into its id and parentId. Serializable lets
 * instances travel through Java serialization.
 */
package com.garmeria.map.contract;

import java.io.Serializable;

public class LayersChart implements Serializable
{
    /**
     * The image URL of the group
     */
    private String ChartIconUrl;
    /**
     * Title of layers group
     */
    private String ChartTitel;
    private int NidChart;
    private int NidParent;

    public String getChartIconUrl() {
        return ChartIconUrl;
    }

    public void setChartIconUrl(String chartIconUrl) {
        ChartIconUrl = chartIconUrl;
    }

    public String getChartTitel() {
        return ChartTitel;
    }

    public void setChartTitel(String chartTitel) {
        ChartTitel = chartTitel;
    }

    public int getNidChart() {
        return NidChart;
    }

    public void setNidChart(int nidChart) {
        NidChart = nidChart;
    }

    public int getNidParent() {
        return NidParent;
    }

    public void setNidParent(int nidParent) {
        NidParent = nidParent;
    }
}
