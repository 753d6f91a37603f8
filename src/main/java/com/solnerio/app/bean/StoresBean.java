/*
 * Holds one account entry: a long id, the creation time as text, and the doubles reaccount and
 * beforeAccount, all read-only.
 */
package com.solnerio.app.bean;

public class StoresBean {
	private long id;
	private String createTime;
	private double reaccount;
	private double beforeAccount;

	public long getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public double getReaccount() {
		return reaccount;
	}

	public double getBeforeAccount() {
		return beforeAccount;
	}
}
