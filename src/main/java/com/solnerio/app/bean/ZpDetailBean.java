/*
 * Holds one job posting's detail view: location, company, contact numbers, pay, headcount,
 * requirements and coordinates. Each field has a plain getter/setter pair, but several accessor
 * names differ from their fields: getLandLine for landline, getHrurl for Hrurl, getAge for
 * ageRange, and getxPoint and getyPoint for xpoint and ypoint. Code that maps values by bean
 * property name therefore uses the accessor names.
 */
package com.solnerio.app.bean;

public class ZpDetailBean {
	private int id;//更新编号	
	private int ageRange;//年龄范围
	/**
	 * cityId is an int code kept apart from cityName; setting one does not change the other.
	 */
	private int cityId;//大市场编号
	private String cityName;//所在城市
	private String jobAddr;//任职地址
	private String creatTime;//发布时间
	private int erProdType;//再分类编号
	private String erProdTypeText;//再分类
	/**
	 * An int, whereas ZhaopinBean holds firmRegid as a long that starts at -1; moving a value from
	 * that class into this one needs an explicit narrowing cast.
	 */
	private int firmRegid;//公司编号
	private String firmName;//公司名字
	private String Hrurl;//网址
	private String jobRequirement;//岗位要求
	/**
	 * landline and mobilePhone are separate strings with no format check, and either can be null.
	 */
	private String landline;//固话
	private String mobilePhone;//手机号
	/**
	 * moneyText and monthMoney are set independently; nothing here keeps the text and the number
	 * in step.
	 */
	private String moneyText;//月收入
	private int monthMoney;//月收入
	private String peopleNum;//人数
	private String recordText;//学历
	private String sexText;//性别
	private String titleName;//职位
	/**
	 * yearText and yearNumber are also separate, and neither setter updates the other.
	 */
	private String yearText;//工作年限
	private double xpoint;//经度
	private double ypoint;//纬度
	private String cardName;//所在的市场名称(不显示)
	private int yearNumber;//工作年限(不显示)
	/**
	 * A raw int that reads 0 until set; no code here maps its values.
	 */
	private int ifVip;//是否是vip
	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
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
	public String getFirmName() {
		return firmName;
	}
	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}
	public int getFirmRegid() {
		return firmRegid;
	}
	public void setFirmRegid(int firmRegid) {
		this.firmRegid = firmRegid;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public String getJobRequirement() {
		return jobRequirement;
	}
	public void setJobRequirement(String jobRequirement) {
		this.jobRequirement = jobRequirement;
	}
	public String getLandLine() {
		return landline;
	}
	public void setLandLine(String landLine) {
		this.landline = landLine;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getMoneyText() {
		return moneyText;
	}
	public void setMoneyText(String moneyText) {
		this.moneyText = moneyText;
	}
	public int getMonthMoney() {
		return monthMoney;
	}
	public void setMonthMoney(int monthMoney) {
		this.monthMoney = monthMoney;
	}
	public String getPeopleNum() {
		return peopleNum;
	}
	public void setPeopleNum(String peopleNum) {
		this.peopleNum = peopleNum;
	}

	public String getRecordText() {
		return recordText;
	}
	public void setRecordText(String recordText) {
		this.recordText = recordText;
	}

	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	public int getYearNumber() {
		return yearNumber;
	}
	public void setYearNumber(int yearNumber) {
		this.yearNumber = yearNumber;
	}
	public String getYearText() {
		return yearText;
	}
	public void setYearText(String yearText) {
		this.yearText = yearText;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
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
	public int getIfVip() {
		return ifVip;
	}
	public void setIfVip(int ifVip) {
		this.ifVip = ifVip;
	}
	public String getJobAddr() {
		return jobAddr;
	}
	public void setJobAddr(String jobAddr) {
		this.jobAddr = jobAddr;
	}
	public String getHrurl() {
		return Hrurl;
	}
	public void setHrurl(String hrurl) {
		this.Hrurl = hrurl;
	}

	/**
	 * Returns ageRange as a single int; no lower or upper bound is split out or checked.
	 */
	public int getAge() {
		return ageRange;
	}
	public void setAge(int age) {
		this.ageRange = age;
	}
	public String getSexText() {
		return sexText;
	}
	public void setSexText(String sexText) {
		this.sexText = sexText;
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}

	
	
}
