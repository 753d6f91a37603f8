/*
 * Serializable address record with a contact name and mobile, province, city and county ids and
 * names, a community id, a point name, and address text. It also holds an hxpoint/hypoint pair
 * kept as strings. Only state can be changed.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class ShopAddressBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String pointname;
	private String name;
	private String mobile;
	private long id;
	private int shengid;
	private int cityid;
	/**
	 * These coordinates are Strings, not doubles, so any numeric use needs parsing first.
	 */
	private String hxpoint;
	private String hypoint;
	private int townid;
	private String address;
	private int state;
	private int xiaoquid;
	private String shengname;
	private String cityname;
	private String townname;

	public String getPointname() {
		return pointname;
	}

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public long getId() {
		return id;
	}

	public int getShengid() {
		return shengid;
	}

	public int getCityid() {
		return cityid;
	}

	public String getHxpoint() {
		return hxpoint;
	}

	public String getHypoint() {
		return hypoint;
	}

	public int getTownid() {
		return townid;
	}

	public String getAddress() {
		return address;
	}

	public int getState() {
		return state;
	}

	/**
	 * This is the only setter; the other fields stay as they were filled in.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public int getXiaoquid() {
		return xiaoquid;
	}

	public String getShengname() {
		return shengname;
	}

	public String getCityname() {
		return cityname;
	}

	public String getTownname() {
		return townname;
	}
}
