/*
 * Data holder of three strings: user name, domain and a Km value kept as text. Its accessors read
 * and write them directly.
 */
package com.garmeria.map.contract.tracking;

public class UserInfoChart {

	private String UserName;
	private String Domain;
	private String Km;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getDomain() {
		return Domain;
	}

	public void setDomain(String domain) {
		Domain = domain;
	}

	public String getKm() {
		return Km;
	}

	public void setKm(String km) {
		Km = km;
	}
}
