/*
 * Holds one record for a nearby-listing detail view as a flat set of fields, each read and written
 * only through a matching getter and setter that store or return the value unchanged, with no
 * checks, defaults or derived values. Fields for several kinds of listing sit side by side, and
 * any field no setter touches keeps its Java default of 0, 0.0 or null. Several fields differ from
 * another only in letter case and each keeps its own storage, so a caller must read through the
 * same accessor it wrote with. Because the class is Serializable with a fixed version id, every
 * non-static field, package-private ones included, is part of its serialized state.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * There is no explicit constructor, so the implicit no-argument one gives an instance with every
 * field at its default until setters run.
 */
public class NearLifeDetailBean implements Serializable {

	/**
	 * Fixed at 1, so Java serialization accepts a stream written when the class had other fields:
	 * fields missing from the stream come back as defaults and extra stream fields are skipped.
	 */
	private static final long serialVersionUID = 1L;
	private String address;//美食
	/**
	 * This field is separate from countbrowse just below despite the near-identical name;
	 * getCountBrowse and getCountbrowse read different values, and setting one leaves the other
	 * unchanged.
	 */
	private long countBrowse;//商品-浏览数量
	private long countbrowse;//优惠-浏览量
	private double believeMoney;
	/** 企业id */
	private long qianyueId;
	
	/**
	 * This field is distinct from the lowercase newprice declared further down, so getNewPrice and
	 * getNewprice can return different numbers for the same record.
	 */
	private double newPrice;//商品-折后价格
	private double price;//商品-市场价格
	private String name;//商品-名称
	/**
	 * This field is independent of the lowercase guige field; setGuiGe and setGuige write
	 * different slots.
	 */
	private String guiGe;//商品-规格
	private String createTime;//商品-创建日期
	private int state;//商品-状态
	private String stateDesc;//商品-状态描述
	private String dsaddress;//商家-地址
	private String jobsxiatime;//商品-下架时间
	/** 类型id:0:表示商品;1:表示招聘;2:表示转让;3:拼团;4:优惠;5:快送;; */
	int typeId;
	/**
	 * These are stored as plain doubles with no range check, so any value, including NaN, is kept
	 * as given.
	 */
	private double xpoint;
	private double ypoint;
	private double zheKou;
	/** 城市id, 0表示全部 */
	private int cityId;
	/** 省id,0表示中国 */
	private int shengId;
	private int townId;// 区id,先不用
	
	private String laddr;//当前用户所在的详细位置
	private String preworkendtime;//商品-试工时间结束时间
	private String strDate;//商品-发布时间
	/** 商品id */
	private long productId;
	/** 拼团id */
	private long proId;
	
	private String lizhangname;//当前用户店名
	/**
	 * These are separate fields from lxpoint and lypoint below, even though both pairs describe
	 * the user's position; writing one pair never updates the other.
	 */
	private double longitude;//当前用户所在经度
	private double latitude;//当前用户所在纬度
	private double lxpoint;//当前用户所在经度
	private double lypoint;//当前用户所在纬度
	private String brandId;//进行折叠的商品-分店的id
	private String lastVolume;//进行折叠的商品-服务公司g
	/**
	 * The field is a primitive long, while getStock returns a boxed Long and setStock is
	 * overloaded for both Long and long.
	 */
	private long stock;//进行折叠的商品-销量
	private int descrip;//达人-附近达人的人数
	private String imgurl;
	/**
	 * This field is independent of the lowercase pinpai; getPinPai and getPinpai return different
	 * fields.
	 */
	private String pinPai;
	private int grade;
	/**
	 * It is held as a float, unlike the other scores here, which are int or double, so a value
	 * passed as a double must be narrowed by the caller.
	 */
	private float fwAttitude;//服务态度
	private int colleprod;//优惠
	private double cuxiaoPrice;
	private String endtime;//优惠
	private int carryprod;//优惠
	private String videourl;//视频地址
	private double lzRetailPrice;//公司零售价
	private String busissurl;//驻点-营业执照
	private String lisenurl;//驻点-经营许可证
	private int cardtype;//交易所-分类
	private String strjobstarttime;//发布时间/招聘开始时间
	private int isshift;//视屏引用

	/**
	 * This field and the other fields declared without a modifier are visible to the whole
	 * package, so their values can change without passing through their setters.
	 */
	String mobile;//手机号
    private String pinpai;//品牌
    private String valide;//商家-有效期
    private String passwordd;
    private String guige;//规格
    
    String jmdAddress;//介绍店的地址
    String jmdName;//介绍店的名字
	private double dsxpoint;//经度
	private double dsypoint;//纬度
	/**
	 * These four strings are stored independently; nothing in this class joins, orders or parses
	 * them.
	 */
	String time1;//店铺营 业时间
	String time2;
	String time3;
	String time4;
	private String fullAddress;//美食采料
	double userMoney;//联盟商报错返回的字段
	int believerTime;//联盟商报错返回的字段//发货时间
    
    String dpname;//评论店名字
	double dpGrade;//评论总评分
	String fwPromise;//有效期之下
	private String figname; //联盟商的企业信息
	private String fignamed; //联盟商的驻点信息
	private String password;
	private String figurenumd;
	private String figurenum;//联盟商的线上支付金
	
	private double psf;
	private double fwf;
	
	
	
	
	public double getZheKou() {
		return zheKou;
	}
	public void setZheKou(double zheKou) {
		this.zheKou = zheKou;
	}
	
	
	public double getPsf() {
		return psf;
	}
	public void setPsf(double psf) {
		this.psf = psf;
	}
	public double getFwf() {
		return fwf;
	}
	public void setFwf(double fwf) {
		this.fwf = fwf;
	}
	/**
	 * This accessor reads the package-private resalePrice declared further down; a field's place
	 * in a class body does not limit its use inside methods.
	 */
	public double getResalePrice() {
		return resalePrice;
	}
	public void setResalePrice(double resalePrice) {
		this.resalePrice = resalePrice;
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
	public String getJmdName() {
		return jmdName;
	}
	public void setJmdName(String jmdName) {
		this.jmdName = jmdName;
	}
	public String getJmdAddress() {
		return jmdAddress;
	}
	public void setJmdAddress(String jmdAddress) {
		this.jmdAddress = jmdAddress;
	}
	/**
	 * The backing field increasenum is declared right after this setter and starts at 0.
	 */
	public int getIncreasenum() {
		return increasenum;
	}
	public void setIncreasenum(int increasenum) {
		this.increasenum = increasenum;
	}
	private int increasenum;//发货速度
	
    /** 测试 **/
	public String getCon() {
		return con;
	}
	public void setCon(String con) {
		this.con = con;
	}
	private String con;
	/** 测试 **/
    
	public double getLzRetailPrice() {
		return lzRetailPrice;
	}
	public void setLzRetailPrice(double lzRetailPrice) {
		this.lzRetailPrice = lzRetailPrice;
	}
	public String getVideourl() {
		return videourl;
	}
	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}
	public String getReduceurl() {
		return reduceurl;
	}
	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}
	private String reduceurl;
	/**
	 * moveStock is an int, kept separately from the long stock field; changing one does not adjust
	 * the other.
	 */
	private int moveStock;
	public int getMoveStock() {
		return moveStock;
	}
	public void setMoveStock(int moveStock) {
		this.moveStock = moveStock;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	/**
	 * This getter and getSerialVersionUID below both return the same constant, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public int getSpecialtag() {
		return specialtag;
	}
	public void setSpecialtag(int specialtag) {
		this.specialtag = specialtag;
	}
	private String shopname;//店名
	private int specialtag;//	专属标签
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}
	public long getBrandinviteid() {
		return brandinviteid;
	}
	public void setBrandinviteid(long brandinviteid) {
		this.brandinviteid = brandinviteid;
	}
	
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public String getPostshopname() {
		return postshopname;
	}
	public void setPostshopname(String postshopname) {
		this.postshopname = postshopname;
	}
	public String getLaddr() {
		return laddr;
	}
	public void setLaddr(String laddr) {
		this.laddr = laddr;
	}
	public String getLizhangname() {
		return lizhangname;
	}
	public void setLizhangname(String lizhangname) {
		this.lizhangname = lizhangname;
	}
	public double getLxpoint() {
		return lxpoint;
	}
	public void setLxpoint(double lxpoint) {
		this.lxpoint = lxpoint;
	}
	public double getLypoint() {
		return lypoint;
	}
	public void setLypoint(double lypoint) {
		this.lypoint = lypoint;
	}

	public String getLmobile() {
		return lmobile;
	}
	public void setLmobile(String lmobile) {
		this.lmobile = lmobile;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	/**
	 * This getter reads the lowercase countbrowse, not countBrowse, which getCountBrowse returns.
	 */
	public long getCountbrowse() {
		return countbrowse;
	}
	public void setCountbrowse(long countbrowse) {
		this.countbrowse = countbrowse;
	}
	public String getReturnrules() {
		return returnrules;
	}
	public void setReturnrules(String returnrules) {
		this.returnrules = returnrules;
	}
	public int getReturnable() {
		return returnable;
	}
	public void setReturnable(int returnable) {
		this.returnable = returnable;
	}
	public String getPreworkendtime() {
		return preworkendtime;
	}
	public void setPreworkendtime(String preworkendtime) {
		this.preworkendtime = preworkendtime;
	}
	public String getStrDate() {
		return strDate;
	}
	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}
	/**
	 * prodid, productId and proId are three separate long fields; each starts at 0 until its own
	 * setter is called.
	 */
	public long getProdid() {
		return prodid;
	}
	public void setProdid(long prodid) {
		this.prodid = prodid;
	}
	public String getBigintime() {
		return bigintime;
	}
	public void setBigintime(String bigintime) {
		this.bigintime = bigintime;
	}
	public String getEndtime() {
		return endtime;
	}
	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}
	public String getFigurenumd() {
		return figurenumd;
	}
	public void setFigurenumd(String figurenumd) {
		this.figurenumd = figurenumd;
	}
	public String getFignamed() {
		return fignamed;
	}
	public void setFignamed(String fignamed) {
		this.fignamed = fignamed;
	}
	public String getPasswordd() {
		return passwordd;
	}
	public void setPasswordd(String passwordd) {
		this.passwordd = passwordd;
	}
	public String getFigname() {
		return figname;
	}
	public void setFigname(String figname) {
		this.figname = figname;
		
	
		
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getCarryprod() {
		return carryprod;
	}
	public void setCarryprod(int carryprod) {
		this.carryprod = carryprod;
	}
	public String getFigurenum() {
		return figurenum;
	}
	public void setFigurenum(String figurenum) {
		this.figurenum = figurenum;
	}
	public String getDownstarttime() {
		return downstarttime;
	}
	public void setDownstarttime(String downstarttime) {
		this.downstarttime = downstarttime;
	}
	private String postshopname;//发布者(驻点公司)
	private int mark; //1:表示招聘;2:代表转让  3:服务  4:快送
	private String lmobile;//驻点联系方式
	private String unit;//商品-计量单位
	private long brandinviteid;
	private String content;
	private long prodid;
	private double newprice;
	private int returnable;
	private String returnrules;
	/**
	 * It is package-private, like downstarttime below, so same-package code can write it directly.
	 */
	double resalePrice;
	private String bigintime;
	
	
   String downstarttime ;
	
	
   public String getJobsxiatime() {
		return jobsxiatime;
	}
	public void setJobsxiatime(String jobsxiatime) {
		this.jobsxiatime = jobsxiatime;
	}
    
    
	public int getIsshift() {
		return isshift;
	}
	public void setIsshift(int isshift) {
		this.isshift = isshift;
	}
	public int getColleprod() {
		return colleprod;
	}
	public void setColleprod(int colleprod) {
		this.colleprod = colleprod;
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
	public String getBrandId() {
		return brandId;
	}
	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}
	
	public  String getBusissurl() {
		return busissurl;
	}
	public void setBusissurl(String busissurl) {
		this.busissurl = busissurl;
	}
	public String getLisenurl() {
		return lisenurl;
	}
	public void setLisenurl(String lisenurl) {
		this.lisenurl = lisenurl;
	}
	public int getDescrip() {
		return descrip;
	}
	public void setDescrip(int descrip) {
		this.descrip = descrip;
	}
	
	
	
	public int getBelieverTime() {
		return believerTime;
	}
	public void setBelieverTime(int believerTime) {
		this.believerTime = believerTime;
	}
	public double getUserMoney() {
		return userMoney;
	}
	public void setUserMoney(double userMoney) {
		this.userMoney = userMoney;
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

	public String getPinpai() {
		return pinpai;
	}
	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
	}


	public String getValide() {
		return valide;
	}
	public void setValide(String valide) {
		this.valide = valide;
	}

	public String getDsaddress() {
		return dsaddress;
	}
	public void setDsaddress(String dsaddress) {
		this.dsaddress = dsaddress;
	}
	public double getDsxpoint() {
		return dsxpoint;
	}
	public void setDsxpoint(double dsxpoint) {
		this.dsxpoint = dsxpoint;
	}
	public double getDsypoint() {
		return dsypoint;
	}
	public void setDsypoint(double dsypoint) {
		this.dsypoint = dsypoint;
	}
	public String getGuige() {
		return guige;
	}
	public void setGuige(String guige) {
		this.guige = guige;
	}
	/**
	 * This getter reads the all-lowercase lastvolume declared just below; getLastVolume reads the
	 * separate lastVolume field.
	 */
	public String getLastvolume() {
		return lastvolume;
	}
	public void setLastvolume(String lastvolume) {
		this.lastvolume = lastvolume;
	}
	private String lastvolume;
	
	public int getCardtype() {
		return cardtype;
	}
	public void setCardtype(int cardtype) {
		this.cardtype = cardtype;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getGuiGe() {
		return guiGe;
	}
	public void setGuiGe(String guiGe) {
		this.guiGe = guiGe;
	}
	public long getCountBrowse() {
		return countBrowse;
	}
	public void setCountBrowse(long countBrowse) {
		this.countBrowse = countBrowse;
	}
	public String getLastVolume() {
		return lastVolume;
	}
	public void setLastVolume(String lastVolume) {
		this.lastVolume = lastVolume;
	}
	/**
	 * The primitive stock is autoboxed into a Long on each call, so the result is never null;
	 * comparing two results with == compares references, which is only reliable for values from
	 * -128 to 127 that Long.valueOf caches.
	 */
	public Long getStock() {
		return stock;
	}
	/**
	 * The argument is unboxed into the primitive field, so passing null throws
	 * NullPointerException.
	 */
	public void setStock(Long stock) {
		this.stock = stock;
	}
	public int getGrade() {
		return grade;
	}
	public void setGrade(int grade) {
		this.grade = grade;
	}
	public float getFwAttitude() {
		return fwAttitude;
	}
	public void setFwAttitude(float fwAttitude) {
		this.fwAttitude = fwAttitude;
	}

	public String getStrjobstarttime() {
        return strjobstarttime;
	}
	public void setStrjobstarttime(String strjobstarttime) {
		this.strjobstarttime = strjobstarttime;
	}
	public String getStrjobendtime() {
		return strjobendtime;
	}
	public void setStrjobendtime(String strjobendtime) {
		this.strjobendtime = strjobendtime;
	}
	/**
	 * The field is declared after its accessors and stays null until setStrjobendtime runs.
	 */
	private String strjobendtime; 
	public double getDpGrade() {
		return dpGrade;
	}
	public void setDpGrade(double dpGrade) {
		this.dpGrade = dpGrade;
	}
	public String getDpname() {
		return dpname;
	}
	public void setDpname(String dpname) {
		this.dpname = dpname;
	}
	public String getFwPromise() {
		return fwPromise;
	}
	public void setFwPromise(String fwPromise) {
		this.fwPromise = fwPromise;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getBelieveMoney() {
		return believeMoney;
	}
	public void setBelieveMoney(double believeMoney) {
		this.believeMoney = believeMoney;
	}

	public int getCityId() {
		return cityId;
	}
	public void setCityId(int cityId) {
		this.cityId = cityId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public double getCuxiaoPrice() {
		return cuxiaoPrice;
	}
	public void setCuxiaoPrice(double cuxiaoPrice) {
		this.cuxiaoPrice = cuxiaoPrice;
	}
	public String getFullAddress() {
		return fullAddress;
	}
	public void setFullAddress(String fullAddress) {
		this.fullAddress = fullAddress;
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
	public double getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}
	
	public String getPinPai() {
		return pinPai;
	}
	public void setPinPai(String pinPai) {
		this.pinPai = pinPai;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public long getProId() {
		return proId;
	}
	public void setProId(long proId) {
		this.proId = proId;
	}
	public long getProductId() {
		return productId;
	}
	public void setProductId(long productId) {
		this.productId = productId;
	}
	public long getQianyueId() {
		return qianyueId;
	}
	public void setQianyueId(long qianyueId) {
		this.qianyueId = qianyueId;
	}
	public int getShengId() {
		return shengId;
	}
	public void setShengId(int shengId) {
		this.shengId = shengId;
	}
	
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getStateDesc() {
		return stateDesc;
	}
	public void setStateDesc(String stateDesc) {
		this.stateDesc = stateDesc;
	}

	public int getTownId() {
		return townId;
	}
	public void setTownId(int townId) {
		this.townId = townId;
	}

	/**
	 * specName is a different field from the two spelling variants of the spec field, guiGe and
	 * guige.
	 */
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	private String specName;//商品的规格

	/**
	 * This is an overload of setStock(Long); Java prefers widening over boxing, so setStock(5)
	 * widens 5 to 5L and lands here.
	 */
	public void setStock(long stock) {
		this.stock = stock;
	}
	/**
	 * This returns the same postshopname field as getPostshopname, so both names always give one
	 * value.
	 */
	public String getpostshopname() {
		return postshopname;
	}
	
}
