/*
 * Describes one extended attribute field of a layer (name, header text, type, display flags,
 * owning layer id and an optional domain UUID) for Gson mapping. Identity is the field name alone:
 * equals and hashCode look only at FeildName, so collections treat two headers with the same name
 * as one entry. copy produces a field-by-field duplicate that compares equal to its source.
 */
package com.garmeria.map.contract;

import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class LayerExtendFieldHeader
{
    private String FeildHeader;

    private String FeildName;

    private String FieldType;

    /**
     * Pins the JSON key to ISTooltip, so renaming the Java field does not change the serialized
     * name; IsHide and IsReadOnly are pinned the same way.
     */
    @SerializedName("ISTooltip")
    private boolean ISTooltip;

    private int Id;

    @SerializedName("IsHide")
    private boolean IsHide;

    @SerializedName("IsReadOnly")
    private boolean IsReadOnly;

    private int LayerId;

    private UUID NidDomain;

    private String OrginalFeildName;

    private String Status;

    /**
     * Hashes FeildName only, matching equals; a null name hashes to 0, so all unnamed headers fall
     * in the same bucket.
     */
    @Override
    public int hashCode() {
        return FeildName == null ? 0 : FeildName.hashCode();
    }

    /**
     * Two headers are equal when both names are null or both names are equal strings; other fields
     * such as Id or LayerId are ignored, so headers named "A" from different layers compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this || ((obj instanceof LayerExtendFieldHeader) && (FeildName == null ? ((LayerExtendFieldHeader) obj).FeildName == null : FeildName.equals(((LayerExtendFieldHeader) obj).FeildName)));
    }

    /**
     * Copies all eleven fields one by one; the strings and the UUID are immutable, so the copy
     * shares no mutable state with source.
     */
    public static LayerExtendFieldHeader copy(@NonNull LayerExtendFieldHeader source) {
        LayerExtendFieldHeader header = new LayerExtendFieldHeader();
        header.setFeildName(source.getFeildName());
        header.setFeildHeader(source.getFeildHeader());

        header.setFieldType(source.getFieldType());
        header.setISTooltip(source.getISTooltip());
        header.setId(source.getId());
        header.setIsHide(source.getIsHide());
        header.setIsReadOnly(source.getIsReadOnly());
        header.setLayerId(source.getLayerId());
        header.setNidDomain( source.getNidDomain());

        header.setOrginalFeildName(source.getOrginalFeildName());
        header.setStatus(source.getStatus());

        return header;
    }

    public String getFeildHeader() {
        return FeildHeader;
    }

    public void setFeildHeader(String feildHeader) {
        FeildHeader = feildHeader;
    }

    public String getFeildName() {
        return FeildName;
    }

    public void setFeildName(String feildName) {
        FeildName = feildName;
    }

    public String getFieldType() {
        return FieldType;
    }

    public void setFieldType(String fieldType) {
        FieldType = fieldType;
    }

    public boolean getISTooltip() {
        return ISTooltip;
    }

    public void setISTooltip(boolean ISTooltip) {
        this.ISTooltip = ISTooltip;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean getIsHide() {
        return IsHide;
    }

    public void setIsHide(boolean isHide) {
        IsHide = isHide;
    }

    public boolean getIsReadOnly() {
        return IsReadOnly;
    }

    public void setIsReadOnly(boolean isReadOnly) {
        IsReadOnly = isReadOnly;
    }

    public int getLayerId() {
        return LayerId;
    }

    public void setLayerId(int layerId) {
        LayerId = layerId;
    }

    public UUID getNidDomain() {
        return NidDomain;
    }

    public void setNidDomain(UUID nidDomain) {
        NidDomain = nidDomain;
    }

    public String getOrginalFeildName() {
        return OrginalFeildName;
    }

    public void setOrginalFeildName(String orginalFeildName) {
        OrginalFeildName = orginalFeildName;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
