/*
 * Holds a flat, serializable record of ids, prices, counts, state codes, text and coordinates,
 * with a getter and setter for each private field and one public field. No method reads one field
 * to compute another, so no value is derived and the order of setter calls does not matter.
 * Setters do no checking: any number or null string is stored as given. Fields never set keep Java
 * defaults of 0, 0.0, false or null. Fields and their accessors are interleaved throughout the
 * class, so locate a field by name.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * Implements Serializable with no transient fields, so default Java serialization writes every
 * instance field, including the public sharemoney. A new field of a type that is not serializable
 * would make writing fail with NotSerializableException.
 */
public class PutAwayBean implements Serializable{
	/**
	 * The l suffix makes this the long value 11. Deserialization compares this id with the one in
	 * the stream, so changing it makes previously written instances fail to load with
	 * InvalidClassException. Adding or removing fields under the same id is tolerated.
	 */
	private static final long serialVersionUID =11l;
	/**
	 * Boolean selection flag read through isSelected. It is not linked to the int isselected, so
	 * setSelected(true) leaves getIsselected() at whatever it held, 0 by default.
	 */
	private boolean selected;
	/**
	 * Public, so callers may assign it directly or through setSharemoney with the same effect; no
	 * other field depends on it.
	 */
	public double sharemoney;
	


	public double getSharemoney() {
		return sharemoney;
	}
	public void setSharemoney(double sharemoney) {
		this.sharemoney = sharemoney;
	}

	private int examstate;
	private String address;

	/**
	 * Held apart from the lower-case name field: setNAME changes only this field and getName still
	 * returns name, so code reading one will not see a value written to the other.
	 */
	private String NAME;

	/**
	 * The two coordinates are plain doubles defaulting to 0.0, so an instance whose location was
	 * never set reports 0.0, 0.0 rather than an absent value.
	 */
	private double ypoint;

	private double xpoint;

	private String nodename;

	private String unitone;

	private String bankcardaddress;

	private String bankcardname;

	private String branchinfo;

	/**
	 * One of many long identifiers here (also prodid, productid, cpid, sjdpid, bookingid, jmid,
	 * consigmentid, funcid, tokenid). Each is independent and defaults to 0, so 0 cannot be told
	 * apart from an id that was never set.
	 */
	private long id;

	/**
	 * state is a long, unlike the int fields status, bstate and examstate; all four are stored
	 * separately and no setter touches another.
	 */
	private long state;

	private String bankcard;

	private String house;

	private int type;

	public int getUpdatenum() {
		return updatenum;
	}

	public void setUpdatenum(int updatenum) {
		this.updatenum = updatenum;
	}

	private int updatenum;//购物车修改数量

	public int getExamstate() {
		return examstate;
	}

	public void setExamstate(int examstate) {
		this.examstate = examstate;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getNAME() {
		return NAME;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public double getYpoint() {
		return ypoint;
	}

	public void setYpoint(double ypoint) {
		this.ypoint = ypoint;
	}

	public double getXpoint() {
		return xpoint;
	}

	public void setXpoint(double xpoint) {
		this.xpoint = xpoint;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	public String getUnitone() {
		return unitone;
	}

	public void setUnitone(String unitone) {
		this.unitone = unitone;
	}

	public String getBankcardaddress() {
		return bankcardaddress;
	}

	public void setBankcardaddress(String bankcardaddress) {
		this.bankcardaddress = bankcardaddress;
	}

	public String getBankcardname() {
		return bankcardname;
	}

	public void setBankcardname(String bankcardname) {
		this.bankcardname = bankcardname;
	}

	public String getBranchinfo() {
		return branchinfo;
	}

	public void setBranchinfo(String branchinfo) {
		this.branchinfo = branchinfo;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getState() {
		return state;
	}

	public void setState(long state) {
		this.state = state;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public String getHouse() {
		return house;
	}

	public void setHouse(String house) {
		this.house = house;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public double getOneprice() {
		return oneprice;
	}

	public void setOneprice(double oneprice) {
		this.oneprice = oneprice;
	}

	public double getOrderallprice() {
		return orderallprice;
	}

	public void setOrderallprice(double orderallprice) {
		this.orderallprice = orderallprice;
	}

	public String getConfirmtime() {
		return confirmtime;
	}

	public void setConfirmtime(String confirmtime) {
		this.confirmtime = confirmtime;
	}

	public String getStorename() {
		return storename;
	}

	public void setStorename(String storename) {
		this.storename = storename;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public long getNums() {
		return nums;
	}

	public void setNums(long nums) {
		this.nums = nums;
	}

	/**
	 * Returns the field named String. In an expression the simple name resolves to that field, so
	 * this yields the stored text, null until setString is called.
	 */
	public String getString() {
		return String;
	}

	public void setString(String string) {
		this.String = string;
	}

	public int getTableno() {
		return tableno;
	}

	public void setTableno(int tableno) {
		this.tableno = tableno;
	}

	public String getSjdpxurl() {
		return sjdpxurl;
	}

	public void setSjdpxurl(String sjdpxurl) {
		this.sjdpxurl = sjdpxurl;
	}

	public String getSjname() {
		return sjname;
	}

	public void setSjname(String sjname) {
		this.sjname = sjname;
	}

	public String getTableid() {
		return tableid;
	}

	public void setTableid(String tableid) {
		this.tableid = tableid;
	}

	public long getSjdpid() {
		return sjdpid;
	}

	public void setSjdpid(long sjdpid) {
		this.sjdpid = sjdpid;
	}

	public long getBookingid() {
		return bookingid;
	}

	public void setBookingid(long bookingid) {
		this.bookingid = bookingid;
	}

	public String getBname() {
		return bname;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getArrivetime() {
		return arrivetime;
	}

	public void setArrivetime(String arrivetime) {
		this.arrivetime = arrivetime;
	}

	public int getBstate() {
		return bstate;
	}

	public void setBstate(int bstate) {
		this.bstate = bstate;
	}

	public int getPeoplenum() {
		return peoplenum;
	}

	public void setPeoplenum(int peoplenum) {
		this.peoplenum = peoplenum;
	}

	public String getBookingtime() {
		return bookingtime;
	}

	public void setBookingtime(String bookingtime) {
		this.bookingtime = bookingtime;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getBookinginfo() {
		return bookinginfo;
	}

	public void setBookinginfo(String bookinginfo) {
		this.bookinginfo = bookinginfo;
	}

	public int getIsinvested() {
		return isinvested;
	}

	public void setIsinvested(int isinvested) {
		this.isinvested = isinvested;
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

	public String getSigntime() {
		return signtime;
	}

	public void setSigntime(String signtime) {
		this.signtime = signtime;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getFaren() {
		return faren;
	}

	public void setFaren(String faren) {
		this.faren = faren;
	}

	public String getJmdmobile() {
		return jmdmobile;
	}

	public void setJmdmobile(String jmdmobile) {
		this.jmdmobile = jmdmobile;
	}

	public String getJmdname() {
		return jmdname;
	}

	public void setJmdname(String jmdname) {
		this.jmdname = jmdname;
	}

	public int getIsdelivery() {
		return isdelivery;
	}

	public void setIsdelivery(int isdelivery) {
		this.isdelivery = isdelivery;
	}

	public int getRefalg() {
		return refalg;
	}

	public void setRefalg(int refalg) {
		this.refalg = refalg;
	}

	public int getCarryprod() {
		return carryprod;
	}

	public void setCarryprod(int carryprod) {
		this.carryprod = carryprod;
	}

	public long getJmid() {
		return jmid;
	}

	public void setJmid(long jmid) {
		this.jmid = jmid;
	}

	public long getConsigmentid() {
		return consigmentid;
	}

	public void setConsigmentid(long consigmentid) {
		this.consigmentid = consigmentid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * falg, flag and refalg are three separate int fields; writing one through its setter leaves
	 * the other two unchanged.
	 */
	public int getFalg() {
		return falg;
	}

	public void setFalg(int falg) {
		this.falg = falg;
	}

	public int getIsselected() {
		return isselected;
	}

	public void setIsselected(int isselected) {
		this.isselected = isselected;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public double getNewprice() {
		return newprice;
	}

	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public int getIncomenum() {
		return incomenum;
	}

	public void setIncomenum(int incomenum) {
		this.incomenum = incomenum;
	}

	public int getOutcomenum() {
		return outcomenum;
	}

	public void setOutcomenum(int outcomenum) {
		this.outcomenum = outcomenum;
	}

	/**
	 * Both static getters return the same constant, 11, and read no instance state, so they can be
	 * called on the class itself.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * oneprice and orderallprice are stored independently, and nothing here multiplies oneprice by
	 * nums. Setting oneprice to 5.0 and nums to 3 leaves orderallprice at its prior value, 0.0 if
	 * unset, not 15.0.
	 */
	private double oneprice;

	private double orderallprice;

	private String confirmtime;

	private String storename;

	private String time;

	/**
	 * nums is a long here, so assigning it to an int elsewhere needs an explicit cast and can lose
	 * values above Integer.MAX_VALUE.
	 */
	private long nums;

	/**
	 * Java resolves a simple name by context. In type positions such as this declaration, String
	 * still means java.lang.String, while in expressions it names this field; that is why
	 * getString and setString compile.
	 */
	private String String;

	private int tableno;
	/**
	 * 商家旗舰店服务
	 */
	private String sjdpxurl;
	/**
	 * 商家旗舰店名字
	 */
	private String sjname;

	private String tableid;
	private long sjdpid;

	private long bookingid;
	private String bname;

	private String arrivetime;
	private int bstate;
	private int peoplenum;
	private String bookingtime;
	private String roomname;
	private String bookinginfo;
	/**
	 * 推广服务收入是否已入驻（0：未入驻，1：已入驻）
	 */
	private int isinvested;

	/**
	 * fwf and psf are separate doubles; neither is added to any price or total by this class.
	 */
	private double fwf;

	private double psf;

	private String signtime;

	private String mobile;

	private String faren;

	private String jmdmobile;

	private String jmdname;

	private int isdelivery;

	private int refalg;

	private int carryprod;
	// m盟营商主键id
	private long jmid;

	private long consigmentid;

	private int status;

	private int falg;

	private int isselected;

	private String prodname;

	private int flag;

	/*
	 * 新 价格
	 */
	private double newprice;

	/**
	 * 活动预告名称
	 */
	private String sname;

	/**
	 * 商家流水界面
	 */
	private int incomenum;
	private int outcomenum;

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public double getQgkdprice() {
		return qgkdprice;
	}

	public void setQgkdprice(double qgkdprice) {
		this.qgkdprice = qgkdprice;
	}

	public String getCarrydistance() {
		return carrydistance;
	}

	public void setCarrydistance(String carrydistance) {
		this.carrydistance = carrydistance;
	}

	private String guige;
	/*
	 * qgkdprice快递费 carrydistance 搬运距离
	 **/
	private double qgkdprice;
	/**
	 * Held as a String, not a number, so any distance arithmetic needs the caller to parse it
	 * first; qgkdprice above is already a double.
	 */
	private String carrydistance;

	private int volume;

	private int salesign;

	public int getStockres() {
		return stockres;
	}

	public void setStockres(int stockres) {
		this.stockres = stockres;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}
	public int getSalesign() {
		return salesign;
	}

	public void setSalesign(int salesign) {
		this.salesign = salesign;
	}

	private int stockres;
	
	private long funcid;
	private long tokenid;
	public long getFuncid() {
		return funcid;
	}

	public void setFuncid(long funcid) {
		this.funcid = funcid;
	}

	public long getTokenid() {
		return tokenid;
	}

	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}


	// 0:商品列表标签 1：飞菜团筛选标签、可用于扩展
	public int getMark() {
		return mark;
	}

	/**
	 * Stores any int; the values listed above getMark are not checked.
	 */
	public void setMark(int mark) {
		this.mark = mark;
	}

	private int mark;

	public int getMovestock() {
		return movestock;
	}

	public void setMovestock(int movestock) {
		this.movestock = movestock;
	}

	private int movestock;

	public String getReduceurl() {
		return reduceurl;
	}

	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}

	private String reduceurl;

	public int getWealprod() {
		return wealprod;
	}

	public void setWealprod(int wealprod) {
		this.wealprod = wealprod;
	}

	/**
	 * 0:非特产,1：特产
	 */
	private int wealprod;

	public int getRecommend() {
		return recommend;
	}

	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}

	private int recommend;

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	private String unit;

	public int getSateliteStock() {
		return sateliteStock;
	}

	public void setSateliteStock(int sateliteStock) {
		this.sateliteStock = sateliteStock;
	}

	private int sateliteStock;

	public double getZhekou() {
		return zhekou;
	}

	public void setZhekou(double zhekou) {
		this.zhekou = zhekou;
	}

	/**
	 * A stored double only; it is not applied to price, newprice, cuxiaoprice or cardprice by any
	 * method here.
	 */
	private double zhekou;

	/**
	 * Uses the is prefix because the field is a primitive boolean, the only boolean field in the
	 * class.
	 */
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	private double cardprice;

	public double getCardprice() {
		return cardprice;
	}

	public void setCardprice(double cardprice) {
		this.cardprice = cardprice;
	}

	private long cpid;

	public long getCpid() {
		return cpid;
	}

	public void setCpid(long cpid) {
		this.cpid = cpid;
	}

	public double getCuxiaoprice() {
		return cuxiaoprice;
	}

	public void setCuxiaoprice(double cuxiaoprice) {
		this.cuxiaoprice = cuxiaoprice;
	}

	private double cuxiaoprice;
	private double money;

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	private long prodid;

	public long getProdid() {
		return prodid;
	}

	public void setProdid(long prodid) {
		this.prodid = prodid;
	}

	public int getStock() {
		return stock;
	}

	public void setStock(int stock) {
		this.stock = stock;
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

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	/**
	 * stock sits alongside stockres, movestock, sateliteStock and volume as separate ints;
	 * changing one does not adjust any of the others.
	 */
	private int stock;
	private String name;
	private String imgurl;
	private double price;

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	/**
	 * productid and prodid are distinct long fields with their own accessors; neither is copied
	 * into the other.
	 */
	private long productid;

}
