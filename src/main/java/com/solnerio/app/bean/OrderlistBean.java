/*
 * Read-only order line: a name, an image URL, an int quantity, a subTotal and a creation time.
 * subTotal is stored as given, not computed from nums.
 */
package com.solnerio.app.bean;

public class OrderlistBean {
	private String imgurl;
	private String name;
	private double subTotal;
	private int nums;
	private String createtime;

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public double getSubTotal() {
		return subTotal;
	}

	public int getNums() {
		return nums;
	}

	public String getCreatetime() {
		return createtime;
	}
}
