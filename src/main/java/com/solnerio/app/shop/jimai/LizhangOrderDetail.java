/*
 * Plain data holder for one order's details: private fields, each with a getter and setter that
 * store and return the value unchanged. No setter checks its argument and no getter derives
 * anything, so every rule on these values lives in the code that fills or reads them. Numeric
 * fields not set stay at 0 and reference fields at null.
 */
package com.solnerio.app.shop.jimai;

public class LizhangOrderDetail {
	
	/**
	 * Times and dates are kept as text, never parsed here, so their format is whatever the setter
	 * was given.
	 */
	private String jiesuantime;
	private String returnrules;
	/**
	 * Money amounts are binary doubles, so sums can carry rounding error; for example, 0.1 plus
	 * 0.2 gives 0.30000000000000004.
	 */
	private double splitmoney1;
	private String strDate;
	private String yuyuetime;
	
	/**
	 * Held as strings beside the numeric fields, so any arithmetic on them needs parsing by the
	 * caller.
	 */
	private String ypoint;
	private String validated;
	private String xpoint;
	private double zhekou;
	/**
	 * Ids are longs, and an id never set reads back as 0, the same as a real 0.
	 */
	private long qianyueid;
	private long productid;
	private double socoupmoney;
	
	/**
	 * String fields left unset return null from their getters, not an empty string.
	 */
	private String mobile;
	private String mobile1;
	private String name;
	private String jobendtime;
	private String jobsxiatime;
	private String jobstarttime;
	private String address;
	private String believertimeto;
	private String cardaddress;
	private String date1;
	private String date2;
	private String date3;
	private String imgurl;
	private String date4;
	private String endtime;
	private String downstarttime;
	/**
	 * Like the other long ids, this defaults to 0 when unset.
	 */
	private long cardid;
	
	private long pdid;
	private long id;
	private double hongbao;
	private double orderprice;
	private double cardprice;
	private double consignmoney;
	/**
	 * Declared double, unlike qianyueid, so a whole value such as 12 prints as 12.0 when converted
	 * to text.
	 */
	private double lzqianyueid;
	private double cpmoney;
	private double mendianprice;
	/**
	 * Int fields accept any int through their setters; no range of allowed codes is enforced here.
	 */
	private int isshift;
	private int iscomment;
	private int nums;
	private int isyouhui;
	private int jiesuanfangshi;
	/**
	 * Returns the stored string reference as is.
	 */
	public String getJiesuantime() {
		return jiesuantime;
	}
	public void setJiesuantime(String jiesuantime) {
		this.jiesuantime = jiesuantime;
	}
	
	public String getReturnrules() {
		return returnrules;
	}
	public void setReturnrules(String returnrules) {
		this.returnrules = returnrules;
	}
	public double getSplitmoney1() {
		return splitmoney1;
	}
	public void setSplitmoney1(double splitmoney1) {
		this.splitmoney1 = splitmoney1;
	}
	
	public String getStrDate() {
		return strDate;
	}
	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}
	public String getYuyuetime() {
		return yuyuetime;
	}
	public void setYuyuetime(String yuyuetime) {
		this.yuyuetime = yuyuetime;
	}
	
	public String getYpoint() {
		return ypoint;
	}
	public void setYpoint(String ypoint) {
		this.ypoint = ypoint;
	}
	public String getValidated() {
		return validated;
	}
	public void setValidated(String validated) {
		this.validated = validated;
	}
	public String getXpoint() {
		return xpoint;
	}
	public void setXpoint(String xpoint) {
		this.xpoint = xpoint;
	}
	
	/**
	 * The setter takes any long, negative values included.
	 */
	public long getQianyueid() {
		return qianyueid;
	}
	public void setQianyueid(long qianyueid) {
		this.qianyueid = qianyueid;
	}
	public long getProductid() {
		return productid;
	}
	public void setProductid(long productid) {
		this.productid = productid;
	}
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
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getMobile1() {
		return mobile1;
	}
	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}
	/**
	 * Returns null if setName was never called.
	 */
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getJobendtime() {
		return jobendtime;
	}
	public void setJobendtime(String jobendtime) {
		this.jobendtime = jobendtime;
	}
	public String getJobsxiatime() {
		return jobsxiatime;
	}
	public void setJobsxiatime(String jobsxiatime) {
		this.jobsxiatime = jobsxiatime;
	}
	public String getJobstarttime() {
		return jobstarttime;
	}
	public void setJobstarttime(String jobstarttime) {
		this.jobstarttime = jobstarttime;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBelievertimeto() {
		return believertimeto;
	}
	public void setBelievertimeto(String believertimeto) {
		this.believertimeto = believertimeto;
	}
	public String getCardaddress() {
		return cardaddress;
	}
	public void setCardaddress(String cardaddress) {
		this.cardaddress = cardaddress;
	}
	public String getDate1() {
		return date1;
	}
	public void setDate1(String date1) {
		this.date1 = date1;
	}
	public String getDate2() {
		return date2;
	}
	public void setDate2(String date2) {
		this.date2 = date2;
	}
	public String getDate3() {
		return date3;
	}
	public void setDate3(String date3) {
		this.date3 = date3;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getDate4() {
		return date4;
	}
	public void setDate4(String date4) {
		this.date4 = date4;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getDownstarttime() {
		return downstarttime;
	}
	public void setDownstarttime(String downstarttime) {
		this.downstarttime = downstarttime;
	}
	/**
	 * Reads back 0 when no card id was stored.
	 */
	public long getCardid() {
		return cardid;
	}
	public void setCardid(long cardid) {
		this.cardid = cardid;
	}
	public long getPdid() {
		return pdid;
	}
	public void setPdid(long pdid) {
		this.pdid = pdid;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public double getHongbao() {
		return hongbao;
	}
	public void setHongbao(double hongbao) {
		this.hongbao = hongbao;
	}
	public double getOrderprice() {
		return orderprice;
	}
	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}
	public double getCardprice() {
		return cardprice;
	}
	public void setCardprice(double cardprice) {
		this.cardprice = cardprice;
	}
	public double getConsignmoney() {
		return consignmoney;
	}
	public void setConsignmoney(double consignmoney) {
		this.consignmoney = consignmoney;
	}
	/**
	 * Returns the double as stored; callers expecting a long must convert it and lose any
	 * fractional part.
	 */
	public double getLzqianyueid() {
		return lzqianyueid;
	}
	public void setLzqianyueid(double lzqianyueid) {
		this.lzqianyueid = lzqianyueid;
	}
	public double getCpmoney() {
		return cpmoney;
	}
	public void setCpmoney(double cpmoney) {
		this.cpmoney = cpmoney;
	}
	public double getMendianprice() {
		return mendianprice;
	}
	public void setMendianprice(double mendianprice) {
		this.mendianprice = mendianprice;
	}
	/**
	 * Returns 0 until setIsshift stores another value.
	 */
	public int getIsshift() {
		return isshift;
	}
	public void setIsshift(int isshift) {
		this.isshift = isshift;
	}
	public int getIscomment() {
		return iscomment;
	}
	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}
	public int getNums() {
		return nums;
	}
	public void setNums(int nums) {
		this.nums = nums;
	}
	public int getIsyouhui() {
		return isyouhui;
	}
	public void setIsyouhui(int isyouhui) {
		this.isyouhui = isyouhui;
	}
	/**
	 * Returns the stored int unchanged, 0 when unset.
	 */
	public int getJiesuanfangshi() {
		return jiesuanfangshi;
	}
	public void setJiesuanfangshi(int jiesuanfangshi) {
		this.jiesuanfangshi = jiesuanfangshi;
	}


}
