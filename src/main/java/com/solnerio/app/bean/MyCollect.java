/*
 * Read-only saved-item record: an int id and token id, a long product id, a product name, an image
 * URL, a date as text, an int mark, an ifDp int and a double dist.
 */
package com.solnerio.app.bean;

public class MyCollect {
	private long productId;
	private int ifDp;
	private double dist;
	private int mark;
	private int id;
	private int tokenid;
	private String cdate;
	private String prodName;
	private String imgurl;

	public long getProductId() {
		return productId;
	}

	public int getIfDp() {
		return ifDp;
	}

	public double getDist() {
		return dist;
	}

	public int getMark() {
		return mark;
	}

	public int getId() {
		return id;
	}

	public int getTokenid() {
		return tokenid;
	}

	public String getCdate() {
		return cdate;
	}

	public String getProdName() {
		return prodName;
	}

	public String getImgurl() {
		return imgurl;
	}
}
