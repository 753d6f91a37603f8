/*
 * Read-only detail with three doubles (beforeAccount, poundage and reaccount), plus the bank name,
 * bank card, creation time and arrival time as strings. The class never relates reaccount to
 * beforeAccount minus poundage, so the getters return the stored values as given.
 */
package com.solnerio.app.bean;

public class KitingDetail {
	private double beforeAccount;
	private double poundage;
	private double reaccount;
	private String bankName;
	private String createTime;
	private String bankCard;
	private String arriveTime;

	public double getBeforeAccount() {
		return beforeAccount;
	}

	public double getPoundage() {
		return poundage;
	}

	public double getReaccount() {
		return reaccount;
	}

	public String getBankName() {
		return bankName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getBankCard() {
		return bankCard;
	}

	public String getArriveTime() {
		return arriveTime;
	}
}
