/*
 * Represents one change to a shop's frozen money, tying an operation type and an order id to a
 * time and an amount through plain getters and setters with no checks.
 */
package com.solnerio.app.bean;

public class ShopFreezeBean {

	private long freeid;//明细id
	/**
	 * operating is a bare int with no constants defined here, so its meaning rests entirely on the
	 * code that sets and reads it; an unset value reads 0.
	 */
	private int operating;//操作类型
	private long orderid;//订单id
	private String createtime;//时间
	private double freezemoney;//变动金额
	public long getFreeid() {
		return freeid;
	}
	public void setFreeid(long freeid) {
		this.freeid = freeid;
	}
	public int getOperating() {
		return operating;
	}
	public void setOperating(int operating) {
		this.operating = operating;
	}
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public double getFreezemoney() {
		return freezemoney;
	}
	public void setFreezemoney(double freezemoney) {
		this.freezemoney = freezemoney;
	}
	
	
}
