/*
 * Describes one supply listing with its id, distance, price, image address, type and times,
 * through plain getters and setters that apply no checks.
 */
package com.solnerio.app.bean;

public class SupplyBean {

	/**
	 * id is an int, not the long used for ids in other beans, so values past 2147483647 cannot be
	 * held.
	 */
	private int id;//供应id
	private String cateTime;
	/**
	 * dist and ifMation are ints stored as given; an unset value reads 0.
	 */
	private int dist;//距离
	private int ifMation;//1条信息
	/**
	 * publisherPrice is an int, so a price has no fractional part; 9.5 cannot be stored.
	 */
	private int publisherPrice;//发布价格
	private String contentImgurl;
	private String publisherTop;//供求类型
	/**
	 * refreshTime and cateTime are unparsed strings that stay null until set.
	 */
	private String refreshTime;
	
	public String getPublisherTop() {
		return publisherTop;
	}
	public void setPublisherTop(String publisherTop) {
		this.publisherTop = publisherTop;
	}
	public String getContentImgurl() {
		return contentImgurl;
	}
	public void setContentImgurl(String contentImgurl) {
		this.contentImgurl = contentImgurl;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRefreshTime() {
		return refreshTime;
	}
	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}
	public String getCateTime() {
		return cateTime;
	}
	public void setCateTime(String cateTime) {
		this.cateTime = cateTime;
	}
	public int getIfMation() {
		return ifMation;
	}
	public void setIfMation(int ifMation) {
		this.ifMation = ifMation;
	}
	public int getPublisherPrice() {
		return publisherPrice;
	}
	public void setPublisherPrice(int publisherPrice) {
		this.publisherPrice = publisherPrice;
	}
	public int getDist() {
		return dist;
	}
	public void setDist(int dist) {
		this.dist = dist;
	}
	
}
