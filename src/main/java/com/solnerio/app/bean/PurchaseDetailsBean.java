/*
 * Read-only purchase record: buyer and product names, a mobile number, a creation time, a quantity
 * and a double gdorderprice.
 */
package com.solnerio.app.bean;

public class PurchaseDetailsBean {
	private double gdorderprice;
	private String name;
	private String yourname;
	private String pname;
	/**
	 * The quantity is held as text, so arithmetic on it needs parsing first.
	 */
	private String nums;
	private String createtime;
	private String mobile;

	public double getGdorderprice() {
		return gdorderprice;
	}

	public String getName() {
		return name;
	}

	public String getYourname() {
		return yourname;
	}

	public String getPname() {
		return pname;
	}

	public String getNums() {
		return nums;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getMobile() {
		return mobile;
	}
}
