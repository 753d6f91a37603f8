/*
 * Row model for the order list. LizhangOrder9ListFragment fills one with Gson from each element of
 * datas, matching JSON keys to these field names, and reads orderid back when a row is tapped.
 */
package com.solnerio.app.shop.jimai;

/**
 * 我的订单对象
 */
public class LizhangOrderList {
	private String believertime;
	private String opertime;
	/**
	 * Sent to the reply screen as the "id" extra; a JSON element without this key leaves it 0.
	 */
	private long orderid;
	/**
	 * Stored as a double, so a price shows rounding error under arithmetic.
	 */
	private double newprice;
	private String name;
	private String reduceurl;
	private String validated;
	private String yuyuetime;
	/**
	 * A non-integer JSON value makes Gson fail for the whole element, and the fragment then drops
	 * that row.
	 */
	private int nums;
	public String getBelievertime() {
		return believertime;
	}
	public void setBelievertime(String believertime) {
		this.believertime = believertime;
	}
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public double getNewprice() {
		return newprice;
	}
	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getReduceurl() {
		return reduceurl;
	}
	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}
	public String getValidated() {
		return validated;
	}
	public void setValidated(String validated) {
		this.validated = validated;
	}
	public String getYuyuetime() {
		return yuyuetime;
	}
	public void setYuyuetime(String yuyuetime) {
		this.yuyuetime = yuyuetime;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
}
