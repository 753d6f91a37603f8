/*
 * Holds one card bill entry (type code with its display text, trade time, trade type, state and
 * amount), each stored and returned unchanged.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * Implements Serializable without declaring serialVersionUID, so Java derives one from the class
 * shape, and adding or removing a field changes it.
 */
public class CardBillBean implements Serializable {
	
	private long id;
	/**
	 * 账单类型
	 */
	private int flag;
	/**
	 * 账单类型中文文字
	 */
	private String textDrawble;
	/*
	 * 交易时间 
	 */
	private String jiaoyitime;
	/**
	 *交易类型:1：转账，2：提现，3：充值
	 */
	private int tradetype;
	/*
	 * 交易状态:1成功
	 */
	private String tradestate;
	/**
	 * 交易金额
	 */
	private double trademoney;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getTextDrawble() {
		return textDrawble;
	}
	public void setTextDrawble(String txetDrawble) {
		this.textDrawble = txetDrawble;
	}
	public String getJiaoyitime() {
		return jiaoyitime;
	}
	public void setJiaoyitime(String jiaoyitime) {
		this.jiaoyitime = jiaoyitime;
	}
	/**
	 * A new bean reads 0, outside the documented trade types 1, 2 and 3.
	 */
	public int getTradetype() {
		return tradetype;
	}
	public void setTradetype(int tradetype) {
		this.tradetype = tradetype;
	}
	/**
	 * tradestate is a String, so success is the text 1, not the number.
	 */
	public String getTradestate() {
		return tradestate;
	}
	public void setTradestate(String tradestate) {
		this.tradestate = tradestate;
	}
	public double getTrademoney() {
		return trademoney;
	}
	public void setTrademoney(double trademoney) {
		this.trademoney = trademoney;
	}
}
