/*
 * Read-only goods record with a name, image URL, price, newprice and zheKou. The discount is
 * stored as given, not computed from the two prices.
 */
package com.solnerio.app.bean;

public class OnlineGoodsBean {
	private String imgurl;
	private String name;
	private double zheKou;
	private double price;
	private double newprice;

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public double getZheKou() {
		return zheKou;
	}

	public double getPrice() {
		return price;
	}

	public double getNewprice() {
		return newprice;
	}
}
