/*
 * Holds an id, two money amounts and the jiaoyiTime string, with no logic beyond getters and
 * setters. Unset amounts read 0.0.
 */
package com.solnerio.app.bean;

public class FundFormBean {

	private long id;

	/**
	 * curMoney and totalMoney are independent doubles; nothing here keeps one no larger than the
	 * other.
	 */
	private double curMoney;
	private double totalMoney;
	private String jiaoyiTime;
	
	public double getCurMoney() {
		return curMoney;
	}
	public void setCurMoney(double curMoney) {
		this.curMoney = curMoney;
	}
	public double getTotalMoney() {
		return totalMoney;
	}
	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}
	public String getJiaoyiTime() {
		return jiaoyiTime;
	}
	public void setJiaoyiTime(String jiaoyiTime) {
		this.jiaoyiTime = jiaoyiTime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	

}
