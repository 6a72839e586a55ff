/*
 * Shared string keys for marker, feature and layer properties; VectorLayer uses the feature id and
 * marker icon keys to fill default values into feature properties.
 */
package com.garmeria.map2;

public class Const {
    public static final String PROPERTY_MARKER_ICON = "icon";
    public static final String PROPERTY_MARKER_SELECTED = "selected";
    public static final String PROPERTY_FEATURE_ID = "OBJECTID";
    public static final String PROPERTY_FEATURE_CAPTION = "Caption";
    public static final String PROPERTY_FEATURE_LOCATION = "Location";
    public static final String PROPERTY_LAYER_ID = "ID";
    public static final String PROPERTY_LAYER_MAP_SERVICE_URL = "MapServiceUrl";
    public static final String PROPERTY_LAYER_SERVER_URL = "ServerUrl";
}
