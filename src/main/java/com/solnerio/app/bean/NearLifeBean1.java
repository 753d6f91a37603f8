/*
 * Carries one flat, mutable record of values between parts of the app: the class holds no logic,
 * only private fields paired with public getters and setters. Each setter stores its argument into
 * its own field, and each getter returns that field unchanged. No field is derived from, checked
 * against or kept in step with another. A new instance starts with zero in its primitive fields
 * and null in its String and boxed fields until a caller sets them. Several fields differ only in
 * letter case or numeric type yet stay independent, so callers must read and write the same one.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape,
 * including field names and types. Adding, removing, renaming or retyping a field therefore
 * changes that value, and bytes written with the earlier shape will not read back, throwing
 * InvalidClassException. Any field type added here must itself be Serializable or be marked
 * transient, or writing an instance throws NotSerializableException. The present fields are all
 * primitives, String or boxed numbers.
 */
public class NearLifeBean1 implements Serializable {
	private String tpname2;
	private String tpname3;
	private long whid;
	/**
	 * A primitive double, so an instance never given a discount reads back 0.0, which cannot be
	 * told apart from a real zero. It is separate from discountfee, disprice and the boxed zheKou,
	 * and setting one leaves the others as they were.
	 */
	private double discount;//折扣
	private String tname;
	private String guige;
	private long pvolume;
	/**
	 * xpoint and ypoint are plain doubles that start at 0.0 and are not tied to latitude and
	 * longitude further down. The class neither converts between these pairs nor checks any of
	 * them for range, so a value such as 200.0 is stored as given.
	 */
	private double xpoint;
	private double ypoint;
	/**
	 * The unit strings here and prounit are five independent fields with no link between them.
	 * guige is a String while guigetwo and guigethird are ints, so moving a value between them
	 * needs an explicit parse or conversion by the caller.
	 */
	private String unitone;
	private String unitthird;
	private String unittwo;
	private String unit;
	private String prounit;
	private String productname;
	private String appliername;
	private String whname;
	private String warehousename;
	private String fwphone;
	private String whmobile;
	/**
	 * These state and type codes are ints with no range check. The setters accept any value,
	 * negatives included, and a new instance holds 0 in each, so 0 cannot be told apart from never
	 * assigned.
	 */
	private int authstate;
	private int authtype;
	private int createstate;
	private long applierid;
	private String area;
	private String begintime;
	/**
	 * The count fields are longs kept apart from each other, and storenum is not recomputed from
	 * incomenum and outnums. For example, after setIncomenum(10) and setOutnums(3), getStorenum()
	 * still returns whatever was last passed to setStorenum, or 0 if nothing was, not 7.
	 */
	private long nums;
	private long tradecount;
	private long storenum;
	private long incomenum;
	private long outnums;
	/**
	 * cjtotal and the other amount fields are binary doubles, so decimal sums carry rounding
	 * error. Adding 0.1 and 0.2 gives 0.30000000000000004, and comparing such values with == can
	 * report two amounts as unequal even though they print the same.
	 */
	private double cjtotal;
	private double disprice;
	private String ownermobile;
	private String dzmobile;
	private String dcmobile;
	private String fwname;
	private String sjmobile;
	private String dtjlmobile;
	private long tcdid;
	private long basecouid;
	private long recordId;
	private int ordertype;
	private long orderId;
	/**
	 * id is an int while most other identifiers here are longs. Passing it to a long setter widens
	 * it with no loss. Storing a long in it needs a cast that keeps only the low 32 bits: for
	 * example, (int) 3000000000L becomes -1294967296.
	 */
	private int id;
	private int volume;
	private String name;
	private String imgurl;
	private String enddate;
	/**
	 * Stored as an int rather than a boolean, so the setter takes any value, not just 0 and 1.
	 * Nothing in this class decides which values count as set.
	 */
	private int recommend;//是否热门
	private int descrip;//是否推荐
	private int movestock;
	private String yyzzurl;
	private String tcdurl;
	private String xkzhengurl;
	private long renqi;//人气
	private long zan;//赞
	private long buzan;//不赞
	private long fdid;
	private int category;
	/**
	 * soldout, lzstate and coupon follow the same int-flag pattern and are independent of each
	 * other. lzstated further down is a separate field with its own accessors and does not mirror
	 * lzstate.
	 */
	private int soldout;//活动是否过期
	private int lzstate;//是否可领取
	private int coupon;//卡劵中心是否过期
	private String catename;
	private String remark;//活动备注
	private double facevalue;//活动面值
	private double actualvalue;
	/**
	 * money is a boxed Double, so it is null until set. Reading it into a primitive, as in double
	 * m = bean.getMoney(), unboxes it and throws NullPointerException on a fresh instance. The
	 * primitive amount fields differ here: they read back 0.0.
	 */
	private Double money;
	private long sjdpid;//商家店铺id
	private String sjname;
	/**
	 * The six preferclause fields are independent longs. Nothing checks that a pair such as
	 * preferclause10 and preferclause11 keeps any order or relation to each other.
	 */
	private long preferclause10;
	private long preferclause11;
	private long preferclause20;
	private long preferclause21;
	private long preferclause30;
	private long preferclause31;
	private String slpic;
	private String fwshengname;
	private String fwshiname;
	private String fwxianname;
	/**
	 * fwshengid, fwshiid and fwxianid are longs, while shengid, shiid, xianid and the tcsheng,
	 * tcshi and tcxian ids below are ints. Each group is stored separately, so copying a long id
	 * into an int setter needs a narrowing cast.
	 */
	private long fwshengid;
	private long fwshiid;
	private long fwxianid;
	/**
	 * These range values, together with xianrange further down, are longs with no bounds or
	 * ordering check between them. Each starts at 0.
	 */
	private long shirange;
	private long shengrange;
	private long quoguorange;
	private long xiaoliang;
	private long jmid;
	private long hwid;
	/**
	 * productid here, the boxed productId and the boxed prodid are three separate fields.
	 * JavaBeans introspection sees productid and productId as two distinct properties. For
	 * example, after setProductid(5), getProductId() and getProdid() both still return null.
	 */
	private long productid;
	private String url;
	private int menustate;//菜单招牌菜状态
	private int lbstate;//是否可领取代金劵

	private String townname;
	private String cityname;

	private String sjdpxurl;
	private String tcdname;
	private String tcdaddress;
	private String tcdxurl;

	private int updown;//上下架

	private int isread;//消息中心,是否阅读

	private int bool;
	private double psf;
	private int guoqi;
	private long cplxid;
	private int bstate;
	private int favour;
	private String address;
	private String specName;
	private long brandId;
	private String content;
	private int tableno;
	private String endtime;
	private double amount;
	private int remain;
	private String addtime;
	private double mz;
	private double sjje;
	private long waiterid;
	private String roomname;
	private String authurl;
	private long tableid;
	private String seatnum;
	private String faren;
	private long thid;
	private double discountfee;
	/**
	 * starlevel is an int and unrelated to the float starnum further down. Neither is clamped, so
	 * any int or float value is kept.
	 */
	private int starlevel;
	private String nicheng;
	private String authorurl;
	private String comm;

	private String headurl;
	private String msurl;
	private String erurl;
	private String adurl;
	private int islike;

	private int rangenum;

	private long commentQuantity;
	private String jmdname;
	private String brandname;
	/**
	 * time1 to time4, like the other date and time fields here, are plain Strings. No format is
	 * parsed or checked, and any text, empty string or null is stored as given.
	 */
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String provincename;

	private double updateamount;
	private int guigetwo;
	private int guigethird;
	private String gkcomment;
	private String gkname;
	private String gkheadurl;
	private long color;

	private int shstate;
	private String sjdpurl;
	private String sjaddress;
	private String despic;

	private double cardprice;//类别卡价

	private String pinpai;
	/**
	 * lsvolume and lastvolume are boxed Longs that start null. lastvolume and lastVolume further
	 * down differ only in case and are two fields with two accessor pairs, so a value set through
	 * setLastvolume is not seen by getLastVolume.
	 */
	private Long lsvolume;
	private Long lastvolume;
	private Long prodid;
	private Double price;
	/**
	 * The accessors for this field are named gettExpertinformationid and settExpertinformationid.
	 * JavaBeans introspection therefore reports the property as tExpertinformationid, keeping the
	 * lowercase t. It holds a String, not a number.
	 */
	private String tExpertinformationid; //专家信息表ID
	/**
	 * dist is a boxed Long, distence a primitive double and ucdistance an int. They are three
	 * unrelated fields, and only dist can hold null.
	 */
	private Long dist;
	private Long productId;
	private int type;
	private String mobile;
	private int working;//是否在工作
	private int state;

	private Long lastVolume;

	private String reduceurl;
	private String reduisurl;

	//地址加经纬度
	private double latitude;
	private double longitude;

	//视频
	private String videourl;

	private String uscc;

	private double vipprice;//会员价

	/**
	 * These names start with two capitals, so JavaBeans introspection keeps getISGRLZ, getISDPLZ
	 * and getISCZDZ as the properties ISGRLZ, ISDPLZ and ISCZDZ rather than lowercasing the first
	 * letter. They are longs and start at 0.
	 */
	private long ISGRLZ;
	private long ISDPLZ;
	private long ISCZDZ;
	private double distence;

	/**
	 * MOBILE and NAME differ from mobile and name only in case. The bean exposes them as separate
	 * properties next to mobile and name, and the setters of one pair never touch the other.
	 */
	private String MOBILE;
	private String NAME;
	private double chlhonour;
	private String createtime;
	private Double cuxiaoPrice;
	private int desption;
	private int flag;
	private long funcid;
	private String honorurl;
	private int increasenum;
	private long jmdid;
	private int lzstated;
	private int mark;
	/**
	 * mianzhi is independent of facevalue and mz. All three are doubles starting at 0.0, and none
	 * is copied into another.
	 */
	private double mianzhi;
	/**
	 * newPrice and newprice are two boxed Double fields that differ only in case. Each has its own
	 * getter and setter, and both are null until set.
	 */
	private Double newPrice;
	private Double newprice;
	private String prodname;
	private int shengid;
	private int shiid;
	private int xianid;
	private long xianrange;
	/**
	 * starnum is a float, so decimal values are stored only approximately. For example, after
	 * setStarnum(4.7f), widening the result of getStarnum() to double gives 4.699999809265137.
	 */
	private float starnum;
	private int stock;
	private int tcshengid;
	private String tcshengname;
	private int tcshiid;
	private String tcshiname;
	private int tcxianid;
	private String tcxianname;
	private long tokenid;
	private int ucdistance;
	private String xkzdate;
	private String yyzzdate;
	/**
	 * zheKou is a boxed Double and can be null, unlike the primitive discount field near the top.
	 */
	private Double zheKou;

	public long getPreferclause10() {
		return preferclause10;
	}

	public void setPreferclause10(long preferclause10) {
		this.preferclause10 = preferclause10;
	}

	public long getPreferclause11() {
		return preferclause11;
	}

	public void setPreferclause11(long preferclause11) {
		this.preferclause11 = preferclause11;
	}

	public long getPreferclause20() {
		return preferclause20;
	}

	public void setPreferclause20(long preferclause20) {
		this.preferclause20 = preferclause20;
	}

	public long getPreferclause21() {
		return preferclause21;
	}

	public void setPreferclause21(long preferclause21) {
		this.preferclause21 = preferclause21;
	}

	public long getPreferclause30() {
		return preferclause30;
	}

	public void setPreferclause30(long preferclause30) {
		this.preferclause30 = preferclause30;
	}

	public long getPreferclause31() {
		return preferclause31;
	}

	public void setPreferclause31(long preferclause31) {
		this.preferclause31 = preferclause31;
	}

	public String getWhname() {
		return whname;
	}

	public void setWhname(String whname) {
		this.whname = whname;
	}

	public int getGuigetwo() {
		return guigetwo;
	}

	public void setGuigetwo(int guigetwo) {
		this.guigetwo = guigetwo;
	}

	public int getGuigethird() {
		return guigethird;
	}

	public void setGuigethird(int guigethird) {
		this.guigethird = guigethird;
	}

	public String getUnittwo() {
		return unittwo;
	}

	public void setUnittwo(String unittwo) {
		this.unittwo = unittwo;
	}

	public String getAuthorurl() {
		return authorurl;
	}

	public void setAuthorurl(String authorurl) {
		this.authorurl = authorurl;
	}

	public long getThid() {
		return thid;
	}

	public void setThid(long thid) {
		this.thid = thid;
	}

	public String getFwphone() {
		return fwphone;
	}

	public void setFwphone(String fwphone) {
		this.fwphone = fwphone;
	}

	public String getWhmobile() {
		return whmobile;
	}

	public void setWhmobile(String whmobile) {
		this.whmobile = whmobile;
	}

	public String getWarehousename() {
		return warehousename;
	}

	public void setWarehousename(String warehousename) {
		this.warehousename = warehousename;
	}

	public String getAuthurl() {
		return authurl;
	}

	public void setAuthurl(String authurl) {
		this.authurl = authurl;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

	public int getAuthstate() {
		return authstate;
	}

	public void setAuthstate(int authstate) {
		this.authstate = authstate;
	}

	public int getAuthtype() {
		return authtype;
	}

	public void setAuthtype(int authtype) {
		this.authtype = authtype;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public double getDiscountfee() {
		return discountfee;
	}

	public void setDiscountfee(double discountfee) {
		this.discountfee = discountfee;
	}

	public String getTpname2() {
		return tpname2;
	}

	public void setTpname2(String tpname2) {
		this.tpname2 = tpname2;
	}

	public String getTpname3() {
		return tpname3;
	}

	public void setTpname3(String tpname3) {
		this.tpname3 = tpname3;
	}

	public double getDisprice() {
		return disprice;
	}

	public void setDisprice(double disprice) {
		this.disprice = disprice;
	}

	public int getWorking() {
		return working;
	}

	public void setWorking(int working) {
		this.working = working;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getISGRLZ() {
		return ISGRLZ;
	}

	public void setISGRLZ(long ISGRLZ) {
		this.ISGRLZ = ISGRLZ;
	}

	public long getISDPLZ() {
		return ISDPLZ;
	}

	public void setISDPLZ(long ISDPLZ) {
		this.ISDPLZ = ISDPLZ;
	}

	public long getISCZDZ() {
		return ISCZDZ;
	}

	public void setISCZDZ(long ISCZDZ) {
		this.ISCZDZ = ISCZDZ;
	}

	public double getDistence() {
		return distence;
	}

	public void setDistence(double distence) {
		this.distence = distence;
	}

	public long getTradecount() {
		return tradecount;
	}

	public void setTradecount(long tradecount) {
		this.tradecount = tradecount;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public long getWhid() {
		return whid;
	}

	public void setWhid(long whid) {
		this.whid = whid;
	}

	public String getTname() {
		return tname;
	}

	public void setTname(String tname) {
		this.tname = tname;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getUnitone() {
		return unitone;
	}

	public void setUnitone(String unitone) {
		this.unitone = unitone;
	}

	public String getUnitthird() {
		return unitthird;
	}

	public void setUnitthird(String unitthird) {
		this.unitthird = unitthird;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getProunit() {
		return prounit;
	}

	public void setProunit(String prounit) {
		this.prounit = prounit;
	}

	public int getUpdown() {
		return updown;
	}

	public void setUpdown(int updown) {
		this.updown = updown;
	}

	public String getAppliername() {
		return appliername;
	}

	public void setAppliername(String appliername) {
		this.appliername = appliername;
	}

	public long getApplierid() {
		return applierid;
	}

	public void setApplierid(long applierid) {
		this.applierid = applierid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReduisurl() {
		return reduisurl;
	}

	public void setReduisurl(String reduisurl) {
		this.reduisurl = reduisurl;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public int getCreatestate() {
		return createstate;
	}

	public void setCreatestate(int createstate) {
		this.createstate = createstate;
	}

	public String getDcmobile() {
		return dcmobile;
	}

	public void setDcmobile(String dcmobile) {
		this.dcmobile = dcmobile;
	}

	public String getXkzdate() {
		return xkzdate;
	}

	public void setXkzdate(String xkzdate) {
		this.xkzdate = xkzdate;
	}

	public String getYyzzdate() {
		return yyzzdate;
	}

	public void setYyzzdate(String yyzzdate) {
		this.yyzzdate = yyzzdate;
	}

	public String getHonorurl() {
		return honorurl;
	}

	public void setHonorurl(String honorurl) {
		this.honorurl = honorurl;
	}

	public double getUpdateamount() {
		return updateamount;
	}

	public void setUpdateamount(double updateamount) {
		this.updateamount = updateamount;
	}

	public int getLzstated() {
		return lzstated;
	}

	public void setLzstated(int lzstated) {
		this.lzstated = lzstated;
	}

	public int getIsread() {
		return isread;
	}

	public void setIsread(int isread) {
		this.isread = isread;
	}

	public int getLbstate() {
		return lbstate;
	}

	public void setLbstate(int lbstate) {
		this.lbstate = lbstate;
	}

	public int getLzstate() {
		return lzstate;
	}

	public void setLzstate(int lzstate) {
		this.lzstate = lzstate;
	}

	public int getMenustate() {
		return menustate;
	}

	public void setMenustate(int menustate) {
		this.menustate = menustate;
	}

	public int getShstate() {
		return shstate;
	}

	public void setShstate(int shstate) {
		this.shstate = shstate;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public long getPvolume() {
		return pvolume;
	}

	public void setPvolume(long pvolume) {
		this.pvolume = pvolume;
	}

	public long getNums() {
		return nums;
	}

	public void setNums(long nums) {
		this.nums = nums;
	}

	public long getStorenum() {
		return storenum;
	}

	public void setStorenum(long storenum) {
		this.storenum = storenum;
	}

	public long getIncomenum() {
		return incomenum;
	}

	public void setIncomenum(long incomenum) {
		this.incomenum = incomenum;
	}

	public long getOutnums() {
		return outnums;
	}

	public void setOutnums(long outnums) {
		this.outnums = outnums;
	}

	public double getCjtotal() {
		return cjtotal;
	}

	public void setCjtotal(double cjtotal) {
		this.cjtotal = cjtotal;
	}

	public int getOrdertype() {
		return ordertype;
	}

	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getRecordId() {
		return recordId;
	}

	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}

	public int getGuoqi() {
		return guoqi;
	}

	public void setGuoqi(int guoqi) {
		this.guoqi = guoqi;
	}

	public int getSoldout() {
		return soldout;
	}

	public void setSoldout(int soldout) {
		this.soldout = soldout;
	}

	public int getBstate() {
		return bstate;
	}

	public void setBstate(int bstate) {
		this.bstate = bstate;
	}

	public int getFavour() {
		return favour;
	}

	public void setFavour(int favour) {
		this.favour = favour;
	}

	public int getCoupon() {
		return coupon;
	}

	public void setCoupon(int coupon) {
		this.coupon = coupon;
	}

	public int getBool() {
		return bool;
	}

	public void setBool(int bool) {
		this.bool = bool;
	}

	public double getMz() {
		return mz;
	}

	public void setMz(double mz) {
		this.mz = mz;
	}

	public double getSjje() {
		return sjje;
	}

	public void setSjje(double sjje) {
		this.sjje = sjje;
	}

	public double getVipprice() {
		return vipprice;
	}

	public void setVipprice(double vipprice) {
		this.vipprice = vipprice;
	}

	public int getTableno() {
		return tableno;
	}

	public void setTableno(int tableno) {
		this.tableno = tableno;
	}

	public long getBasecouid() {
		return basecouid;
	}

	public void setBasecouid(long basecouid) {
		this.basecouid = basecouid;
	}

	public double getMianzhi() {
		return mianzhi;
	}

	public void setMianzhi(double mianzhi) {
		this.mianzhi = mianzhi;
	}

	public double getFacevalue() {
		return facevalue;
	}

	public void setFacevalue(double facevalue) {
		this.facevalue = facevalue;
	}

	public double getActualvalue() {
		return actualvalue;
	}

	public void setActualvalue(double actualvalue) {
		this.actualvalue = actualvalue;
	}

	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getRemain() {
		return remain;
	}

	public void setRemain(int remain) {
		this.remain = remain;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public long getWaiterid() {
		return waiterid;
	}

	public void setWaiterid(long waiterid) {
		this.waiterid = waiterid;
	}

	public long getTableid() {
		return tableid;
	}

	public void setTableid(long tableid) {
		this.tableid = tableid;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getSeatnum() {
		return seatnum;
	}

	public void setSeatnum(String seatnum) {
		this.seatnum = seatnum;
	}

	public String getFaren() {
		return faren;
	}

	public void setFaren(String faren) {
		this.faren = faren;
	}

	public String getNicheng() {
		return nicheng;
	}

	public void setNicheng(String nicheng) {
		this.nicheng = nicheng;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public int getRangenum() {
		return rangenum;
	}

	public void setRangenum(int rangenum) {
		this.rangenum = rangenum;
	}

	public long getCommentQuantity() {
		return commentQuantity;
	}

	public void setCommentQuantity(long commentQuantity) {
		this.commentQuantity = commentQuantity;
	}

	public String getMsurl() {
		return msurl;
	}

	public void setMsurl(String msurl) {
		this.msurl = msurl;
	}

	public String getErurl() {
		return erurl;
	}

	public void setErurl(String erurl) {
		this.erurl = erurl;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public String getDzmobile() {
		return dzmobile;
	}

	public void setDzmobile(String dzmobile) {
		this.dzmobile = dzmobile;
	}

	public double getPsf() {
		return psf;
	}

	public void setPsf(double psf) {
		this.psf = psf;
	}

	public String getProvincename() {
		return provincename;
	}

	public void setProvincename(String provincename) {
		this.provincename = provincename;
	}

	public String getUscc() {
		return uscc;
	}

	public void setUscc(String uscc) {
		this.uscc = uscc;
	}

	public long getFwshengid() {
		return fwshengid;
	}

	public void setFwshengid(long fwshengid) {
		this.fwshengid = fwshengid;
	}

	public long getFwshiid() {
		return fwshiid;
	}

	public void setFwshiid(long fwshiid) {
		this.fwshiid = fwshiid;
	}

	public int getTcshengid() {
		return tcshengid;
	}

	public void setTcshengid(int tcshengid) {
		this.tcshengid = tcshengid;
	}

	public int getTcshiid() {
		return tcshiid;
	}

	public void setTcshiid(int tcshiid) {
		this.tcshiid = tcshiid;
	}

	public int getTcxianid() {
		return tcxianid;
	}

	public void setTcxianid(int tcxianid) {
		this.tcxianid = tcxianid;
	}

	public int getShengid() {
		return shengid;
	}

	/**
	 * The parameter is an int, so a long province id from fwshengid must be cast down before this
	 * call. The cast drops the high 32 bits of any value beyond the int range.
	 */
	public void setShengid(int shengid) {
		this.shengid = shengid;
	}

	public int getShiid() {
		return shiid;
	}

	public void setShiid(int shiid) {
		this.shiid = shiid;
	}

	public int getXianid() {
		return xianid;
	}

	public void setXianid(int xianid) {
		this.xianid = xianid;
	}

	public String getTownname() {
		return townname;
	}

	public void setTownname(String townname) {
		this.townname = townname;
	}

	public String getCityname() {
		return cityname;
	}

	public void setCityname(String cityname) {
		this.cityname = cityname;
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

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getTcshengname() {
		return tcshengname;
	}

	public void setTcshengname(String tcshengname) {
		this.tcshengname = tcshengname;
	}

	public String getTcshiname() {
		return tcshiname;
	}

	public void setTcshiname(String tcshiname) {
		this.tcshiname = tcshiname;
	}

	public String getTcxianname() {
		return tcxianname;
	}

	public void setTcxianname(String tcxianname) {
		this.tcxianname = tcxianname;
	}

	public long getFwxianid() {
		return fwxianid;
	}

	public void setFwxianid(long fwxianid) {
		this.fwxianid = fwxianid;
	}

	public String getFwxianname() {
		return fwxianname;
	}

	public void setFwxianname(String fwxianname) {
		this.fwxianname = fwxianname;
	}

	public String getFwshiname() {
		return fwshiname;
	}

	public void setFwshiname(String fwshiname) {
		this.fwshiname = fwshiname;
	}

	public String getFwshengname() {
		return fwshengname;
	}

	public void setFwshengname(String fwshengname) {
		this.fwshengname = fwshengname;
	}

	public long getQuoguorange() {
		return quoguorange;
	}

	public void setQuoguorange(long quoguorange) {
		this.quoguorange = quoguorange;
	}

	public long getShengrange() {
		return shengrange;
	}

	public void setShengrange(long shengrange) {
		this.shengrange = shengrange;
	}

	public long getShirange() {
		return shirange;
	}

	public void setShirange(long shirange) {
		this.shirange = shirange;
	}

	public long getXianrange() {
		return xianrange;
	}

	public void setXianrange(long xianrange) {
		this.xianrange = xianrange;
	}

	public String getSjdpxurl() {
		return sjdpxurl;
	}

	public void setSjdpxurl(String sjdpxurl) {
		this.sjdpxurl = sjdpxurl;
	}

	public String getTcdxurl() {
		return tcdxurl;
	}

	public void setTcdxurl(String tcdxurl) {
		this.tcdxurl = tcdxurl;
	}

	public String getTcdname() {
		return tcdname;
	}

	public void setTcdname(String tcdname) {
		this.tcdname = tcdname;
	}

	public String getDtjlmobile() {
		return dtjlmobile;
	}

	public void setDtjlmobile(String dtjlmobile) {
		this.dtjlmobile = dtjlmobile;
	}

	public String getTcdaddress() {
		return tcdaddress;
	}

	public void setTcdaddress(String tcdaddress) {
		this.tcdaddress = tcdaddress;
	}

	public String getOwnermobile() {
		return ownermobile;
	}

	public void setOwnermobile(String ownermobile) {
		this.ownermobile = ownermobile;
	}

	public String getTcdurl() {
		return tcdurl;
	}

	public void setTcdurl(String tcdurl) {
		this.tcdurl = tcdurl;
	}

	public int getIslike() {
		return islike;
	}

	public void setIslike(int islike) {
		this.islike = islike;
	}

	public String getJmdname() {
		return jmdname;
	}

	public void setJmdname(String jmdname) {
		this.jmdname = jmdname;
	}

	public String getBrandname() {
		return brandname;
	}

	public void setBrandname(String brandname) {
		this.brandname = brandname;
	}

	public String getTime1() {
		return time1;
	}

	public void setTime1(String time1) {
		this.time1 = time1;
	}

	public String getTime2() {
		return time2;
	}

	public void setTime2(String time2) {
		this.time2 = time2;
	}

	public String getTime3() {
		return time3;
	}

	public void setTime3(String time3) {
		this.time3 = time3;
	}

	public String getTime4() {
		return time4;
	}

	public void setTime4(String time4) {
		this.time4 = time4;
	}

	public String getXkzhengurl() {
		return xkzhengurl;
	}

	public void setXkzhengurl(String xkzhengurl) {
		this.xkzhengurl = xkzhengurl;
	}

	public String getYyzzurl() {
		return yyzzurl;
	}

	public void setYyzzurl(String yyzzurl) {
		this.yyzzurl = yyzzurl;
	}

	public long getRenqi() {
		return renqi;
	}

	public void setRenqi(long renqi) {
		this.renqi = renqi;
	}

	public long getZan() {
		return zan;
	}

	public void setZan(long zan) {
		this.zan = zan;
	}

	public long getBuzan() {
		return buzan;
	}

	public void setBuzan(long buzan) {
		this.buzan = buzan;
	}

	public long getTcdid() {
		return tcdid;
	}

	public void setTcdid(long tcdid) {
		this.tcdid = tcdid;
	}

	public String getGkcomment() {
		return gkcomment;
	}

	public void setGkcomment(String gkcomment) {
		this.gkcomment = gkcomment;
	}

	public String getGkname() {
		return gkname;
	}

	public void setGkname(String gkname) {
		this.gkname = gkname;
	}

	public int getStarlevel() {
		return starlevel;
	}

	public void setStarlevel(int starlevel) {
		this.starlevel = starlevel;
	}

	public String getGkheadurl() {
		return gkheadurl;
	}

	public void setGkheadurl(String gkheadurl) {
		this.gkheadurl = gkheadurl;
	}

	public long getColor() {
		return color;
	}

	public void setColor(long color) {
		this.color = color;
	}

	public String getSjdpurl() {
		return sjdpurl;
	}

	public void setSjdpurl(String sjdpurl) {
		this.sjdpurl = sjdpurl;
	}

	public String getSjaddress() {
		return sjaddress;
	}

	public void setSjaddress(String sjaddress) {
		this.sjaddress = sjaddress;
	}

	public String getDespic() {
		return despic;
	}

	public void setDespic(String despic) {
		this.despic = despic;
	}

	public long getFdid() {
		return fdid;
	}

	public void setFdid(long fdid) {
		this.fdid = fdid;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public float getStarnum() {
		return starnum;
	}

	public void setStarnum(float starnum) {
		this.starnum = starnum;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
	}

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getCatename() {
		return catename;
	}

	public void setCatename(String catename) {
		this.catename = catename;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSlpic() {
		return slpic;
	}

	public void setSlpic(String slpic) {
		this.slpic = slpic;
	}

	public String getFwname() {
		return fwname;
	}

	public void setFwname(String fwname) {
		this.fwname = fwname;
	}

	public String getSjmobile() {
		return sjmobile;
	}

	public void setSjmobile(String sjmobile) {
		this.sjmobile = sjmobile;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public long getSjdpid() {
		return sjdpid;
	}

	public void setSjdpid(long sjdpid) {
		this.sjdpid = sjdpid;
	}

	public long getCplxid() {
		return cplxid;
	}

	public void setCplxid(long cplxid) {
		this.cplxid = cplxid;
	}

	public int getIncreasenum() {
		return increasenum;
	}

	public void setIncreasenum(int increasenum) {
		this.increasenum = increasenum;
	}

	public long getJmdid() {
		return jmdid;
	}

	public void setJmdid(long jmdid) {
		this.jmdid = jmdid;
	}

	public long getXiaoliang() {
		return xiaoliang;
	}

	public void setXiaoliang(long xiaoliang) {
		this.xiaoliang = xiaoliang;
	}

	public long getHwid() {
		return hwid;
	}

	public void setHwid(long hwid) {
		this.hwid = hwid;
	}

	public long getJmid() {
		return jmid;
	}

	public void setJmid(long jmid) {
		this.jmid = jmid;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Returns the uppercase MOBILE field; getMobile above reads the other, lowercase field.
	 */
	public String getMOBILE() {
		return MOBILE;
	}

	public void setMOBILE(String MOBILE) {
		this.MOBILE = MOBILE;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}

	public String getSpecName() {
		return specName;
	}

	public void setSpecName(String specName) {
		this.specName = specName;
	}

	public Long getProdid() {
		return prodid;
	}

	/**
	 * Accepts null, which returns prodid to the same state as a fresh instance.
	 */
	public void setProdid(Long prodid) {
		this.prodid = prodid;
	}

	public Long getLsvolume() {
		return lsvolume;
	}

	public void setLsvolume(Long lsvolume) {
		this.lsvolume = lsvolume;
	}

	public Long getLastvolume() {
		return lastvolume;
	}

	public void setLastvolume(Long lastvolume) {
		this.lastvolume = lastvolume;
	}

	/**
	 * Returns the lowercase newprice field; getNewPrice below reads the separate newPrice field.
	 */
	public Double getNewprice() {
		return newprice;
	}

	public void setNewprice(Double newprice) {
		this.newprice = newprice;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	public int getMovestock() {
		return movestock;
	}

	public void setMovestock(int movestock) {
		this.movestock = movestock;
	}

	public double getCardprice() {
		return cardprice;
	}

	public void setCardprice(double cardprice) {
		this.cardprice = cardprice;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	public String gettExpertinformationid() {
		return tExpertinformationid;
	}

	public void settExpertinformationid(String tExpertinformationid) {
		this.tExpertinformationid = tExpertinformationid;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}

	public long getFuncid() {
		return funcid;
	}

	public void setFuncid(long funcid) {
		this.funcid = funcid;
	}

	public Double getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(Double newPrice) {
		this.newPrice = newPrice;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public long getTokenid() {
		return tokenid;
	}

	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}

	public double getChlhonour() {
		return chlhonour;
	}

	public void setChlhonour(double chlhonour) {
		this.chlhonour = chlhonour;
	}

	public Double getCuxiaoPrice() {
		return cuxiaoPrice;
	}

	public void setCuxiaoPrice(Double cuxiaoPrice) {
		this.cuxiaoPrice = cuxiaoPrice;
	}

	public Double getZheKou() {
		return zheKou;
	}

	public void setZheKou(Double zheKou) {
		this.zheKou = zheKou;
	}

	/**
	 * Returns the boxed price as is, so callers get null on an instance where setPrice was never
	 * called. Assigning that null to a double throws NullPointerException.
	 */
	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	/**
	 * Reads the boxed productId, which is separate from the primitive productid returned by
	 * getProductid.
	 */
	public Long getProductId() {
		return productId;
	}

	public void setProductId(Long productId) {
		this.productId = productId;
	}

	public Long getDist() {
		return dist;
	}

	public void setDist(Long dist) {
		this.dist = dist;
	}

	/**
	 * Reads lastVolume, not lastvolume; getLastvolume above returns the other field.
	 */
	public Long getLastVolume() {
		return lastVolume;
	}

	public void setLastVolume(Long lastVolume) {
		this.lastVolume = lastVolume;
	}

	public Double getMoney() {
		return money;
	}

	/**
	 * Accepts null, which puts money back into the unset state where unboxing reads throw.
	 */
	public void setMoney(Double money) {
		this.money = money;
	}

	public int getDesption() {
		return desption;
	}

	public void setDesption(int desption) {
		this.desption = desption;
	}

	public int getUcdistance() {
		return ucdistance;
	}

	public void setUcdistance(int ucdistance) {
		this.ucdistance = ucdistance;
	}

	public int getDescrip() {
		return descrip;
	}

	public void setDescrip(int descrip) {
		this.descrip = descrip;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the int id, which is 0 on an instance whose setId was never called.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getBrandId() {
		return brandId;
	}

	/**
	 * brandId is a primitive long, unlike the boxed ids such as productId, so it cannot be cleared
	 * to null and reads 0 until set.
	 */
	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}
}
