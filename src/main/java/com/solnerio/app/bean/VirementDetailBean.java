/*
 * Holds three strings: name, chgaccount and createTime. The account value stays text, not a
 * number.
 */
package com.solnerio.app.bean;

public class VirementDetailBean {
	private String name;
	private String chgaccount;
	private String createTime;

	public String getName() {
		return name;
	}

	public String getChgaccount() {
		return chgaccount;
	}

	public String getCreateTime() {
		return createTime;
	}
}
