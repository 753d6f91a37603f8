/*
 * Stores one record's values in private fields behind getter and setter pairs that assign and
 * return exactly what they are given. Money figures such as totlemoney, total, ordermoney and
 * shifumoney are separate doubles that no method derives from one another, so setting one leaves
 * the others unchanged and keeping them consistent falls to the caller. Primitive fields read as 0
 * or 0.0 until set, and String fields read as null.
 */
package com.solnerio.app.bean;

public class MymeishiBean {

	private String name;
	private String createtime;
	/**
	 * orderid is a String here, whereas MyXfBean and MyYyBean hold orderId as a number, so the
	 * value must be converted when it moves between them.
	 */
	private String orderid;
	private String sjname;
	private String sjmobile;

	private long id;

	public double getTotlemoney() {
		return totlemoney;
	}

	public void setTotlemoney(double totlemoney) {
		this.totlemoney = totlemoney;
	}

	private double totlemoney;
	private int tableno;
	private int paytype;

	private long sjdpid;
	private String sjdpxurl;
	private double total;
	private double ordermoney;
	private double shifumoney;
	private int state;
	private int waiterid;

	public double getShifumoney() {
		return shifumoney;
	}

	public void setShifumoney(double shifumoney) {
		this.shifumoney = shifumoney;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getTableno() {
		return tableno;
	}

	public void setTableno(int tableno) {
		this.tableno = tableno;
	}

	public int getPaytype() {
		return paytype;
	}

	public void setPaytype(int paytype) {
		this.paytype = paytype;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	/**
	 * tableid is a String kept apart from the int tableno; neither setter touches the other field.
	 */
	private String tableid;

	/**
	 * createtimes is a separate field from createtime with its own accessors; writing one does not
	 * update the other.
	 */
	public String getCreatetimes() {
		return createtimes;
	}

	public void setCreatetimes(String createtimes) {
		this.createtimes = createtimes;
	}

	private String createtimes;

	public long getSjdpid() {
		return sjdpid;
	}

	public void setSjdpid(long sjdpid) {
		this.sjdpid = sjdpid;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public double getOrdermoney() {
		return ordermoney;
	}

	public void setOrdermoney(double ordermoney) {
		this.ordermoney = ordermoney;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getWaiterid() {
		return waiterid;
	}

	public void setWaiterid(int waiterid) {
		this.waiterid = waiterid;
	}

	public String getSjdpxurl() {
		return sjdpxurl;
	}

	public void setSjdpxurl(String sjdpxurl) {
		this.sjdpxurl = sjdpxurl;
	}

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getSjmobile() {
		return sjmobile;
	}

	public void setSjmobile(String sjmobile) {
		this.sjmobile = sjmobile;
	}

}
