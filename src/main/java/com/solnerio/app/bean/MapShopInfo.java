/*
 * Read-only shop offer record with identity and location fields (id, qianyueid, name, address,
 * mobile, xpoint/ypoint and distance). It also holds product and slot ids, stock, and three money
 * values: psf, newprice and chlHonour.
 */
package com.solnerio.app.bean;

public class MapShopInfo {
	private String name;
	private int stock;
	private String address;
	/**
	 * isshift and carryprod are plain ints, not booleans, so any flag meaning comes from the
	 * values that were supplied.
	 */
	private int isshift;
	private double ypoint;
	private double xpoint;
	/**
	 * Held as a String, not a number, so sorting or comparing by distance needs parsing first.
	 */
	private String distance;
	private String mobile;
	private int carryprod;
	private long huoweiid;
	private double psf;
	private double newprice;
	private double chlHonour;
	private long id;
	private long productid;
	private long qianyueid;

	public String getName() {
		return name;
	}

	public int getStock() {
		return stock;
	}

	public String getAddress() {
		return address;
	}

	public int getIsshift() {
		return isshift;
	}

	public double getYpoint() {
		return ypoint;
	}

	public double getXpoint() {
		return xpoint;
	}

	public String getDistance() {
		return distance;
	}

	public String getMobile() {
		return mobile;
	}

	public int getCarryprod() {
		return carryprod;
	}

	public long getHuoweiid() {
		return huoweiid;
	}

	public double getPsf() {
		return psf;
	}

	public double getNewprice() {
		return newprice;
	}

	public double getChlHonour() {
		return chlHonour;
	}

	public long getId() {
		return id;
	}

	public long getProductid() {
		return productid;
	}

	public long getQianyueid() {
		return qianyueid;
	}
}
