package com.solletor.bean;

/** The newest app version the server offers: where to get it and its version code. */
public class Verson {
	private String version_address;
	private String version_code;

	public String getVersion_address() {
		return version_address;
	}

	public void setVersion_address(String version_address) {
		this.version_address = version_address;
	}

	public String getVersion_code() {
		return version_code;
	}

	public void setVersion_code(String version_code) {
		this.version_code = version_code;
	}
}
