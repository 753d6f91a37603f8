/*
 * Holds mobile, beizhuming and name strings, each with a getter and a setter, and contains no
 * logic.
 */
package com.solnerio.app.bean;

public class AddCardbean {
	private String mobile;
	private String beizhuming;
	private String name;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getBeizhuming() {
		return beizhuming;
	}

	public void setBeizhuming(String beizhuming) {
		this.beizhuming = beizhuming;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
