/*
 * Holds one record of money amounts, a count and time strings as mutable Serializable properties.
 * Each getter returns exactly what its setter stored.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class ChuXiaoBean implements Serializable {
	/**
	 * The explicit serialVersionUID keeps the serialized identity fixed while fields change. It
	 * must be changed by hand if a change makes old serialized data incompatible.
	 */
	private static final long serialVersionUID = 11L;
	private long id;
	private double socoupMoney;
	private double splitmoney1;
	/**
	 * nums is a long here but an int in ComplainDetailBean. Copying between them needs a cast,
	 * which wraps for values above Integer.MAX_VALUE.
	 */
	private long nums;
	private String createtime;
	private String prodName;
	private String cardName;
	private String opertime;
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getSocoupMoney() {
		return socoupMoney;
	}
	public void setSocoupMoney(double socoupMoney) {
		this.socoupMoney = socoupMoney;
	}
	public double getSplitmoney1() {
		return splitmoney1;
	}
	public void setSplitmoney1(double splitmoney1) {
		this.splitmoney1 = splitmoney1;
	}
	public long getNums() {
		return nums;
	}
	public void setNums(long nums) {
		this.nums = nums;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	
	
	

}
