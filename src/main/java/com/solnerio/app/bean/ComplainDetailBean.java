/*
 * Gathers one complaint's ids, evidence and note text, money amounts, a count and time strings. No
 * method derives a value, so each getter returns exactly what its setter stored, and unset numbers
 * read 0. Fields and accessors are interleaved, which Java allows: getJiesuanfangshi appears
 * before the field it reads and still compiles.
 */
package com.solnerio.app.bean;

/**
 * Unlike ChuXiaoBean, this class does not implement Serializable, so passing an instance to Java
 * object serialization throws NotSerializableException.
 */
public class ComplainDetailBean {
	private long tokenid;
	private long tpcpid;
	private String contentevidence;
	private String contentnote;
	private double cpmoney;
	private long honour;
	private double price;
	private String mobile;
	private double newprice;
	private int nums;

	public int getNums() {
		return nums;
	}

	/**
	 * The parameter is named num rather than nums, so the assignment needs no this qualifier. If
	 * the parameter were renamed to nums without adding this, the line would assign the parameter
	 * to itself and leave the field unchanged.
	 */
	public void setNums(int num) {
		nums = num;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public double getNewprice() {
		return newprice;
	}

	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}

	public long getTokenid() {
		return tokenid;
	}

	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}

	public long getTpcpid() {
		return tpcpid;
	}

	public void setTpcpid(long tpcpid) {
		this.tpcpid = tpcpid;
	}

	private double splitmoney1;
	private String complainnote;
	// 未赔付，部分赔付和全部赔付的区分
	private String believertimeto;
	/**
	 * mendianprice is a String, while price, newprice and cpmoney are doubles. Doing arithmetic
	 * with it needs parsing first, which fails on null or non-numeric text.
	 */
	private String mendianprice;
	/**
	 * isyouhui is a long here but an int in ErWeiMaConfirmOrderBean, so moving a value across
	 * needs a narrowing cast.
	 */
	private long isyouhui;

	public double getSplitmoney1() {
		return splitmoney1;
	}

	public void setSplitmoney1(double splitmoney1) {
		this.splitmoney1 = splitmoney1;
	}

	// 照片
	private String evidence;
	// wu,有,已赔付
	private int iscomment;

	// 接受赔付的时间
	private String yuyuetime;

	public int getJiesuanfangshi() {
		return jiesuanfangshi;
	}

	public void setJiesuanfangshi(int jiesuanfangshi) {
		this.jiesuanfangshi = jiesuanfangshi;
	}

	public String getYuyuetime() {
		return yuyuetime;
	}

	public void setYuyuetime(String yuyuetime) {
		this.yuyuetime = yuyuetime;
	}

	private int jiesuanfangshi;
	// 投诉的总赔付金额
	private double socoupmoney;
	/**
	 * zhekou is stored raw, with no check on its range or on how it relates to price and newprice.
	 * Any relation between these values must be kept by the code that sets them.
	 */
	private double zhekou;

	public double getZhekou() {
		return zhekou;
	}

	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}

	public double getSocoupmoney() {
		return socoupmoney;
	}

	public void setSocoupmoney(double socoupmoney) {
		this.socoupmoney = socoupmoney;
	}

	/**
	 * 处理时间
	 */
	private String chulitime;
	/**
	 * 投诉时间
	 */
	private String complaintime;

	public String getEvidence() {
		return evidence;
	}

	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}

	public long getIsyouhui() {
		return isyouhui;
	}

	public void setIsyouhui(long isyouhui) {
		this.isyouhui = isyouhui;
	}

	public String getMendianprice() {
		return mendianprice;
	}

	public void setMendianprice(String mendianprice) {
		this.mendianprice = mendianprice;
	}

	public String getBelievertimeto() {
		return believertimeto;
	}

	public void setBelievertimeto(String believertimeto) {
		this.believertimeto = believertimeto;
	}

	public String getComplainnote() {
		return complainnote;
	}

	public void setComplainnote(String complainnote) {
		this.complainnote = complainnote;
	}

	public String getContentevidence() {
		return contentevidence;
	}

	public void setContentevidence(String contentevidence) {
		this.contentevidence = contentevidence;
	}

	public String getContentnote() {
		return contentnote;
	}

	public void setContentnote(String contentnote) {
		this.contentnote = contentnote;
	}

	public double getCpmoney() {
		return cpmoney;
	}

	public void setCpmoney(double cpmoney) {
		this.cpmoney = cpmoney;
	}

	public long getHonour() {
		return honour;
	}

	public void setHonour(long honour) {
		this.honour = honour;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getChulitime() {
		return chulitime;
	}

	public void setChulitime(String chulitime) {
		this.chulitime = chulitime;
	}

	public String getComplaintime() {
		return complaintime;
	}

	public void setComplaintime(String complaintime) {
		this.complaintime = complaintime;
	}

	public int getIscomment() {
		return iscomment;
	}

	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}

}
