/*
 * A domain name for a chart with a selected flag; the name is fixed at construction and only the
 * flag can change.
 */
package com.garmeria.map.contract.tracking;

public class ChartDomain {

	private String Domain;
	private boolean Selected;

	public ChartDomain(String domain, boolean selected) {
		Domain = domain;
		Selected = selected;
	}

	public String getDomain() {
		return Domain;
	}

	public boolean isSelected() {
		return Selected;
	}

	public void setSelected(boolean selected) {
		Selected = selected;
	}
}
