/*
 * Data holder pairing a UUID and a timestamp with an integer form number and a Fields string.
 * Accessors read and write the fields directly, and each field is null until set.
 */
package com.garmeria.map.contract.mobile_gis;

import java.util.Date;
import java.util.UUID;

public class Form {

    private UUID Id;
    private Date Timestamp;
    private Integer FormId;
    /**
     * Fields is kept as one String; any structure inside it is left to callers.
     */
    private String Fields;

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public Date getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Date timestamp) {
        Timestamp = timestamp;
    }

    public Integer getFormId() {
        return FormId;
    }

    public void setFormId(Integer formId) {
        FormId = formId;
    }

    public String getFields() {
        return Fields;
    }

    public void setFields(String fields) {
        Fields = fields;
    }
}
