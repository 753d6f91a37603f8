/*
 * Holds one nearby entry: address, name, an int delivery value, a thumbnail, text fields, phone,
 * distance, a long id and two coordinates. Values are read through getters only.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class SolnerioGuanFujinShangjiaBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String actualaddress;
	private String name;
	private int delivery;
	private String thumbnail;
	private String bewrite;
	/**
	 * Latitude and longitude are Strings here, not the doubles used in SolnerioGuanBean. A caller
	 * must parse them, as MapActivity's getCoordinate does for string extras.
	 */
	private String latitude;
	private String longitude;
	private String mobile;
	private String dist;
	private long id;
	private String describe;

	public String getActualaddress() {
		return actualaddress;
	}

	public String getName() {
		return name;
	}

	public int getDelivery() {
		return delivery;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getBewrite() {
		return bewrite;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getMobile() {
		return mobile;
	}

	public String getDist() {
		return dist;
	}

	public long getId() {
		return id;
	}

	public String getDescribe() {
		return describe;
	}
}
