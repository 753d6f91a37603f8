/*
 * Holds a mobile string and an acceptance string, exposed only through getters.
 */
package com.solnerio.app.adapter;

public class InfoHadSubmit {
	private String mobile;
	private String acceptance;

	public String getMobile() {
		return mobile;
	}

	public String getAcceptance() {
		return acceptance;
	}
}
