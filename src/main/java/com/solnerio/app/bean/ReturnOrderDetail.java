/*
 * Holds a flat record of money amounts, a count, int codes, times kept as strings and text, each
 * with a direct getter and setter. Every setter stores its argument unchanged, and no method
 * computes a value from another field. Unlike PutAwayBean, it does not implement Serializable.
 * Unset fields keep Java defaults, so amounts read 0.0, nums reads 0 and text reads null.
 */
package com.solnerio.app.bean;

public class ReturnOrderDetail {
	/**
	 * A long id defaulting to 0, so 0 is indistinguishable from an unset id.
	 */
	private long returngoodsid;
	/**
	 * 退货理由
	 */
	private String returngoodsnote;
	private String disposenote;
	/**
	 * 退款金额
	 */
	private double returnmoney;
	/**
	 * 推广服务费
	 */
	private double returnfee;
	/**
	 * 名字
	 */
	private String name;
	
	/**
	 * 新金额
	 */
	private double newprice;
	/**
	 * 数量
	 */
	private int nums;
	private double ongbao;//运费
	/**
	 * 收货信息
	 */
	private String cardaddress;
	/**
	 * 门店购买价
	 */
	private double mendianprice;
	/**
	 * 折扣
	 */
	private double zhekou;
	/**
	 * 价格
	 */
	private double price;
	/**
	 * 结算方式
	 */
	private int jiesuanfangshi;
	/**
	 * Stored as given, not derived. With price 10.0, nums 2 and zhekou set, orderprice stays at
	 * whatever was last passed to setOrderprice, 0.0 if never set.
	 */
	private double orderprice;
	/**
	 *预约时间
	 */
	private String yuyuetime;
	/**
	 * 退货时间
	 */
	private String returntime;
	/**
	 * 过期时间
	 */
	 private String returnovertime;
	/**
	 * 验证码
	 */
	 private String validated;
	/**
	 * 产品图片
	 */
	 private String imgurl;
	 /**
	  * 收入
	  */
	 private double splitmoney1;
	 /**
	  * 优惠折扣（劵）
	  */
	 private double socoupmoney;
	 /**
	  * An int code with no values defined or checked here; it defaults to 0.
	  */
	 private int returnstate;
	 /**
	  * 手机号
	  */
	 private String mobile;
	 public long getReturngoodsid() {
		return returngoodsid;
	}
	public void setReturngoodsid(long returngoodsid) {
		this.returngoodsid = returngoodsid;
	}
	public String getReturngoodsnote() {
		return returngoodsnote;
	}
	public void setReturngoodsnote(String returngoodsnote) {
		this.returngoodsnote = returngoodsnote;
	}
	public String getDisposenote() {
		return disposenote;
	}

	public void setDisposenote(String disposenote) {
		this.disposenote = disposenote;
	}

	public double getReturnmoney() {
		return returnmoney;
	}
	public void setReturnmoney(double returnmoney) {
		this.returnmoney = returnmoney;
	}
	public double getReturnfee() {
		return returnfee;
	}
	public void setReturnfee(double returnfee) {
		this.returnfee = returnfee;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getNewprice() {
		return newprice;
	}
	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}
	public int getNums() {
		return nums;
	}
	/**
	 * nums is an int here, whereas PutAwayBean.nums is a long, so copying from that class needs a
	 * cast and can truncate values above Integer.MAX_VALUE.
	 */
	public void setNums(int nums) {
		this.nums = nums;
	}
	public double getOngbao() {
		return ongbao;
	}
	public void setOngbao(double ongbao) {
		this.ongbao = ongbao;
	}
	public String getCardaddress() {
		return cardaddress;
	}
	public void setCardaddress(String cardaddress) {
		this.cardaddress = cardaddress;
	}
	public double getMendianprice() {
		return mendianprice;
	}
	public void setMendianprice(double mendianprice) {
		this.mendianprice = mendianprice;
	}
	public double getZhekou() {
		return zhekou;
	}
	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getJiesuanfangshi() {
		return jiesuanfangshi;
	}

	/**
	 * Any int is accepted; this class defines no mapping of codes for jiesuanfangshi.
	 */
	public void setJiesuanfangshi(int jiesuanfangshi) {
		this.jiesuanfangshi = jiesuanfangshi;
	}

	public double getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}

	public String getYuyuetime() {
		return yuyuetime;
	}

	public void setYuyuetime(String yuyuetime) {
		this.yuyuetime = yuyuetime;
	}

	public String getReturntime() {
		return returntime;
	}

	/**
	 * Times are kept as Strings, so nothing here parses them or checks that returntime falls
	 * before returnovertime; ordering them needs parsing by the caller.
	 */
	public void setReturntime(String returntime) {
		this.returntime = returntime;
	}

	public String getReturnovertime() {
		return returnovertime;
	}

	public void setReturnovertime(String returnovertime) {
		this.returnovertime = returnovertime;
	}

	public String getValidated() {
		return validated;
	}

	public void setValidated(String validated) {
		this.validated = validated;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public double getSplitmoney1() {
		return splitmoney1;
	}

	public void setSplitmoney1(double splitmoney1) {
		this.splitmoney1 = splitmoney1;
	}

	public double getSocoupmoney() {
		return socoupmoney;
	}

	public void setSocoupmoney(double socoupmoney) {
		this.socoupmoney = socoupmoney;
	}

	public int getReturnstate() {
		return returnstate;
	}

	public void setReturnstate(int returnstate) {
		this.returnstate = returnstate;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * cpmoney is a separate double from socoupmoney and returnmoney; none of the three is
	 * subtracted from or added to another here.
	 */
	private double cpmoney;

	public double getCpmoney() {
		return cpmoney;
	}

	public void setCpmoney(double cpmoney) {
		this.cpmoney = cpmoney;
	}
}
