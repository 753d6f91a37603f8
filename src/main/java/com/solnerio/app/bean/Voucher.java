/*
 * Holds a coupon's id as a long and its amount as text.
 */
package com.solnerio.app.bean;

//代金券"couponsId":1,"money":"20"
public class Voucher {
	private long couponsId;
	
	String money;

	public long getCouponsId() {
		return couponsId;
	}

	/**
	 * Takes a boxed Long and unboxes it, so passing null throws NullPointerException.
	 */
	public void setCouponsId(Long couponsId) {
		this.couponsId = couponsId;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}
}
