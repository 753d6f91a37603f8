/*
 * Holds one money record with a bank number, several amounts, two times, a serial number and a
 * state, exposed through plain getters and setters that store values as given.
 */
package com.solnerio.app.bean;

public class StroesDetail {

	private String bankNum;
	private double accmoney;
	/**
	 * beforeAccount, getMoney, reaccount and accmoney are independent doubles. Nothing here checks
	 * that one balance equals another plus or minus an amount, so any such rule must be kept by
	 * the code that fills them.
	 */
	private double beforeAccount;
	/**
	 * Because this field is named getMoney, its accessors are getGetMoney and setGetMoney, and the
	 * JavaBeans property name is getMoney.
	 */
	private double getMoney;
	private double reaccount;
	/**
	 * compTime and createTime are strings with no parsing, and an unset one is null.
	 */
	private String compTime;
	private String createTime;
	private String serialNumber;
	private int state;
	public String getBankNum() {
		return bankNum;
	}
	public void setBankNum(String bankNum) {
		this.bankNum = bankNum;
	}
	public double getBeforeAccount() {
		return beforeAccount;
	}
	public void setBeforeAccount(double beforeAccount) {
		this.beforeAccount = beforeAccount;
	}
	public double getGetMoney() {
		return getMoney;
	}
	public void setGetMoney(double getMoney) {
		this.getMoney = getMoney;
	}
	public double getReaccount() {
		return reaccount;
	}
	public void setReaccount(double reaccount) {
		this.reaccount = reaccount;
	}
	public String getCompTime() {
		return compTime;
	}
	public void setCompTime(String compTime) {
		this.compTime = compTime;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getSerialNumber() {
		return serialNumber;
	}
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public double getAccmoney() {
		return accmoney;
	}
	public void setAccmoney(double accmoney) {
		this.accmoney = accmoney;
	}
	
}
