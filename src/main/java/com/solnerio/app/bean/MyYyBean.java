/*
 * Carries a set of int and String values through getter and setter pairs that only store and
 * return them, with no checks or derived values. Every numeric field, prices and orderId included,
 * is a primitive int, so each starts at 0 and can hold only whole numbers.
 */
package com.solnerio.app.bean;

public class MyYyBean {

	private String name;
	private int iscomment;
	
	
	
	
	private int state;
	
	private String createtime;
	private int believertime;
	private int typeid;
	
	private int prodid1;
	private int cuxiaoPrice;
	private int zheKou;
	
	/**
	 * price holds whole numbers only; a caller with 9.99 must convert it to int first, and a cast
	 * gives 9.
	 */
	private int price;
	private String tousunote;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPrice() {
		return price;
	}
	public void setPrice(int price) {
		this.price = price;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * The accessors use the name CreateTime while the field is createtime, so JavaBeans
	 * introspection sees a property called createTime, whereas MyXfBean and MymeishiBean expose
	 * createtime.
	 */
	public String getCreateTime() {
		return createtime;
	}
	public void setCreateTime(String createTime) {
		this.createtime = createTime;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}
	public int getIscomment() {
		return iscomment;
	}
	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}
	public String getTousunote() {
		return tousunote;
	}
	public void setTousunote(String tousunote) {
		this.tousunote = tousunote;
	}
	public int getBelievertime() {
		return believertime;
	}
	public void setBelievertime(int believertime) {
		this.believertime = believertime;
	}
	
	private int orderId;
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getProdid1() {
		return prodid1;
	}
	public void setProdid1(int prodid1) {
		this.prodid1 = prodid1;
	}
	public int getCuxiaoPrice() {
		return cuxiaoPrice;
	}
	public void setCuxiaoPrice(int cuxiaoPrice) {
		this.cuxiaoPrice = cuxiaoPrice;
	}
	public int getZheKou() {
		return zheKou;
	}
	public void setZheKou(int zheKou) {
		this.zheKou = zheKou;
	}
	
	
	

}
