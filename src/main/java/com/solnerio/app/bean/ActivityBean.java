/*
 * Plain data holder for one channel activity: ids, a name, a state code, three time strings, three
 * counters and a coupon amount. It has no logic; each field is read and written only through its
 * matching accessor pair.
 */
package com.solnerio.app.bean;

/**
 * 渠道活动
 */
public class ActivityBean {
	private long activityId;
	private long channeId;
	private String activityName;
	private int activityState;
	/**
	 * The add, begin and end times are kept as raw strings; nothing here parses or compares them.
	 */
	private String addTime;
	private String beginTime;
	private String endTime;
	/**
	 * Because this field is named getCount, its accessor becomes getGetCount, and JavaBeans
	 * introspection exposes it as the property getCount.
	 */
	private int getCount;
	private int pushCount ;
	private int consumeCount;
	/**
	 * Coupon amount held as a double, so arithmetic on it carries binary floating-point rounding.
	 */
	private double couponMoney;

	public long getActivityId() {
		return activityId;
	}

	public void setActivityId(long activityId) {
		this.activityId = activityId;
	}

	public long getChanneId() {
		return channeId;
	}

	public void setChanneId(long channeId) {
		this.channeId = channeId;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public int getActivityState() {
		return activityState;
	}

	public void setActivityState(int activityState) {
		this.activityState = activityState;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public int getGetCount() {
		return getCount;
	}

	public void setGetCount(int getCount) {
		this.getCount = getCount;
	}

	public int getPushCount() {
		return pushCount;
	}

	public void setPushCount(int pushCount) {
		this.pushCount = pushCount;
	}

	public int getConsumeCount() {
		return consumeCount;
	}

	public void setConsumeCount(int consumeCount) {
		this.consumeCount = consumeCount;
	}

	public double getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(double couponMoney) {
		this.couponMoney = couponMoney;
	}
}
