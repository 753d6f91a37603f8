/*
 * Holds one product record used across brand detail, cart and order data as a flat serializable
 * bean. The accessors only copy values: nothing is validated or computed, and no field is kept in
 * step with another, so derived amounts and status codes are only as consistent as whatever sets
 * them. Several names exist more than once, differing only in case or spelling (productId and
 * productid, guige and guiGe, roomname and roomName, fwpromise, fwPromise and funame), and each
 * spelling keeps its own value. Unset numbers read as zero and unset strings as null.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * 品牌 品牌详情商品
 */
public class BrandProductBean implements Serializable {
	/**
	 * Java serialization checks this value when reading an object back, so changing it makes
	 * previously written streams fail to load; keeping it while adding fields lets old streams
	 * load with the new fields left at their defaults.
	 */
	private static final long serialVersionUID = 10L;
	/**
	 * 二级商品id和3级商品ID
	 */
	private long proId;
	private long productId;
	private long prodId;
	// 品牌LOGO
	private String brandimgurl;
	/**
	 * fwpromise is one of three service-promise strings, with fwPromise and funame, and a caller
	 * gets back only what was written into the one it reads.
	 */
	private String fwpromise;
	// 3级商品加入购物车数量
	private int count;
	// 3级商品加入购物车状态是否选中,1：选中，2：不选中
	private int flag;
	// 卖场商品加入购物车用个标志判是否为卖场
	private int mark;// mark=1为卖场
	/**
	 * Only mark 1 is documented, as a sale-venue item; a new bean holds 0, and any other value is
	 * stored unchanged because the setter does no checking.
	 */
	public void setMark(int mark) {
		this.mark = mark;
	}

	/**
	 * Only opg 2 is documented, meaning real-time stock; the default 0 and any other value carry
	 * no meaning in this class.
	 */
	private int opg;// opg=2为实时库存

	public int getMark() {
		return mark;
	}

	public int getOpg() {
		return opg;
	}

	public void setOpg(int opg) {
		this.opg = opg;
	}
	// 购物车SLPic
	private String slpic;
	// 店铺名称和店铺的Id
	private String dpname;
	/**
	 * Paired with dpname above: the shop id and shop name are set separately and are never checked
	 * against each other.
	 */
	private long sjdpid;
	private String imgurl;

	private String remark;
	private String fcname;
	private String despic;

	private String name;
	private String pinpai;
	private String guige;
	private String unit;
	private String con;
	// 折扣
	private double zhekou;
	// 优惠价
	private double price;
	// 原价
	private double newprice;
	// 面议
	private String valide;
	// 条形码
	private String bianma;
	// hwid是2为海外购
	private long hwid;
	// 库存
	private long stock;
	// 销量
	private long volume;
	// id1级商品规格id
	private long cplxid;
	// 1级商品规格名称
	private String specname;

	/**
	 * guiGe, pinPai and newPrice differ from guige, pinpai and newprice only in case yet are
	 * separate fields, so setting newPrice leaves newprice, commented as the original price, at
	 * its old value.
	 */
	private String guiGe;
	private String pinPai;
	private double fastPrice;
	private double newPrice;
	private double money;
	private double cuxiaoprice;

	// 商品表 fwpromise 服务承诺
	public String getFwpromise() {
		return fwpromise;
	}

	public long getSjdpid() {
		return sjdpid;
	}

	public void setSjdpid(long sjdpid) {
		this.sjdpid = sjdpid;
	}

	public int getFlag() {
		return flag;
	}

	/**
	 * Stores the value as given; only 1 (selected) and 2 (not selected) are documented, and a new
	 * bean starts at 0, so checks for flag == 1 and flag == 2 are both false until something sets
	 * it.
	 */
	public void setFlag(int flag) {
		this.flag = flag;

	}

	public void setFwpromise(String fwpromise) {
		this.fwpromise = fwpromise;
	}

	private long cpid;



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

	public long getProdId() {
		return prodId;
	}

	public void setProdId(long prodId) {
		this.prodId = prodId;
	}

	public long getCpid() {
		return cpid;
	}
	
	public String getBianma() {
		return bianma;
	}

	public void setBianma(String bianma) {
		this.bianma = bianma;
	}

	public void setCpid(long cpid) {
		this.cpid = cpid;
	}

	public String getDpname() {
		return dpname;
	}

	public void setDpname(String dpname) {
		this.dpname = dpname;
	}

	//商品编码
		private String productcode;

	public String getProductcode() {
		return productcode;
	}

	public void setProductcode(String productcode) {
		this.productcode = productcode;
	}

	private String guigetwo;

	public String getGuigetwo() {
		return guigetwo;
	}

	public void setGuigetwo(String guigetwo) {
		this.guigetwo = guigetwo;
	}

	public String getGuiGe() {
		return guiGe;
	}

	public void setGuiGe(String guiGe) {
		this.guiGe = guiGe;
	}

	public String getPinPai() {
		return pinPai;
	}

	public void setPinPai(String pinPai) {
		this.pinPai = pinPai;
	}
	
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
	
	// 品牌服务承诺
		private String fwPromise;

		public String getFwPromise() {
			return fwPromise;
		}

		public void setFwPromise(String fwPromise) {
			this.fwPromise = fwPromise;
		}
		
	// 工厂id
		private long factId;

		/**
		 * factId and the lowercase factid declared near the end of the class are two independent
		 * longs with separate getters, getFactId and getFactid.
		 */
		public long getFactId() {
			return factId;
		}

		public void setFactId(long factId) {
			this.factId = factId;
		}
		
		// 售罄
		private int salesign;

		public int getSalesign() {
			return salesign;
		}

		public void setSalesign(int salesign) {
			this.salesign = salesign;
		}

	/**
	 * Both static getters return the same serialVersionUID constant and need no instance.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	// 销售单位
	private String unitone;
	public String getUnitone() {
		return unitone;
	}

	public void setUnitone(String unitone) {
		this.unitone = unitone;
	}

	// 厂商视频
	private String videourl;

	public String getVideourl() {
		return videourl;
	}

	public void setVideourl(String videourl) {
		this.videourl = videourl;
	}

	/**
	 * isdelivery and qgkdprice are set independently: a bean can hold isdelivery 0 together with a
	 * nonzero qgkdprice, so deciding whether a fee applies takes both values.
	 */
	private int isdelivery;// 是否收配送费,0不收,1收费
	private double qgkdprice;// 快递配送费

	public double getQgkdprice() {
		return qgkdprice;
	}

	public void setQgkdprice(double qgkdprice) {
		this.qgkdprice = qgkdprice;
	}

	public int getIsdelivery() {
		return isdelivery;
	}

	public void setIsdelivery(int isdelivery) {
		this.isdelivery = isdelivery;
	}


	private String suppliername;
	public String getSuppliername() {
		return suppliername;
	}
	public void setSuppliername(String suppliername) {
		this.suppliername = suppliername;
	}

	private int forcebuy;

	public int getForcebuy() {
		return forcebuy;
	}

	public void setForcebuy(int forcebuy) {
		this.forcebuy = forcebuy;
	}
	
	// 是否是天天特价商品(0:否;1:是)
	private int specialtag;

	public int getSpecialtag() {
		return specialtag;
	}

	/**
	 * A new bean reads 0, the documented value for not a daily-special item, so an unset bean
	 * reads as a normal product.
	 */
	public void setSpecialtag(int specialtag) {
		this.specialtag = specialtag;
	}

	// 返利
	private double rebate4;

	public double getRebate4() {
		return rebate4;
	}

	public void setRebate4(double rebate4) {
		this.rebate4 = rebate4;
	}

	// 是否添加商品到购物车成功
	private int types;

	private long psjl;// 拼手机库存数量

	// 参加活动满减的阶梯数量,(0：不存在满减，>0表示数量)
	private int increasenum;
	// 商品是满减的总差价
	private double mixprice;
	// 返回价格.算法mixprice/increasenum
	private int carriedout;
	// 品牌3级拆单的折扣百分比	
	private double mixdiscount;
	private double mixprice2;// 品牌1级拆单的满减差价
	private int carriedout2;// 返回价格.算法mixprice2/increasenum2
	private double mixdiscount2;
	/**
	 * expressprice is public and also has accessors; because setExpressprice only assigns, a
	 * direct field write and a setter call leave the same state.
	 */
	public double expressprice;// 运费:非本地商品的是否收取快递费(0：没有收,大于0:需要收取快递费)

	public double getExpressprice() {
		return expressprice;
	}

	public void setExpressprice(double expressprice) {
		this.expressprice = expressprice;
	}

	public int getIncreasenum() {
		return increasenum;
	}

	/**
	 * 0 means no tiered reduction; the bean never divides by this count, so a zero here causes no
	 * arithmetic error inside the class.
	 */
	public void setIncreasenum(int increasenum) {
		this.increasenum = increasenum;
	}

	public double getMixprice() {
		return mixprice;
	}

	public void setMixprice(double mixprice) {
		this.mixprice = mixprice;
	}

	public int getCarriedout() {
		return carriedout;
	}

	/**
	 * carriedout is an int although its documented formula mixprice / increasenum yields a double:
	 * with mixprice 10.0 and increasenum 4 the quotient is 2.5, which has to be made whole before
	 * it can be passed here. The same holds for carriedout2.
	 */
	public void setCarriedout(int carriedout) {
		this.carriedout = carriedout;
	}

	public double getMixdiscount() {
		return mixdiscount;
	}

	public void setMixdiscount(double mixdiscount) {
		this.mixdiscount = mixdiscount;
	}

	public double getMixprice2() {
		return mixprice2;
	}

	public void setMixprice2(double mixprice2) {
		this.mixprice2 = mixprice2;
	}

	public int getCarriedout2() {
		return carriedout2;
	}

	public void setCarriedout2(int carriedout2) {
		this.carriedout2 = carriedout2;
	}

	public double getMixdiscount2() {
		return mixdiscount2;
	}

	public void setMixdiscount2(double mixdiscount2) {
		this.mixdiscount2 = mixdiscount2;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public double getCuxiaoprice() {
		return cuxiaoprice;
	}

	public void setCuxiaoprice(double cuxiaoprice) {
		this.cuxiaoprice = cuxiaoprice;
	}

	public String getValide() {
		return valide;
	}

	public void setValide(String valide) {
		this.valide = valide;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpecname() {
		return specname;
	}

	public void setSpecname(String specname) {
		this.specname = specname;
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

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getPinpai() {
		return pinpai;
	}

	public void setPinpai(String pinpai) {
		this.pinpai = pinpai;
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

	public long getStock() {
		return stock;
	}

	public void setStock(long stock) {
		this.stock = stock;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public String getBrandimgurl() {
		return brandimgurl;
	}

	public void setBrandimgurl(String brandimgurl) {
		this.brandimgurl = brandimgurl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getHwid() {
		return hwid;
	}

	public void setHwid(long hwid) {
		this.hwid = hwid;
	}

	public long getCplxid() {
		return cplxid;
	}

	public void setCplxid(long cplxid) {
		this.cplxid = cplxid;
	}
	
	// 活动id
		public long preferclause10;
		/**
		 * preferclause10 through preferclause31 are six separate public longs, each with its own
		 * getter and setter; none is copied from another, and an unset id reads 0.
		 */
		public long preferclause20;
			public long preferclause30;
		public long preferclause11;
		public long preferclause21;
			public long preferclause31;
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



		private String reduceurl;
		/**
		 * lsstock is a separate long from stock and psjl; no stock figure is derived from another.
		 */
		private long lsstock;

		// 内供专用
		public String getUnitthird() {
			return unitthird;
		}

		public void setUnitthird(String unitthird) {
			this.unitthird = unitthird;
		}

		// 内供零售价
		public double resalePrice;
		public double vipprice;
		public String unitthird;

		public String getWhname() {
			return whname;
		}

		public void setWhname(String whname) {
			this.whname = whname;
		}

		public String getUnittwo() {
			return unittwo;
		}

		public void setUnittwo(String unittwo) {
			this.unittwo = unittwo;
		}

		public long xiaoliang;
		public double lzlsprice;
		public double cardprice;
		/**
		 * total, ordermoney and money are stored as given; nothing multiplies count by price, so a
		 * bean with count 3 and price 2.5 keeps total at 0.0 until a caller sets it to 7.5.
		 */
		public double total;
		public String whname;
		public String unittwo;
		public double lzRetailPrice;
		public double disprice;
		/**
		 * psf, expressprice and qgkdprice each hold a delivery fee of their own, and no value is
		 * copied between them.
		 */
		public double psf;// 运费
		public double ordermoney;
		public String productionplace;

	/**
	 * id is declared just after these accessors; the order of declarations inside a class body
	 * does not limit which fields its methods can use.
	 */
	public long getId() {
			return id;
		}

		public void setId(long id) {
			this.id = id;
		}

		public long id;

		public String getProductionplace() {
			return productionplace;
		}

		public void setProductionplace(String productionplace) {
			this.productionplace = productionplace;
		}

		public double getDisprice() {
			return disprice;
		}

		public void setDisprice(double disprice) {
			this.disprice = disprice;
		}

		public long getXiaoliang() {
			return xiaoliang;
		}

		public void setXiaoliang(long xiaoliang) {
			this.xiaoliang = xiaoliang;
		}

		public double getCardprice() {
			return cardprice;
		}

		public void setCardprice(double cardprice) {
			this.cardprice = cardprice;
		}

		public double getLzlsprice() {
			return lzlsprice;
		}

		public void setLzlsprice(double lzlsprice) {
			this.lzlsprice = lzlsprice;
		}

		public double getOrdermoney() {
			return ordermoney;
		}

		public void setOrdermoney(double ordermoney) {
			this.ordermoney = ordermoney;
		}

		public int getTabletype() {
			return tabletype;
		}

		public void setTabletype(int tabletype) {
			this.tabletype = tabletype;
		}

		public int getTableno() {
			return tableno;
		}

		public void setTableno(int tableno) {
			this.tableno = tableno;
		}

		public String getRoomname() {
			return roomname;
		}

		public void setRoomname(String roomname) {
			this.roomname = roomname;
		}

		/**
		 * tabletype, tableno and roomname are separate from tableType, tableNo and roomName
		 * declared below; neither trio copies into the other, so code has to read the spelling it
		 * filled.
		 */
		private int tabletype;
		private int tableno;
		private String roomname;

		/**
		 * 以下字段与品库返回字段一致
		 */
		private String roomName;

		public String getRoomName() {
			return roomName;
		}

		public void setRoomName(String roomName) {
			this.roomName = roomName;
		}

		public int getTableNo() {
			return tableNo;
		}

		public void setTableNo(int tableNo) {
			this.tableNo = tableNo;
		}

		public int getTableType() {
			return tableType;
		}

		public void setTableType(int tableType) {
			this.tableType = tableType;
		}

		private int tableNo;
		private int tableType;

		public String getGysname() {
			return gysname;
		}

		public void setGysname(String gysname) {
			this.gysname = gysname;
		}

		private String gysname;
		private String orderid;

		public String getOrderid() {
			return orderid;
		}

		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}

		private int productnums;

		public int getProductnums() {
			return productnums;
		}

		public void setProductnums(int productnums) {
			this.productnums = productnums;
		}

		public double getTotal() {
			return total;
		}

		public void setTotal(double total) {
			this.total = total;
		}

		public double getPsf() {
			return psf;
		}

		public void setPsf(double psf) {
			this.psf = psf;
		}

		public double getVipprice() {
			return vipprice;
		}

		public void setVipprice(double vipprice) {
			this.vipprice = vipprice;
		}

		public double getResalePrice() {
			return resalePrice;
		}

		public void setResalePrice(double resalePrice) {
			this.resalePrice = resalePrice;
		}

		public double getLzRetailPrice() {
			return lzRetailPrice;
		}

		public void setLzRetailPrice(double lzRetailPrice) {
			this.lzRetailPrice = lzRetailPrice;
		}

		private String orderdetairemark;

		public String getOrderdetairemark() {
			return orderdetairemark;
		}

		public void setOrderdetairemark(String orderdetairemark) {
			this.orderdetairemark = orderdetairemark;
		}

		/**
		 * productname and productName add to name as separate product-name strings; each keeps
		 * only what its own setter received.
		 */
		private String productname;

		public String getProductname() {
			return productname;
		}

		public void setProductname(String productname) {
			this.productname = productname;
		}

		private String productName;

		public String getProductName() {
			return productName;
		}

		public void setProductName(String productName) {
			this.productName = productName;
		}

		/**
		 * starnum is the only float in the class, so assigning a double value to it needs an
		 * explicit cast.
		 */
		private float starnum;

		public float getStarnum() {
			return starnum;
		}

		public void setStarnum(float starnum) {
			this.starnum = starnum;
		}

		public String getReduceurl() {
			return reduceurl;
		}

		public void setReduceurl(String reduceurl) {
			this.reduceurl = reduceurl;
		}

		public long getLsstock() {
			return lsstock;
		}

		public void setLsstock(long lsstock) {
			this.lsstock = lsstock;
		}

		public long getPsjl() {
			return psjl;
		}

		public void setPsjl(long psjl) {
			this.psjl = psjl;
		}

	// 商品描述
		public String getDespic() {
			return despic;
		}

		public void setDespic(String despic) {
			this.despic = despic;
		}

		public String getFcname() {
			return fcname;
		}

		public void setFcname(String fcname) {
			this.fcname = fcname;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		// 服务承诺
		private String funame;

		public String getFuname() {
			return funame;
		}

		public void setFuname(String funame) {
			this.funame = funame;
		}
		public String getCon() {
			return con;
		}

		public void setCon(String con) {
			this.con = con;
		}
	public String getSlpic() {
		return slpic;
	}

	public void setSlpic(String slpic) {
		this.slpic = slpic;
	}

	public long getFactid() {
		return factid;
	}

	public void setFactid(long factid) {
		this.factid = factid;
	}

	private long factid;


	/**
	 * prodid and productid are lowercase counterparts of prodId and productId; Java treats
	 * getProdid and getProdId as distinct methods, so each caller gets the field whose spelling it
	 * names.
	 */
	public long getProdid() {
		return prodid;
	}

	public void setProdid(long prodid) {
		this.prodid = prodid;
	}

	public long getProductid() {
		return productid;
	}

	public void setProductid(long productid) {
		this.productid = productid;
	}

	private long prodid;

	private long productid;
	// 公司名称
	private String companyname;

	// 密码
	private String password;
	private String address;

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	// 图号
	private String figname;
	private String figurenum;

	public String getFigname() {
		return figname;
	}

	public void setFigname(String figname) {
		this.figname = figname;
	}

	public String getFigurenum() {
		return figurenum;
	}

	public void setFigurenum(String figurenum) {
		this.figurenum = figurenum;
	}

	// 收藏产品状态 1：收藏，2：不收藏
	private int colleprod;

	public int getColleprod() {
		return colleprod;
	}

	/**
	 * Documented values are 1 (favourited) and 2 (not favourited); a new bean holds 0, so neither
	 * check passes until the value is set.
	 */
	public void setColleprod(int colleprod) {
		this.colleprod = colleprod;
	}

	// 点击量
	private long countbrowse;

	public long getCountbrowse() {
		return countbrowse;
	}

	public void setCountbrowse(long countbrowse) {
		this.countbrowse = countbrowse;
	}

	// 上次成交量(拼N格手机数量)
	private long lastvolume;

	public long getLastvolume() {
		return lastvolume;
	}

	public void setLastvolume(long lastvolume) {
		this.lastvolume = lastvolume;
	}

	// 1:特权商品,0或其他就不是用户特权商品
	private int carryprod;

	public int getCarryprod() {
		return carryprod;
	}

	public void setCarryprod(int carryprod) {
		this.carryprod = carryprod;
	}

	// 添加商品到购物车是否成功1：成功，2：不成功
	public int getTypes() {
		return types;
	}

	/**
	 * Documented as 1 for added to the cart and 2 for not added; the default 0 matches neither.
	 */
	public void setTypes(int types) {
		this.types = types;
	}

	/**
	 * A new bean reads 0, which equals the documented not-yet-applied state, so an unfilled record
	 * cannot be told apart from one with no application.
	 */
	private int applyState;// 分销申请状态0暂未申请,1已申请,2已通过,3已拒绝

	public int getApplyState() {
		return applyState;
	}

	public void setApplyState(int applyState) {
		this.applyState = applyState;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	// 图片的描述
	private String content;

	// 收货列表
	private int marking;

	public int getMarking() {
		return marking;
	}

	public void setMarking(int marking) {
		this.marking = marking;
	}
}
