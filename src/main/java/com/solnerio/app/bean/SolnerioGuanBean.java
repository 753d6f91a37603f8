/*
 * Holds one place record: two double coordinates, a name, a phone, two prices, a distance text, an
 * address, content and three URL strings. There are no setters or constructor, so only
 * reflection-based deserialization fills the fields. Being Serializable, a whole instance can be
 * put into a Bundle or Intent extra.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class SolnerioGuanBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private double longitude;
	private double latitude;
	private String name;
	private String videourl;
	private String telephone;
	private double price;
	private double newprice;
	/**
	 * dist is a String while the coordinates are doubles, so it must be parsed before any
	 * arithmetic.
	 */
	private String dist;
	private String address;
	private String content;
	private String reduceurl;
	private String imageurl;

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getName() {
		return name;
	}

	public String getVideourl() {
		return videourl;
	}

	public String getTelephone() {
		return telephone;
	}

	public double getPrice() {
		return price;
	}

	public double getNewprice() {
		return newprice;
	}

	public String getDist() {
		return dist;
	}

	public String getAddress() {
		return address;
	}

	public String getContent() {
		return content;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public String getImageurl() {
		return imageurl;
	}
}
