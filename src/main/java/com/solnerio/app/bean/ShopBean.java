/*
 * Describes one merchant for display, with a name, a phone number, rating figures and a map
 * position, each in a private field behind a getter and setter that store and return values
 * unchanged.
 */
package com.solnerio.app.bean;

public class ShopBean {
	//商家
	private String nodename;//名称
	private String mobile;//电话
	/**
	 * fwattitude and grade are whole numbers, while chlgrade is a double, so only the shop score
	 * can hold a fraction such as 4.5.
	 */
	private int fwattitude;//服务态度
	private double chlgrade;//店铺评分
	private int grade;//推荐等级
	/**
	 * Coordinates default to 0.0, so a position that was never set reports the point 0,0 instead
	 * of a missing location.
	 */
	private double xpoint;//经度
	private double ypoint;//纬度
	public String getNodename() {
		return nodename;
	}
	public void setNodename(String nodename) {
		this.nodename = nodename;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public int getFwattitude() {
		return fwattitude;
	}
	public void setFwattitude(int fwattitude) {
		this.fwattitude = fwattitude;
	}
	public double getChlgrade() {
		return chlgrade;
	}
	public void setChlgrade(double chlgrade) {
		this.chlgrade = chlgrade;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public double getXpoint() {
		return xpoint;
	}
	public void setXpoint(double xpoint) {
		this.xpoint = xpoint;
	}
	public double getYpoint() {
		return ypoint;
	}
	public void setYpoint(double ypoint) {
		this.ypoint = ypoint;
	}
	
}
