/*
 * Read-only record of an id, a creation time as text and two double amounts, reaccount and
 * beforeAccount.
 */
package com.solnerio.app.bean;

public class KitingBean {
	private String createTime;
	private double reaccount;
	private double beforeAccount;
	private long id;

	public String getCreateTime() {
		return createTime;
	}

	public double getReaccount() {
		return reaccount;
	}

	public double getBeforeAccount() {
		return beforeAccount;
	}

	public long getId() {
		return id;
	}
}
