/*
 * Read-only pair of a product name and a date string.
 */
package com.solnerio.app.bean;

public class MyScBean {
	private String prodName;
	private String cdate;

	public String getProdName() {
		return prodName;
	}

	public String getCdate() {
		return cdate;
	}
}
