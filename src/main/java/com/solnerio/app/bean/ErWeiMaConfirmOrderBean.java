/*
 * Collects the values shown when an order is confirmed: prices, discount and split amounts, a
 * count, a validity period, a settlement flag, a unit and several job time strings. Every field is
 * set and read on its own. No method computes totals or checks that price, zhekou, newprice and
 * orderallprice agree.
 */
package com.solnerio.app.bean;

public class ErWeiMaConfirmOrderBean {

	// 订单成立时间
	private String opertime;
	// 品牌
	private String pinpai;
	// 规格
	private String guige;
	// 总金额
	private double orderallprice;
	// 原价
	private double price;
	/**
	 * zhekou and orderprice are doubles with no relation to price enforced. Nothing here keeps
	 * orderprice equal to any combination of the other amounts.
	 */
	private double zhekou;
	private double orderprice;
	// 让利金额
	private double splitmoney1 = 0;
	// 优惠后的价格
	private double newprice;
	// 投票金额
	private double tpmoney = 0;
	// 商品名
	private String name;
	// 数量（实际次数）
	private long nums = 0;
	// 期限
	private int believertime;
	// 起止 (开始结束时间之间用一个-分开)
	private String validated;
	// 是否优惠
	private int isyouhui;
	// 结算(已过期不可用；未开始不可用;使用次数已超过自动出消)
	private int jiesuan;
	// 单位。课时;个月;组;次
	private String unit;

	// 订单编号
	private Long orderid;
	// 访问令牌id
	private long tokenid;
	// 下架时间
	private String jobsxiatime;
	// 开始结算时间
	private String jobstarttime;
	// 结束结算时间
	private String jobendtime;

	public double getOrderallprice() {
		return orderallprice;
	}

	public void setOrderallprice(double orderallprice) {
		this.orderallprice = orderallprice;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getZhekou() {
		return zhekou;
	}

	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}

	public double getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}

	public double getSplitmoney1() {
		return splitmoney1;
	}

	public void setSplitmoney1(double splitmoney1) {
		this.splitmoney1 = splitmoney1;
	}

	public double getNewprice() {
		return newprice;
	}

	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}

	public double getTpmoney() {
		return tpmoney;
	}

	public void setTpmoney(double tpmoney) {
		this.tpmoney = tpmoney;
	}

	/**
	 * The downstarttime field is declared below these accessors. Java resolves fields regardless
	 * of declaration order, so moving the field changes nothing.
	 */
	public String getDownstarttime() {
		return downstarttime;
	}

	public void setDownstarttime(String downstarttime) {
		this.downstarttime = downstarttime;
	}

	// 下柜开始时间
	private String downstarttime;

	public String getJobsxiatime() {
		return jobsxiatime;
	}

	public void setJobsxiatime(String jobsxiatime) {
		this.jobsxiatime = jobsxiatime;
	}

	public long getTokenid() {
		return tokenid;
	}

	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}

	public String getJobstarttime() {
		return jobstarttime;
	}

	public void setJobstarttime(String jobstarttime) {
		this.jobstarttime = jobstarttime;
	}

	public String getJobendtime() {
		return jobendtime;
	}

	public void setJobendtime(String jobendtime) {
		this.jobendtime = jobendtime;
	}

	/**
	 * orderid is a boxed Long, so getOrderid returns null until one of the two setters runs.
	 * Unboxing that null into a long throws a NullPointerException.
	 */
	public Long getOrderid() {
		return orderid;
	}

	public void setOrderid(Long orderid) {
		this.orderid = orderid;
	}

	/**
	 * setOrderId writes the same field as setOrderid, so both spellings have the same effect.
	 * JavaBeans introspection sees them as setters for two distinct properties, orderId and
	 * orderid.
	 */
	public void setOrderId(Long orderid) {
		this.orderid = orderid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * nums reads 0 until set, from an explicit initializer equal to the Java default. tpmoney and
	 * splitmoney1 start the same way.
	 */
	public long getNums() {
		return nums;
	}

	public void setNums(long nums) {
		this.nums = nums;
	}

	public int getBelievertime() {
		return believertime;
	}

	public void setBelievertime(int believertime) {
		this.believertime = believertime;
	}

	/**
	 * validated is returned exactly as stored. Splitting it into start and end is left to callers,
	 * and nothing here checks that the separator is present.
	 */
	public String getValidated() {
		return validated;
	}

	public void setValidated(String validated) {
		this.validated = validated;
	}

	public int getIsyouhui() {
		return isyouhui;
	}

	public void setIsyouhui(int isyouhui) {
		this.isyouhui = isyouhui;
	}

	/**
	 * jiesuan and isyouhui are plain ints with no range check, so any int a caller sets is
	 * returned as is.
	 */
	public int getJiesuan() {
		return jiesuan;
	}

	public void setJiesuan(int jiesuan) {
		this.jiesuan = jiesuan;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getOpertime() {
		return opertime;
	}

	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

}
