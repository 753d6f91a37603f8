/*
 * Holds one order summary row (order id and number, item count, state and comment codes, and the
 * product's name, small image and price), each copied in and out unchanged.
 */
package com.solnerio.app.bean;

public class ChainStoreOrderBean {
	/**
	 * orderid is a numeric key, while ordernumber is a separate string; neither is derived from
	 * the other.
	 */
	private long orderid;
	private String ordernumber;
	private int ordercount;
	private int orderstate;
	private int ordercomment;
	private String proname;
	private String prosmallimgurl;
	/**
	 * No total is computed: with ordercount 2 and proprice 9.5 a caller works out 19.0 itself.
	 */
	private double proprice;
	 
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public String getOrdernumber() {
		return ordernumber;
	}
	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}
	public int getOrdercount() {
		return ordercount;
	}
	public void setOrdercount(int ordercount) {
		this.ordercount = ordercount;
	}
	public int getOrderstate() {
		return orderstate;
	}
	public void setOrderstate(int orderstate) {
		this.orderstate = orderstate;
	}
	public int getOrdercomment() {
		return ordercomment;
	}
	public void setOrdercomment(int ordercomment) {
		this.ordercomment = ordercomment;
	}
	public String getProname() {
		return proname;
	}
	public void setProname(String proname) {
		this.proname = proname;
	}
 
	public String getProsmallimgurl() {
		return prosmallimgurl;
	}
	public void setProsmallimgurl(String prosmallimgurl) {
		this.prosmallimgurl = prosmallimgurl;
	}
	public double getProprice() {
		return proprice;
	}
	public void setProprice(double proprice) {
		this.proprice = proprice;
	}
	
}
