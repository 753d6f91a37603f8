/*
 * Holds one application record together with its product, pricing and after-sales details, as a
 * mutable bean with a no-argument constructor and one getter and one setter per field. Nothing is
 * computed or checked: each setter stores its argument as given and each getter returns the stored
 * value. Any validation, ordering or consistency between fields is therefore left to the code that
 * fills the object. Times arrive and leave as strings with no parsing, ids as primitive longs that
 * read 0 until set, and amounts as doubles.
 */
package com.solnerio.app.bean;

public class ShopApplyJiMaiDetail {
	// -2已退款,-1已退出,0待审核,1审核中，2资料驳回,3通过，4拒绝，5已支付待发货6待收货7取消申请退出过程中等待驳回
	private int state;
	/**
	 * Ids here are primitive longs, so a value that was never set reads 0 rather than null and
	 * cannot be told apart from a real id of 0.
	 */
	private long id;
	private long applyid;
	/**
	 * The time fields (apply, audit, cancel-apply and refund) are plain strings in whatever format
	 * the supplier sends. Comparing them as strings orders them correctly only when every value
	 * uses the same fixed-width layout.
	 */
	private String applytime;
	private String applynote;
	private long applypid;
	private long applypuid;
	private long auditid;
	private long auditchannelnodeid;
	private String audittime;
	private String auditnote;
	private String cancelapplytime;
	private String cancelapplynote;
	private String refundtime;
	private String refundnote;
	private String auditname;
	private String applyname;
	private String applymobile;
	private String prodname;
	private String reduceurl;
	private String productname;
	private String idcardurl1; // 身份证
	private String idcardurl2; // 身份证

	private String pinpai;
	private String guige;
	private String unit;
	private long stock;
	/**
	 * price, newprice, cuxiaoprice, money and consignmoney are independent doubles, and no setter
	 * derives one from another, so changing price leaves the rest untouched. As binary floating
	 * point they drift under arithmetic: 0.1 + 0.2 gives 0.30000000000000004, so round before
	 * display or equality tests.
	 */
	private double price;
	private double newprice;
	
	/**
	 * returnrules and fwpromise are free text that stays null until set, so a caller showing them
	 * must handle null.
	 */
	private String returnrules; // 退货规则
	/**
	 * Kept as an int without validation, so a value other than the two listed is stored unchanged,
	 * and a fresh instance reads 0.
	 */
	private int returnable; // 0不退货 1可退货
	private String fwpromise; // 售后服务说明

	public int getReturnable() {
		return returnable;
	}

	public void setReturnable(int returnable) {
		this.returnable = returnable;
	}

	public String getReturnrules() {
		return returnrules;
	}

	public void setReturnrules(String returnrules) {
		this.returnrules = returnrules;
	}

	/**
	 * These fields sit between accessor methods, but Java resolves members regardless of
	 * declaration order, so moving them changes nothing at run time.
	 */
	private int believertime;

	private double cuxiaoprice;
	private double money;
	private double consignmoney;

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getApplyid() {
		return applyid;
	}

	public void setApplyid(long applyid) {
		this.applyid = applyid;
	}

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public String getApplynote() {
		return applynote;
	}

	public void setApplynote(String applynote) {
		this.applynote = applynote;
	}

	public long getApplypid() {
		return applypid;
	}

	public void setApplypid(long applypid) {
		this.applypid = applypid;
	}

	public long getApplypuid() {
		return applypuid;
	}

	public void setApplypuid(long applypuid) {
		this.applypuid = applypuid;
	}

	public long getAuditid() {
		return auditid;
	}

	public void setAuditid(long auditid) {
		this.auditid = auditid;
	}

	public long getAuditchannelnodeid() {
		return auditchannelnodeid;
	}

	public void setAuditchannelnodeid(long auditchannelnodeid) {
		this.auditchannelnodeid = auditchannelnodeid;
	}

	public String getAudittime() {
		return audittime;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public String getAuditnote() {
		return auditnote;
	}

	public void setAuditnote(String auditnote) {
		this.auditnote = auditnote;
	}

	public String getCancelapplytime() {
		return cancelapplytime;
	}

	public void setCancelapplytime(String cancelapplytime) {
		this.cancelapplytime = cancelapplytime;
	}

	public String getCancelapplynote() {
		return cancelapplynote;
	}

	public void setCancelapplynote(String cancelapplynote) {
		this.cancelapplynote = cancelapplynote;
	}

	public int getState() {
		return state;
	}

	/**
	 * Stores any int without a range check, so a code outside the listed set is kept as is. A new
	 * instance reads 0 until this is called, which looks the same as a record really holding code
	 * 0.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getRefundtime() {
		return refundtime;
	}

	public void setRefundtime(String refundtime) {
		this.refundtime = refundtime;
	}

	public String getRefundnote() {
		return refundnote;
	}

	public void setRefundnote(String refundnote) {
		this.refundnote = refundnote;
	}

	public String getAuditname() {
		return auditname;
	}

	public void setAuditname(String auditname) {
		this.auditname = auditname;
	}

	public String getApplyname() {
		return applyname;
	}

	public void setApplyname(String applyname) {
		this.applyname = applyname;
	}

	public String getApplymobile() {
		return applymobile;
	}

	public void setApplymobile(String applymobile) {
		this.applymobile = applymobile;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getIdcardurl1() {
		return idcardurl1;
	}

	public void setIdcardurl1(String idcardurl1) {
		this.idcardurl1 = idcardurl1;
	}

	public String getIdcardurl2() {
		return idcardurl2;
	}

	public void setIdcardurl2(String idcardurl2) {
		this.idcardurl2 = idcardurl2;
	}

	public long getStock() {
		return stock;
	}

	public void setStock(long stock) {
		this.stock = stock;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getFwpromise() {
		return fwpromise;
	}

	public void setFwpromise(String fwpromise) {
		this.fwpromise = fwpromise;
	}

	public double getNewprice() {
		return newprice;
	}

	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getConsignmoney() {
		return consignmoney;
	}

	public void setConsignmoney(double consignmoney) {
		this.consignmoney = consignmoney;
	}

	public int getBelievertime() {
		return believertime;
	}

	public void setBelievertime(int believertime) {
		this.believertime = believertime;
	}

	public double getCuxiaoprice() {
		return cuxiaoprice;
	}

	public void setCuxiaoprice(double cuxiaoprice) {
		this.cuxiaoprice = cuxiaoprice;
	}
	
}
