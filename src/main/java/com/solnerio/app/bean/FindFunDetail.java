/*
 * Carries a wide set of fund, order, bank and payee values as independent String, int, long and
 * double properties, with fields and accessors interleaved. No method computes or cross-checks
 * anything: each getter returns the last value its setter stored, or the Java default of 0 or
 * null. Several names differ only by letter case yet name separate fields, so producers and
 * consumers of a record must use the same exact accessor.
 */
package com.solnerio.app.bean;

public class FindFunDetail {
	/**
	 * getTotalMoney reads totalMoney, not the totalmoney field declared further down. Setting one
	 * leaves the other unchanged, and JavaBeans introspection treats them as two properties,
	 * totalMoney and totalmoney.
	 */
	public double getTotalMoney() {
		return totalMoney;
	}

	public void setTotalMoney(double totalMoney) {
		this.totalMoney = totalMoney;
	}

	/**
	 * endtotalmoney, totalMoney, totalmoney, pretotalmoney and curmoney are all plain doubles,
	 * with no relation enforced among them.
	 */
	public double getEndtotalmoney() {
		return endtotalmoney;
	}

	public void setEndtotalmoney(double endtotalmoney) {
		this.endtotalmoney = endtotalmoney;
	}

	private double totalMoney;
	private double endtotalmoney;
	private String username;
	private String prodname;
	private String brandname;
	/**
	 * nums and ordercount are ints, while similar counts elsewhere, such as nums in ChuXiaoBean,
	 * are longs. Copying a value in needs a narrowing cast, which wraps above Integer.MAX_VALUE.
	 */
	private int nums;
	private double orderallprice;
	private String ordernumber;
	private String useraccount;
	private String puttime;
	private String esborder;
	private String sharetype;
	private String proname;
	private int ordercount;
	private String ordercreatetime;

	/**
	 * bankcode and banknum are separate String fields kept as given; nothing here validates their
	 * format or length.
	 */
	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	private String bankcode;

	/**
	 * bankstate and tdstate are unchecked ints. Any value a caller sets is returned, and 0 is
	 * returned when unset.
	 */
	public int getBankstate() {
		return bankstate;
	}

	public void setBankstate(int bankstate) {
		this.bankstate = bankstate;
	}

	private int bankstate;

	private String seqno;

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getComtime() {
		return comtime;
	}

	public void setComtime(String comtime) {
		this.comtime = comtime;
	}

	private String comtime;

	private double proprice;
	private int usercount;
	private int factcount;
	private String goodsname;
	/**
	 * jiaoyiTime is a different field from jiaoyitime below. getJiaoyiTime and getJiaoyitime
	 * return different values unless both setters were called with the same string.
	 */
	private String jiaoyiTime;
	private String mobile;
	/**
	 * orderno is a String here but a long in FreezeDetailBean. Copying between them means parsing
	 * text, which fails on null or non-digit values.
	 */
	private String orderno;
	public String getPayeename() {
		return payeename;
	}

	public void setPayeename(String payeename) {
		this.payeename = payeename;
	}

	public String getPayeemobile() {
		return payeemobile;
	}

	public void setPayeemobile(String payeemobile) {
		this.payeemobile = payeemobile;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	private String payeename;
	private String payeemobile;
	private String paytime;
	
	
	public String getJiaoyitime() {
		return jiaoyitime;
	}

	public void setJiaoyitime(String jiaoyitime) {
		this.jiaoyitime = jiaoyitime;
	}

	public String getNicheng() {
		return nicheng;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	private String jiaoyitime;
	private String nicheng;
	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	private String applycontent;
	/**
	 * radius is a long with no unit or range attached in this class; it reads 0 when never set.
	 */
	private long radius;

	public String getApplycontent() {
		return applycontent;
	}

	public void setApplycontent(String applycontent) {
		this.applycontent = applycontent;
	}

	public long getRadius() {
		return radius;
	}

	public void setRadius(long radius) {
		this.radius = radius;
	}

	public String getExamtime() {
		return examtime;
	}

	public void setExamtime(String examtime) {
		this.examtime = examtime;
	}

	private String examtime;

	private String addtime;
	private double pretotalmoney;
	private String banknum;

	public String getBanknum() {
		return banknum;
	}

	public void setBanknum(String banknum) {
		this.banknum = banknum;
	}

	/**
	 * totalmoney is the lower-case twin of totalMoney above, and getTotalmoney and setTotalmoney
	 * touch only this field.
	 */
	private double totalmoney;

	public double getTotalmoney() {
		return totalmoney;
	}

	public void setTotalmoney(double totalmoney) {
		this.totalmoney = totalmoney;
	}

	private String comptime;

	public String getComptime() {
		return comptime;
	}

	public void setComptime(String comptime) {
		this.comptime = comptime;
	}

	private int tdstate;

	public int getTdstate() {
		return tdstate;
	}

	public void setTdstate(int tdstate) {
		this.tdstate = tdstate;
	}

	private String oddnumber;
	private double curmoney;
	public String getOddnumber() {
		return oddnumber;
	}

	public void setOddnumber(String oddnumber) {
		this.oddnumber = oddnumber;
	}

	public double getCurmoney() {
		return curmoney;
	}

	public void setCurmoney(double curmoney) {
		this.curmoney = curmoney;
	}

	public double getPretotalmoney() {
		return pretotalmoney;
	}

	public void setPretotalmoney(double pretotalmoney) {
		this.pretotalmoney = pretotalmoney;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getUsercount() {
		return usercount;
	}

	public void setUsercount(int usercount) {
		this.usercount = usercount;
	}

	public int getFactcount() {
		return factcount;
	}

	public void setFactcount(int factcount) {
		this.factcount = factcount;
	}

	/**
	 * This accessor pair uses jiaoyiTime with a capital T. It is the counterpart of getJiaoyitime
	 * and setJiaoyitime above, which use the other field.
	 */
	public String getJiaoyiTime() {
		return jiaoyiTime;
	}

	public void setJiaoyiTime(String jiaoyiTime) {
		this.jiaoyiTime = jiaoyiTime;
	}

	public double getProprice() {
		return proprice;
	}

	public void setProprice(double proprice) {
		this.proprice = proprice;
	}

	public int getOrdercount() {
		return ordercount;
	}

	public void setOrdercount(int ordercount) {
		this.ordercount = ordercount;
	}

	public String getOrdercreatetime() {
		return ordercreatetime;
	}

	public void setOrdercreatetime(String ordercreatetime) {
		this.ordercreatetime = ordercreatetime;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getEsborder() {
		return esborder;
	}

	public void setEsborder(String esborder) {
		this.esborder = esborder;
	}

	public String getSharetype() {
		return sharetype;
	}

	public void setSharetype(String sharetype) {
		this.sharetype = sharetype;
	}

	public String getPuttime() {
		return puttime;
	}

	public void setPuttime(String puttime) {
		this.puttime = puttime;
	}

	public String getUseraccount() {
		return useraccount;
	}

	public void setUseraccount(String useraccount) {
		this.useraccount = useraccount;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public void setOrdernumber(String ordernumber) {
		this.ordernumber = ordernumber;
	}

	public double getOrderallprice() {
		return orderallprice;
	}

	public void setOrderallprice(double orderallprice) {
		this.orderallprice = orderallprice;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
