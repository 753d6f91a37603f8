/*
 * Read-only record of a coupon amount, an activity name and id, a shop name, a start time kept as
 * text and a consumption id.
 */
package com.solnerio.app.bean;

public class HuiYuanAct {
	private double couponmoney;
	private String activityname;
	private long activityid;
	private String shopname;
	private String begintime;
	private long consumeid;

	public double getCouponmoney() {
		return couponmoney;
	}

	public String getActivityname() {
		return activityname;
	}

	public long getActivityid() {
		return activityid;
	}

	public String getShopname() {
		return shopname;
	}

	public String getBegintime() {
		return begintime;
	}

	public long getConsumeid() {
		return consumeid;
	}
}
