/*
 * Holds one order line: image URL, name, subtotal, count, sales and creation time. Amounts are
 * doubles, so sums can carry binary rounding, and the time stays raw text.
 */
package com.solnerio.app.bean;

public class TodayOrderBean {
	private String imgurl;
	private String name;
	private double subTotal;
	private int nums;
	private double sales;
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

	public double getSales() {
		return sales;
	}

	public String getCreatetime() {
		return createtime;
	}
}
