/*
 * Data holder for one map feature: its geometry as two WKT strings, layer and sub-layer
 * identifiers, user details, an error result and the layer's extended field headers. Values are
 * set through setters and read through getters. copy builds a new instance whose header list can
 * be changed without touching the source's list.
 */
package com.garmeria.map.contract;

import android.support.annotation.NonNull;

import com.garmeria.esupcommon.contracts.ClsErrorResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ClsFeature
{
    private ClsErrorResult ErrorResult;

    private UUID GUID;

    private String GeogWKT;

    private String GeomWKT;

    private String Ip;

    /**
     * Stays null until set; copy keeps it null rather than creating an empty list.
     */
    private List<LayerExtendFieldHeader> LayerExtendFields;

    private int LayerID;

    private String LayerName;

    private String NidUser;

    private String NidUserGroupPerimeision;

    private int SubLayerID;

    private String UserName;

    public ClsErrorResult getErrorResult() {
        return ErrorResult;
    }

    public void setErrorResult(ClsErrorResult errorResult) {
        ErrorResult = errorResult;
    }

    public UUID getGUID() {
        return GUID;
    }

    public void setGUID(UUID GUID) {
        this.GUID = GUID;
    }

    public String getGeogWKT() {
        return GeogWKT;
    }

    public void setGeogWKT(String geogWKT) {
        GeogWKT = geogWKT;
    }

    public String getGeomWKT() {
        return GeomWKT;
    }

    public void setGeomWKT(String geomWKT) {
        GeomWKT = geomWKT;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        Ip = ip;
    }

    public List<LayerExtendFieldHeader> getLayerExtendFields() {
        return LayerExtendFields;
    }

    public void setLayerExtendFields(List<LayerExtendFieldHeader> layerExtendFields) {
        LayerExtendFields = layerExtendFields;
    }

    public int getLayerID() {
        return LayerID;
    }

    public void setLayerID(int layerID) {
        LayerID = layerID;
    }

    public String getLayerName() {
        return LayerName;
    }

    public void setLayerName(String layerName) {
        LayerName = layerName;
    }

    public String getNidUser() {
        return NidUser;
    }

    public void setNidUser(String nidUser) {
        NidUser = nidUser;
    }

    public String getNidUserGroupPerimeision() {
        return NidUserGroupPerimeision;
    }

    public void setNidUserGroupPerimeision(String nidUserGroupPerimeision) {
        NidUserGroupPerimeision = nidUserGroupPerimeision;
    }

    public int getSubLayerID() {
        return SubLayerID;
    }

    public void setSubLayerID(int subLayerID) {
        SubLayerID = subLayerID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Returns a new feature with every field taken from source. Scalar and reference fields are
     * assigned directly, so the error result object is shared with source, while the header list
     * is rebuilt from copied elements.
     */
    public static ClsFeature copy(@NonNull ClsFeature source) {
        ClsFeature feature = new ClsFeature();
        feature.setErrorResult(source.getErrorResult());
        feature.setGUID(source.getGUID());
        feature.setGeogWKT(source.getGeogWKT());
        feature.setGeomWKT(source.getGeomWKT());
        feature.setIp(source.getIp());
        feature.setLayerID(source.getLayerID());
        feature.setLayerName(source.getLayerName());
        feature.setNidUser(source.getNidUser());
        feature.setNidUserGroupPerimeision(source.getNidUserGroupPerimeision());
        feature.setSubLayerID(source.getSubLayerID());
        feature.setUserName(source.getUserName());
        // A null list on source is left null on the copy, so callers must still check for null.
        if (source.getLayerExtendFields() != null) {
            List<LayerExtendFieldHeader> layerExtendFields = new ArrayList<>();
            // Each header goes through LayerExtendFieldHeader.copy, so editing a copied header
            // leaves the source header unchanged; element order is kept, e.g. source [A, B] gives
            // [A', B'].
            for (LayerExtendFieldHeader field : source.getLayerExtendFields())
                layerExtendFields.add(LayerExtendFieldHeader.copy(field));
            feature.setLayerExtendFields(layerExtendFields);
        }
        return feature;
    }

}
