/*
 * Holds the detail data of one product listing as private fields with plain getters and setters,
 * none of which validate, convert or derive values. Unlike the detail bean in the same package, it
 * does not implement Serializable. Several fields form pairs whose names differ only in case, such
 * as specName and specname, fwPromise and fwpromise, and newprice and newPrice. Each pair is two
 * separate values, so a write through one accessor is not seen through the other.
 */
package com.solnerio.app.bean;

/**
 * There is no explicit constructor, so a new instance has every number at 0 or 0.0 and every
 * string null until the setters run.
 */
public class NewProductDetal {
	
	private long id;
	private double price;
	private double money;
	private long stock;
	/**
	 * This field is independent of newPrice declared further down; getNewprice and getNewPrice
	 * read different fields.
	 */
	private double newprice;
	private String unit;
	private String lzname;
	/**
	 * It is stored as given with no range check; nothing here derives it from price and newprice
	 * or keeps it in line with them.
	 */
	private double zhekou;
	private String context;
	/**
	 * maxmoney and minmoney are set independently; no code here makes sure minmoney stays at or
	 * below maxmoney.
	 */
	private double maxmoney;
	private double minmoney;
	private String endtime;
	private String bigintime;
	private String valide;//联盟商报错返回的字段
	private int believertime;
	/**
	 * This field is separate from the lowercase fwpromise; getFwPromise and getFwpromise return
	 * different values.
	 */
	private String fwPromise;//联盟商报错返回的字段
	private double resalePrice;//零售价
	private String content;
	/**
	 * This field is separate from the lowercase specname below, so setSpecName and setSpecname
	 * write different fields.
	 */
	private String specName;
	
	private int isexit;
	private int dynamprice;//二楼
	private int recommend;//二楼
	/**
	 * This is a long, so it holds only whole numbers; any fractional volume must be rounded before
	 * setCarrydistance.
	 */
	private long carrydistance;//二楼-可携带物品的体积
	private int carryprod;//二楼-是否可携带重物
	private int returnable;//二楼
	private String returnrules;//二楼-退货规则
	private long auditid;

	private String guige;//四楼
	private int forcebuy;//四楼
	private int carriedout;//二楼-是否包含上楼费(优惠)
	private String pinpai ;//四楼
	private String imgurl;//四楼
	private String authimageurl;//四楼
	private String prodcontent;//四楼
	private String authcontent;//四楼
	
	private long boothno;//展位号
	private double returnmoney;//押金

	private String specname;
	
	public int getCarriedout() {
		return carriedout;
	}
	public void setCarriedout(int carriedout) {
		this.carriedout = carriedout;
	}
	public int getForcebuy() {
		return forcebuy;
	}
	public void setForcebuy(int forcebuy) {
		this.forcebuy = forcebuy;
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
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public String getAuthimageurl() {
		return authimageurl;
	}
	public void setAuthimageurl(String authimageurl) {
		this.authimageurl = authimageurl;
	}
	public String getProdcontent() {
		return prodcontent;
	}
	public void setProdcontent(String prodcontent) {
		this.prodcontent = prodcontent;
	}
	public String getAuthcontent() {
		return authcontent;
	}
	public void setAuthcontent(String authcontent) {
		this.authcontent = authcontent;
	}
	
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public double getResalePrice() {
		return resalePrice;
	}
	public void setResalePrice(double resalePrice) {
		this.resalePrice = resalePrice;
	}
	/**
	 * The field is declared between methods, and its position has no effect on use or
	 * initialization.
	 */
	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * This accessor reads fastPrice, declared after it, which starts at 0.0 until set.
	 */
	public double getFastPrice() {
		return fastPrice;
	}
	public void setFastPrice(double fastPrice) {
		this.fastPrice = fastPrice;
	}
	public double getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(double newPrice) {
		this.newPrice = newPrice;
	}

	public String getFwpromise() {
		return fwpromise;
	}
	public void setFwpromise(String fwpromise) {
		this.fwpromise = fwpromise;
	}
	private double fastPrice;
	private double newPrice;
	private String fwpromise;
	
	
	
	
	
	/**
	 * This accessor reads types, declared a few lines below, which starts at 0 until set.
	 */
	public int getTypes() {
		return types;
	}
	public void setTypes(int types) {
		this.types = types;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public int getIsexit() {
		return isexit;
	}
	public void setIsexit(int isexit) {
		this.isexit = isexit;
	}
	private int types;
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public long getCarrydistance() {
		return carrydistance;
	}
	public void setCarrydistance(long carrydistance) {
		this.carrydistance = carrydistance;
	}
	public int getDynamprice() {
		return dynamprice;
	}
	public void setDynamprice(int dynamprice) {
		this.dynamprice = dynamprice;
	}
	public double getMaxmoney() {
		return maxmoney;
	}
	public void setMaxmoney(double maxmoney) {
		this.maxmoney = maxmoney;
	}
	public double getMinmoney() {
		return minmoney;
	}
	public void setMinmoney(double minmoney) {
		this.minmoney = minmoney;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	
	public int getCarryprod() {
		return carryprod;
	}
	public void setCarryprod(int carryprod) {
		this.carryprod = carryprod;
	}
	public String getReturnrules() {
		return returnrules;
	}
	public void setReturnrules(String returnrules) {
		this.returnrules = returnrules;
	}

	public long getAuditid() {
		return auditid;
	}

	public void setAuditid(long auditid) {
		this.auditid = auditid;
	}

	public long getStock() {
		return stock;
	}

	public void setStock(long stock) {
		this.stock = stock;
	}

	public String getLzname() {
		return lzname;
	}

	public void setLzname(String lzname) {
		this.lzname = lzname;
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

	/**
	 * This accessor reads state, declared further down beside cuxiaoprice, which defaults to 0.
	 */
	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}


	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getNewprice() {
		return newprice;
	}

	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}

	public double getZhekou() {
		return zhekou;
	}

	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}

	public int getBelievertime() {
		return believertime;
	}

	public void setBelievertime(int believertime) {
		this.believertime = believertime;
	}

	/**
	 * cuxiaoprice, the price fields and money are all separate doubles; none is computed from
	 * another here.
	 */
	public double getCuxiaoprice() {
		return cuxiaoprice;
	}

	public void setCuxiaoprice(double cuxiaoprice) {
		this.cuxiaoprice = cuxiaoprice;
	}

	private double cuxiaoprice;
	private int state;
	
	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public String getValide() {
		return valide;
	}

	public void setValide(String valide) {
		this.valide = valide;
	}

	public String getFwPromise() {
		return fwPromise;
	}

	public void setFwPromise(String fwPromise) {
		this.fwPromise = fwPromise;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
	}

	/**
	 * This accessor reads applynote, declared near the end, which stays null until setApplynote
	 * runs.
	 */
	public String getApplynote() {
		return applynote;
	}

	public void setApplynote(String applynote) {
		this.applynote = applynote;
	}

	public double getReturnmoney() {
		return returnmoney;
	}

	public void setReturnmoney(double returnmoney) {
		this.returnmoney = returnmoney;
	}

	public int getReturnable() {
		return returnable;
	}

	public void setReturnable(int returnable) {
		this.returnable = returnable;
	}

	public long getBoothno() {
		return boothno;
	}

	public void setBoothno(long boothno) {
		this.boothno = boothno;
	}

	/**
	 * This accessor reads consignmoney, declared at the end of the class, which defaults to 0.0
	 * and is not linked to returnmoney.
	 */
	public double getConsignmoney() {
		return consignmoney;
	}

	public void setConsignmoney(double consignmoney) {
		this.consignmoney = consignmoney;
	}

	private String applynote;
	private double consignmoney;//服务费
	
	

}
