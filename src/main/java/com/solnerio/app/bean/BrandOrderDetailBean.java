/*
 * Flat data holder for one brand-supplier order detail. It combines order fields (number, type,
 * state, shipment, refusal reason, fees, totals), buyer and franchisee contact and coordinates,
 * invoice and courier details, and product fields (name, spec, unit, price, stock, images). Every
 * field is a private value with accessor methods and no logic or validation. Amounts are doubles
 * and counts are longs, and unset fields stay at the Java defaults: 0, 0.0 or null.
 */
package com.solnerio.app.bean;

/**
 * 品牌商订单详情
 *
 */
public class BrandOrderDetailBean {
	/**
	 * A second quantity kept apart from nums; the class does not relate the two.
	 */
	private long nums1;
	/**
	 * Only a getter exists for this field and nothing in the class assigns it, so it reads 0
	 * unless something outside the class sets it.
	 */
	private long prodId;
	private int increasenum;
	private int mark;
	private String addrs;
	private String wuliuphone;
	private String wuliuaddress;
	private String wuliumobile;
	/**
	 * The service and delivery fees are independent doubles; total and orderallprice are stored as
	 * given, not computed from them.
	 */
	private double fwf;
	private double psf;
	private int attribute;
	private int isdelivery;
	private String note;
	private int nametype;
	private String invoicename;
	private String companyname;
	private String emsname;
	private String emsnumber;
	
	private double total;
	/**
	 * This coordinate pair is kept separately from the jmd-prefixed pair below, so a caller can
	 * hold two points per order.
	 */
	private double latitude;
	private double longitude;
	private double jmdlatitude;
	private double jmdlongitude;
	private String jmdmobile;
	//订单类型
	private int ordertype;
	//订单是否发货
	private int carriedout;
	//单个商品的原价
	private double oneprice;
	//混批折扣
	private double mixdiscount;
	/**
	 * A type code stored alongside ordertype; the two are not linked here.
	 */
	private int ddtype;
	//拒绝订单原因
	private String refusereason;
	//品牌商折扣
	private double rebate4;
	//单个商品的单位
	private String unitone;
	//订单号
	private String ordernumber;
	/**
	 * The whole-order amount is stored as received; it is not recalculated from nums, price or
	 * fees.
	 */
	private double orderallprice;
	private String bianma;
	private String specname;
	private double newprice;
	//地址
	private String vipaddr;
	//收货人姓名
	private String receivername;
	//收货人联系方式
	private String receivermobile;
	/**
	 * 品牌商品信息
	 */
	
	 private long nums;//商品数量
	 private long stock;//商品库存
	 /**
	  * A numeric state code with no range check; any int is accepted.
	  */
	 private int state;
	 /**
	  * The creation date is held as a string and never parsed here.
	  */
	 private String  createtime;//创建日期
	 private String pinpai;//品牌名字
	 private double zhekou;//品牌商折扣
	private String  brandimgurl;//品牌商图片
	private String  guige;//商品规格
	private String  unit;//商品单位
	 private String  imgurl;//商品图片
	 private String  name;//商品名字
	 private String  reduceurl;
public String getWuliuphone() {
	return wuliuphone;
}
public void setWuliuphone(String wuliuphone) {
	this.wuliuphone = wuliuphone;
}
public String getWuliuaddress() {
	return wuliuaddress;
}
public String getWuliumobile() {
	return wuliumobile;
}
public void setWuliumobile(String wuliumobile) {
	this.wuliumobile = wuliumobile;
}
public void setWuliuaddress(String wuliuaddress) {
	this.wuliuaddress = wuliuaddress;
}
public String getAddrs() {
	return addrs;
}
public void setAddrs(String addrs) {
	this.addrs = addrs;
}
public long getNums1() {
	return nums1;
}
public void setNums1(long nums1) {
	this.nums1 = nums1;
}
/**
 * Only a getter is exposed; setProdId does not exist.
 */
public long getProdId() {
	return prodId;
}
public int getMark() {
	return mark;
}
public void setMark(int mark) {
	this.mark = mark;
}
public int getIncreasenum() {
	return increasenum;
}
public void setIncreasenum(int increasenum) {
	this.increasenum = increasenum;
}
public int getDdtype() {
	return ddtype;
}
public void setDdtype(int ddtype) {
	this.ddtype = ddtype;
}
public String getUnitone() {
	return unitone;
}
public void setUnitone(String unitone) {
	this.unitone = unitone;
}
public String getJmdmobile() {
	return jmdmobile;
}
public void setJmdmobile(String jmdmobile) {
	this.jmdmobile = jmdmobile;
}
public String getRefusereason() {
	return refusereason;
}
public void setRefusereason(String refusereason) {
	this.refusereason = refusereason;
}
public double getLatitude() {
	return latitude;
}
public void setLatitude(double latitude) {
	this.latitude = latitude;
}
public double getLongitude() {
	return longitude;
}
public void setLongitude(double longitude) {
	this.longitude = longitude;
}
public double getJmdlatitude() {
	return jmdlatitude;
}
public void setJmdlatitude(double jmdlatitude) {
	this.jmdlatitude = jmdlatitude;
}
public double getJmdlongitude() {
	return jmdlongitude;
}
public void setJmdlongitude(double jmdlongitude) {
	this.jmdlongitude = jmdlongitude;
}
public double getTotal() {
	return total;
}
public void setTotal(double total) {
	this.total = total;
}
public double getFwf() {
	return fwf;
}
public void setFwf(double fwf) {
	this.fwf = fwf;
}
public double getPsf() {
	return psf;
}
public void setPsf(double psf) {
	this.psf = psf;
}
public String getReceivermobile() {
	return receivermobile;
}
public void setReceivermobile(String receivermobile) {
	this.receivermobile = receivermobile;
}
public String getReceivername() {
	return receivername;
}
public void setReceivername(String receivername) {
	this.receivername = receivername;
}
public String getVipaddr() {
	return vipaddr;
}
public void setVipaddr(String vipaddr) {
	this.vipaddr = vipaddr;
}
public int getOrdertype() {
	return ordertype;
}
public void setOrdertype(int ordertype) {
	this.ordertype = ordertype;
}
public int getIsdelivery() {
	return isdelivery;
}
public void setIsdelivery(int isdelivery) {
	this.isdelivery = isdelivery;
}
public String getNote() {
	return note;
}
public void setNote(String note) {
	this.note = note;
}
public int getNametype() {
	return nametype;
}
public void setNametype(int nametype) {
	this.nametype = nametype;
}
public String getInvoicename() {
	return invoicename;
}
public void setInvoicename(String invoicename) {
	this.invoicename = invoicename;
}
public String getCompanyname() {
	return companyname;
}
public void setCompanyname(String companyname) {
	this.companyname = companyname;
}
public String getEmsnumber() {
	return emsnumber;
}
public void setEmsnumber(String emsnumber) {
	this.emsnumber = emsnumber;
}
public String getEmsname() {
	return emsname;
}
public void setEmsname(String emsname) {
	this.emsname = emsname;
}
public int getAttribute() {
	return attribute;
}
public void setAttribute(int attribute) {
	this.attribute = attribute;
}
public double getOneprice() {
	return oneprice;
}
public void setOneprice(double oneprice) {
	this.oneprice = oneprice;
}
public int getCarriedout() {
	return carriedout;
}
public void setCarriedout(int carriedout) {
	this.carriedout = carriedout;
}
public double getMixdiscount() {
	return mixdiscount;
}
public void setMixdiscount(double mixdiscount) {
	this.mixdiscount = mixdiscount;
}
public double getRebate4() {
	return rebate4;
}
public void setRebate4(double rebate4) {
	this.rebate4 = rebate4;
}
public String getOrdernumber() {
	return ordernumber;
}
public void setOrdernumber(String ordernumber) {
	this.ordernumber = ordernumber;
}
public String getBianma() {
	return bianma;
}
public void setBianma(String bianma) {
	this.bianma = bianma;
}
public String getSpecname() {
	return specname;
}
public void setSpecname(String specname) {
	this.specname = specname;
}

public double getZhekou() {
	return zhekou;
}
public void setZhekou(double zhekou) {
	this.zhekou = zhekou;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public String getImgurl() {
	return imgurl;
}
public void setImgurl(String imgurl) {
	this.imgurl = imgurl;
}
public String getReduceurl() {
	return reduceurl;
}
public void setReduceurl(String reduceurl) {
	this.reduceurl = reduceurl;
}
public String getUnit() {
	return unit;
}
public void setUnit(String unit) {
	this.unit = unit;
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
public String getBrandimgurl() {
	return brandimgurl;
}
public void setBrandimgurl(String brandimgurl) {
	this.brandimgurl = brandimgurl;
}
public String getCreatetime() {
	return createtime;
}
public void setCreatetime(String createtime) {
	this.createtime = createtime;
}
public int getState() {
	return state;
}
public void setState(int state) {
	this.state = state;
}
public double getNewprice() {
	return newprice;
}
public void setNewprice(double newprice) {
	this.newprice = newprice;
}
public double getOrderallprice() {
	return orderallprice;
}
public void setOrderallprice(double orderallprice) {
	this.orderallprice = orderallprice;
}
public long getStock() {
	return stock;
}
public void setStock(long stock) {
	this.stock = stock;
}
/**
 * Returns the long product quantity, separate from getNums1.
 */
public long getNums() {
	return nums;
}
public void setNums(long nums) {
	this.nums = nums;
}

	
}
