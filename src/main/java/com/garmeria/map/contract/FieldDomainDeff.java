/*
 * Holds the definition record of a domain: a description, a type string, a status string and a
 * NidDomain UUID, a field that FieldDomain_Values and LayerExtendFieldHeader also carry, each read
 * and written through plain accessors.
 */
package com.garmeria.map.contract;

import java.util.UUID;

public class FieldDomainDeff
{

    private String DomainDecs;

    private String DomianType;

    private UUID NidDomain;

    private String Status;

    public String getDomainDecs() {
        return DomainDecs;
    }

    public void setDomainDecs(String domainDecs) {
        DomainDecs = domainDecs;
    }

    public String getDomianType() {
        return DomianType;
    }

    public void setDomianType(String domianType) {
        DomianType = domianType;
    }

    public UUID getNidDomain() {
        return NidDomain;
    }

    public void setNidDomain(UUID nidDomain) {
        NidDomain = nidDomain;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }
}
