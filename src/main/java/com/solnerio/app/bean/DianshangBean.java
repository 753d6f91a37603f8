/*
 * Read-only product record holding dist, productid, imgurl and name, plus both a price and a
 * newprice as doubles.
 */
package com.solnerio.app.bean;

public class DianshangBean {
	private double dist;
	private long productid;
	private String imgurl;
	private String name;
	private double price;
	private double newprice;

	public double getDist() {
		return dist;
	}

	public long getProductid() {
		return productid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public double getPrice() {
		return price;
	}

	public double getNewprice() {
		return newprice;
	}
}
