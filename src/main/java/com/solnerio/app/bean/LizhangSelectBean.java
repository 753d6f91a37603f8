/*
 * Read-only record of an id, a name, a mobile number and a shop address, none of which can be
 * changed here.
 */
package com.solnerio.app.bean;

public class LizhangSelectBean {
	private String name;
	private String mobile;
	private String shopAddress;
	private long id;

	public String getName() {
		return name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getShopAddress() {
		return shopAddress;
	}

	public long getId() {
		return id;
	}
}
