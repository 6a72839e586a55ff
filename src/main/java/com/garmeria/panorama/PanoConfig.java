/*
 * Holds the settings for fetching panoramas: a service string and a server string, a map from
 * layer-set name to an int array, and the selected layer-set name.
 */
package com.garmeria.panorama;

import java.util.HashMap;

public class PanoConfig {
    public String panoService;
    public String panoServer;
    public HashMap<String, int[]> layerSets;
    public String layerSet;

    public PanoConfig(String panoService, String panoServer, HashMap<String, int[]> layerSets, String layerSet) {
        this.panoService = panoService;
        this.panoServer = panoServer;
        this.layerSets = layerSets;
        this.layerSet = layerSet;
    }

    @Override
    public PanoConfig clone() {
        return new PanoConfig(panoService, panoServer, layerSets, layerSet);
    }
}
