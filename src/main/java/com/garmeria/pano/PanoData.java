/*
 * Panorama lookup result: one main feature, a list of features, a provider name and an XML string.
 * PanoDataTask fills it through Gson, which with default naming matches response keys to these
 * capitalized field names, so renaming a field changes which key it reads.
 */
package com.garmeria.pano;

import java.util.List;

public class PanoData {
    private PanoFeature Feature;
    private List<PanoFeature> Features;
    private String PanoProvider;
    private String Xml;

    public PanoFeature getFeature() {
        return Feature;
    }

    public void setFeature(PanoFeature feature) {
        Feature = feature;
    }

    public List<PanoFeature> getFeatures() {
        return Features;
    }

    public void setFeatures(List<PanoFeature> features) {
        Features = features;
    }

    public String getPanoProvider() {
        return PanoProvider;
    }

    public void setPanoProvider(String panoProvider) {
        PanoProvider = panoProvider;
    }

    public String getXml() {
        return Xml;
    }

    public void setXml(String xml) {
        Xml = xml;
    }
}
