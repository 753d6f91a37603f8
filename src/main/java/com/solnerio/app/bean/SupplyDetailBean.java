/*
 * Holds one supply listing's details: content text and an image link, the publisher's name,
 * address, phone and price, two time strings and a coordinate pair. Each field has a matching
 * getter and setter that store and return the value unchanged, with no checks, so an unset string
 * stays null and an unset number stays zero.
 */
package com.solnerio.app.bean;

public class SupplyDetailBean {
	
	private String cateTime;
	private String contentImgurl;
	private String contentText;
	private int id;
	/**
	 * Kept as a raw int that reads 0 until set; nothing in this class gives its values a meaning.
	 */
	private int ifMation;
	private String publisherAddr;//地址
	private String publisherName;
	/**
	 * This field's accessors are named getPublisherPhone and setPublisherPhone, so code that works
	 * by bean property name sees publisherPhone, not strPublisherPhone.
	 */
	private String strPublisherPhone;//电话
	/**
	 * An int, so a price with a fractional part cannot be held here.
	 */
	private int publisherPrice;//价格
	private String publisherTop;
	private String refreshTime;
	/**
	 * The accessors are getxPoint and setxPoint, with a capital P that the field names lack.
	 */
	private double xpoint;//经度
	private double ypoint;//纬度
	public String getCateTime() {
		return cateTime;
	}
	public void setCateTime(String cateTime) {
		this.cateTime = cateTime;
	}
	public String getContentImgurl() {
		return contentImgurl;
	}
	public void setContentImgurl(String contentImgurl) {
		this.contentImgurl = contentImgurl;
	}
	public String getContentText() {
		return contentText;
	}
	public void setContentText(String contentText) {
		this.contentText = contentText;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getIfMation() {
		return ifMation;
	}
	public void setIfMation(int ifMation) {
		this.ifMation = ifMation;
	}
	public String getPublisherAddr() {
		return publisherAddr;
	}
	public void setPublisherAddr(String publisherAddr) {
		this.publisherAddr = publisherAddr;
	}
	public String getPublisherName() {
		return publisherName;
	}
	public void setPublisherName(String publisherName) {
		this.publisherName = publisherName;
	}
	public String getPublisherPhone() {
		return strPublisherPhone;
	}
	public void setPublisherPhone(String publisherPhone) {
		this.strPublisherPhone = publisherPhone;
	}
	public int getPublisherPrice() {
		return publisherPrice;
	}
	public void setPublisherPrice(int publisherPrice) {
		this.publisherPrice = publisherPrice;
	}
	public String getPublisherTop() {
		return publisherTop;
	}
	public void setPublisherTop(String publisherTop) {
		this.publisherTop = publisherTop;
	}
	public String getRefreshTime() {
		return refreshTime;
	}
	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}
	public double getxPoint() {
		return xpoint;
	}
	public void setxPoint(double xPoint) {
		this.xpoint = xPoint;
	}
	public double getyPoint() {
		return ypoint;
	}
	public void setyPoint(double yPoint) {
		this.ypoint = yPoint;
	}
}
