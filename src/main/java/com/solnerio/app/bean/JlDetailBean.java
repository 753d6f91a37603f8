/*
 * Holds one detailed profile: contact, city, address and school text; title, year and money
 * labels; a type code with its display text; an int expected amount; an int sex code; a refresh
 * time; and x and y coordinates as doubles. Accessors only copy values in and out. No member
 * validates contact data or keeps erProdType and erProdTypeText in step.
 */
package com.solnerio.app.bean;

public class JlDetailBean {
	
	private String cardurl;
	private String cityName;
	
	private String email;
	private int erProdType;
	private String erProdTypeText;
	/**
	 * expectMoney is an int starting at 0, and monryText is a separate String that is not derived
	 * from it.
	 */
	private int expectMoney;
	private String graSchool;
	
	private String mobilePhone;
	private String realName;
	private String recordText;
	private String refreshTime;
	
	/**
	 * Primitive int, so an unset sex code reads 0 and cannot be told apart from an explicit 0.
	 */
	private int  sex;
	private String titleName;
	private String yearText;
	/**
	 * The field is named xpoint but its accessors are getxPoint and setxPoint. A mapper that reads
	 * fields sees xpoint, while JavaBeans introspection sees the property xPoint, and the same
	 * goes for ypoint.
	 */
	private double xpoint;
	
	/**
	 * Primitive double, so unset coordinates read 0.0 rather than null.
	 */
	private double ypoint;
	private String address;
	private String monryText;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getErProdType() {
		return erProdType;
	}

	public void setErProdType(int erProdType) {
		this.erProdType = erProdType;
	}

	public String getErProdTypeText() {
		return erProdTypeText;
	}

	public void setErProdTypeText(String erProdTypeText) {
		this.erProdTypeText = erProdTypeText;
	}

	public int getExpectMoney() {
		return expectMoney;
	}

	public void setExpectMoney(int expectMoney) {
		this.expectMoney = expectMoney;
	}

	public String getGraSchool() {
		return graSchool;
	}

	public void setGraSchool(String graSchool) {
		this.graSchool = graSchool;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRecordText() {
		return recordText;
	}

	public void setRecordText(String recordText) {
		this.recordText = recordText;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getYearText() {
		return yearText;
	}

	public void setYearText(String yearText) {
		this.yearText = yearText;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMonryText() {
		return monryText;
	}

	public void setMonryText(String monryText) {
		this.monryText = monryText;
	}

	public String getCardurl() {
		return cardurl;
	}

	public void setCardurl(String cardurl) {
		this.cardurl = cardurl;
	}
	
}
