/*
 * Read-only product record with ids, an image url, a name, counters and a newprice. The fields mix
 * types: countshop is a String, while lastvolume, recommend and salesign are ints.
 */
package com.solnerio.app.bean;

public class CardBrandProductBean {
	private long productid;
	private int descrip;
	private int recommend;
	private String imgurl;
	private String name;
	/**
	 * Text rather than a number, unlike lastvolume, so it must be parsed before any arithmetic.
	 */
	private String countshop;
	private int lastvolume;
	private double newprice;
	private int salesign;

	public long getProductid() {
		return productid;
	}

	public int getDescrip() {
		return descrip;
	}

	public int getRecommend() {
		return recommend;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getName() {
		return name;
	}

	public String getCountshop() {
		return countshop;
	}

	public int getLastvolume() {
		return lastvolume;
	}

	public double getNewprice() {
		return newprice;
	}

	public int getSalesign() {
		return salesign;
	}
}
