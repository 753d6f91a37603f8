/*
 * Holds one order record as plain mutable fields, each read and written through a matching getter
 * and setter with no checks or conversion. Nothing is computed here: whatever a caller sets comes
 * back unchanged, and an unset field keeps the Java default, 0 for the long, int and double fields
 * and null for the String ones.
 */
package com.solnerio.app.bean;

public class ChainStoreOrderInfo {
	private long orderid;
	private String ordernumber;
	private int ordercount;
	/**
	 * orderstate, ordercomment and state are plain ints with no range enforced. Code that reads
	 * them must handle unexpected values, including the default 0 when a field was never set.
	 */
	private int orderstate;
	private int ordercomment;
	private String proname;
	private String address;
	/**
	 * Times are kept as Strings exactly as supplied, with no parsing or format check. Sorting or
	 * comparing them therefore depends only on the text the producer wrote.
	 */
	private String ordercreatetime;
	private String fastmailname;
	// 运单号码
	private String waybill;
	// 批次号码
	private String batchnumber;
	// 收货状态
	private int state;
	// 收到货物时间
	private String orderconfirmtime;
	// 备注
	private String remark;
	/**
	 * proprice is a binary double, so sums of prices can carry rounding error; for example, 0.1 +
	 * 0.2 yields 0.30000000000000004.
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
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getOrdercreatetime() {
		return ordercreatetime;
	}
	public void setOrdercreatetime(String ordercreatetime) {
		this.ordercreatetime = ordercreatetime;
	}
	public String getFastmailname() {
		return fastmailname;
	}
	public void setFastmailname(String fastmailname) {
		this.fastmailname = fastmailname;
	}
	public String getWaybill() {
		return waybill;
	}
	public void setWaybill(String waybill) {
		this.waybill = waybill;
	}
	public String getBatchnumber() {
		return batchnumber;
	}
	public void setBatchnumber(String batchnumber) {
		this.batchnumber = batchnumber;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getOrderconfirmtime() {
		return orderconfirmtime;
	}
	public void setOrderconfirmtime(String orderconfirmtime) {
		this.orderconfirmtime = orderconfirmtime;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public double getProprice() {
		return proprice;
	}
	public void setProprice(double proprice) {
		this.proprice = proprice;
	}
	
	
}
