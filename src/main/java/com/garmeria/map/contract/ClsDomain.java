/*
 * Holds one domain: its definition in DomainDeff and its list of allowed key/value entries in
 * Domain_Values, both plain fields set and read through accessors.
 */
package com.garmeria.map.contract;

import java.util.List;

public class ClsDomain
{

    private List<FieldDomain_Values> Domain_Values;

    private FieldDomainDeff DomainDeff;

    public FieldDomainDeff getDomainDeff() {
        return DomainDeff;
    }

    public void setDomainDeff(FieldDomainDeff domainDeff) {
        DomainDeff = domainDeff;
    }

    public List<FieldDomain_Values> getDomain_Values() {
        return Domain_Values;
    }

    public void setDomain_Values(List<FieldDomain_Values> domain_Values) {
        Domain_Values = domain_Values;
    }
}
