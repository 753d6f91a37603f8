/*
 * Holds one store item: name, image URL, two prices, money, mark, descrip, a tokenid, volume
 * counts and product ids. It has getters only.
 */
package com.solnerio.app.bean;

public class StoreAllBean {
	private int mark;
	private int lastvolume;
	/**
	 * Java field names are case-sensitive, so lastvolume and lastVolume, and productId and
	 * productid, are separate fields. A reply fills only the spelling it uses, and the other keeps
	 * its default 0.
	 */
	private int lastVolume;
	private int tokenid;
	private String imgurl;
	private String name;
	private double price;
	private double newprice;
	private long productId;
	private double money;
	private int descrip;
	private long productid;

	public int getMark() {
		return mark;
	}

	public int getLastvolume() {
		return lastvolume;
	}

	public int getLastVolume() {
		return lastVolume;
	}

	public int getTokenid() {
		return tokenid;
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

	public long getProductId() {
		return productId;
	}

	public double getMoney() {
		return money;
	}

	public int getDescrip() {
		return descrip;
	}

	public long getProductid() {
		return productid;
	}
}
