/*
 * Holds one frozen-money record: an order number, an int type code, an amount, a buyer name and
 * mobile, two time strings and a goods name. Each value sits behind a plain getter and setter.
 */
package com.solnerio.app.bean;

public class FreezeDetailBean {
	/**
	 * orderno is a primitive long, so an unset value reads 0 and cannot be told apart from order
	 * number 0.
	 */
	private long orderno;
	/**
	 * typestr holds an int, so callers pass and receive numbers, not text.
	 */
	private int typestr;
	private double freemoney;
	private String buyname;
	private String buymobile;
	private String freetime2;
	private String breaktime2;
	private String goodsname;

	public long getOrderno() {
		return orderno;
	}

	public void setOrderno(long orderno) {
		this.orderno = orderno;
	}

	public int getTypestr() {
		return typestr;
	}

	public void setTypestr(int typestr) {
		this.typestr = typestr;
	}

	public double getFreemoney() {
		return freemoney;
	}

	public void setFreemoney(double freemoney) {
		this.freemoney = freemoney;
	}

	public String getBuyname() {
		return buyname;
	}

	public void setBuyname(String buyname) {
		this.buyname = buyname;
	}

	public String getBuymobile() {
		return buymobile;
	}

	public void setBuymobile(String buymobile) {
		this.buymobile = buymobile;
	}

	public String getFreetime2() {
		return freetime2;
	}

	public void setFreetime2(String freetime2) {
		this.freetime2 = freetime2;
	}

	public String getBreaktime2() {
		return breaktime2;
	}

	public void setBreaktime2(String breaktime2) {
		this.breaktime2 = breaktime2;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

}
