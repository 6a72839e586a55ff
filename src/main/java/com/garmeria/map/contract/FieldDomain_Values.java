/*
 * Holds one domain entry as a key string and a value string, plus a NidDomain UUID as
 * FieldDomainDeff also has; ClsDomain keeps a list of these.
 */
package com.garmeria.map.contract;

import java.util.UUID;

public class FieldDomain_Values
{
    private String DomainKey;

    private String DomainValue;

    private UUID NidDomain;

    public String getDomainKey() {
        return DomainKey;
    }

    public void setDomainKey(String domainKey) {
        DomainKey = domainKey;
    }

    public String getDomainValue() {
        return DomainValue;
    }

    public void setDomainValue(String domainValue) {
        DomainValue = domainValue;
    }

    public UUID getNidDomain() {
        return NidDomain;
    }

    public void setNidDomain(UUID nidDomain) {
        NidDomain = nidDomain;
    }
}
