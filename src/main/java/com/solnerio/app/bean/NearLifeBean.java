/*
 * Holds a large, flat set of mutable values that callers fill and read back through
 * JavaBeans-style get/set pairs. Each method only returns or assigns one field, so nothing
 * validates, derives or links one field to another. Callers set the fields a given query or screen
 * needs and leave the rest at Java defaults: 0 or 0.0 for primitive numbers, and null for Strings
 * and for the boxed Long and Double fields. Near-identical names such as mobile and MOBILE, or
 * productid and productId, are separate fields, and writing one leaves its twin unchanged.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime computes one from the class shape. Adding,
 * removing or retyping any field changes that value, and copies serialized before the change then
 * fail to read back with InvalidClassException. No field is transient or static, so every field
 * below is part of the serialized form.
 */
public class NearLifeBean implements Serializable{
 /**
  * Separate from the NAME field further down. getName and setName never see what setNAME stored,
  * and the reverse also holds.
  */
 private String name;
 private int    id;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	/**
	 * brandId is declared after its accessors. Java resolves fields across the whole class body,
	 * so where a field sits has no effect on the methods that use it, here or anywhere else in
	 * this class.
	 */
	public long getBrandId() {
		return brandId;
	}
	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}
	private long brandId;//品牌分类

	private String imgurl;	//图片路径
	/**
	 * Nothing limits this to the two codes in the note, so setRecommend(5) stores 5. A bean whose
	 * setter was never called reads 0.
	 */
	private int recommend;      //0不推荐,1 推荐
	private int descrip;        
	private int ucdistance;
	private int desption;
	/**
	 * Boxed Long, unlike the primitive distance below, so an unset bean returns null from getDist.
	 * Writing long d = bean.getDist() on such a bean throws NullPointerException during unboxing,
	 * while getDistance() on the same bean simply gives 0.0.
	 */
	private Long dist;
	/**
	 * dist, distance and ucdistance are three unrelated fields of different types. Setting one of
	 * them leaves the other two at their own values.
	 */
	private double     distance;
	/**
	 * This and the other money amounts are binary doubles. Adding 0.1 and 0.2 yields
	 * 0.30000000000000004, so exact equality checks on these amounts can fail.
	 */
	private double discountfee;//外卖费用
	
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public int getDescrip() {
		return descrip;
	}
	public void setDescrip(int descrip) {
		this.descrip = descrip;
	}
	public int getUcdistance() {
		return ucdistance;
	}
	public void setUcdistance(int ucdistance) {
		this.ucdistance = ucdistance;
	}
	public int getDesption() {
		return desption;
	}
	public void setDesption(int desption) {
		this.desption = desption;
	}
	public double getDiscountfee() {
		return discountfee;
	}
	public void setDiscountfee(double discountfee) {
		this.discountfee = discountfee;
	}
	//查询商家销量
	private int nums1;
	private long whid;//仓库id 
	
	public long getWhid() {
		return whid;
	}
	public void setWhid(long whid) {
		this.whid = whid;
	}
	public int getNums1() {
		return nums1;
	}
	public void setNums1(int nums1) {
		this.nums1 = nums1;
	}
	//加入到购物车时的数量
	private int num;
	
	//成功提交后图返回的消费者id
	private long tokenid;
	//虚拟产品规格
	private String unit;
	private String unitthird;
	private String unitone;
	/**
	 * state is read and written through getState and setState near the end of the class. An unset
	 * bean reports 0.
	 */
	private int state;
	public long getTokenid() {
		return tokenid;
	}
	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
	/**
	 * guigethird is an int, while unit, unitone and unitthird are Strings. It is also separate
	 * from the String field guige.
	 */
	public int getGuigethird() {
		return guigethird;
	}
	public void setGuigethird(int guigethird) {
		this.guigethird = guigethird;
	}
	public String getUnitthird() {
		return unitthird;
	}
	public void setUnitthird(String unitthird) {
		this.unitthird = unitthird;
	}
	public String getUnitone() {
		return unitone;
	}
	public void setUnitone(String unitone) {
		this.unitone = unitone;
	}
	private int guigethird;
	
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	//是否被修改过
	private int mark;
   private String    cityname;//城市
	
   /**
    * latitude and longitude are separate from xpoint and ypoint. Setting one pair leaves the other
    * at 0.0, and an unset pair reads as the point 0.0, 0.0, which cannot be told apart from a real
    * value at those coordinates.
    */
   private double latitude;//纬度
   private double longitude;//经度
   private String videourl;
  
   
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
	
	private String  sjaddress;//享+地址
	
	private String despic; 
	
	private long fdid;
	private int category;
	/**
	 * A float keeps about seven significant digits. For example, setStarnum(4.7f) widened back to
	 * a double reads 4.699999809265137.
	 */
	private float starnum;  //商家评分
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
	/**
	 * No check restricts stock to the codes in the note, so setStock(7) is stored unchanged. A
	 * freshly built bean reads 0.
	 */
	private int stock;//商家库存状态（0-无库存、1-有库存、2-少量库存、3-暂无商品）
	private String    sjname;    //栏目名称
	private String    catename;
	private String remark;        //商品备注
	private    String  slpic;//大图
	private String fwname;//圈子名称
	private String sjmobile;
	private String createtime ;//创建时间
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
	private    long  sjdpid; //商家店铺id
	private    long  cplxid;//菜品类型id
	/**
	 * Held as an int, so counts larger than 2147483647 would overflow.
	 */
	private int increasenum  ;//粉丝数量	
	private long jmdid;
	private long hwid;
	private long jmid ;
	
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
	
	private String prodname;
	
	/**
	 * mobile and MOBILE are two independent fields.
	 */
	private String mobile;
	/**
	 * Under JavaBeans naming, getMOBILE maps to a property literally called MOBILE, because a name
	 * whose first two letters are upper case keeps its case. getMobile maps to mobile, so the two
	 * stay distinct properties with distinct values.
	 */
	private String MOBILE;
	/**
	 * Follows the same rule as MOBILE: getNAME yields the property NAME, and getName yields the
	 * property name.
	 */
	private String NAME;
	private int flag;
	private String pinpai;
	private String specName;
	/**
	 * prodid, lastvolume and lsvolume are boxed Longs, so they read null until set. Arithmetic or
	 * unboxing on an unset one throws NullPointerException.
	 */
	private Long prodid;
	private Long lastvolume;
	private Long lsvolume;
	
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
	
	/**
	 * newprice here and newPrice further down are two fields exposed as the properties newprice
	 * and newPrice. For example, setNewPrice(9.9) leaves getNewprice() at null.
	 */
	private Double newprice;
	/**
	 * productid is a primitive long that reads 0 when unset. productId below is a boxed Long that
	 * reads null. The two never share a value.
	 */
	private long productid;
	private int movestock;
	private double cardprice;
	public double getCardprice() {
		return cardprice;
	}
	public void setCardprice(double cardprice) {
		this.cardprice = cardprice;
	}
	/**
	 * This int count is independent of the Long fields lastvolume, lastVolume and lsvolume, and of
	 * pvolume.
	 */
	private int volume;//套卡数量
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	/**
	 * The accessors are spelled gettExpertinformationid and settExpertinformationid. JavaBeans
	 * decapitalization leaves the lower-case leading t alone, so the property name stays
	 * tExpertinformationid.
	 */
	private    String tExpertinformationid;
	private String   reduceurl;
	private long funcid;
	public long getFuncid() {
		return funcid;
	}
	public void setFuncid(long funcid) {
		this.funcid = funcid;
	}
	/**
	 * newPrice, price, cuxiaoPrice, zheKou and money are boxed Doubles that read null until set,
	 * while chlhonour is a primitive that reads 0.0. For example, getPrice() * 2 on an unset bean
	 * throws NullPointerException.
	 */
	private Double newPrice;
	private Double price;
	private Double cuxiaoPrice;
	private Double zheKou;
	/**
	 * lastVolume and productId differ from lastvolume and productid only in letter case. Each pair
	 * holds two separate values.
	 */
	private Long lastVolume;
	private Long productId;
	private Double money;
	private double chlhonour;
	public Double getNewPrice() {
		return newPrice;
	}
	public void setNewPrice(Double newPrice) {
		this.newPrice = newPrice;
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
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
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
	public Long getLastVolume() {
		return lastVolume;
	}
	public void setLastVolume(Long lastVolume) {
		this.lastVolume = lastVolume;
	}
	public Double getMoney() {
		return money;
	}
	public void setMoney(Double money) {
		this.money = money;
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
	public Double getNewprice() {
		return newprice;
	}
	public void setNewprice(Double newprice) {
		this.newprice = newprice;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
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
	public String getSpecName() {
		return specName;
	}
	public void setSpecName(String specName) {
		this.specName = specName;
	}
	public Long getProdid() {
		return prodid;
	}
	public void setProdid(Long prodid) {
		this.prodid = prodid;
	}
	
	
	
	
	//概况
	private String gkcomment;
	private String gkname;
	private int starlevel;
	private String gkheadurl;

	/**
	 * zan, buzan and renqi are longs that start at 0. Nothing here increments them; callers store
	 * whatever totals they have.
	 */
	private long zan;//点赞
	private long buzan;//不赞成
	private long renqi;
	
	public long getTcdid() {
		return tcdid;
	}
	public void setTcdid(long tcdid) {
		this.tcdid = tcdid;
	}
	private long tcdid;//团长id

	//团长地址
	private String tcdaddress;

    //团长电话
	private String ownermobile;
	
	/**
	 * tcshengid, tcshiid and tcxianid are ints, while fwshengid, fwshiid and fwxianid are longs.
	 * Putting a long into one of these ints needs a cast that drops the high bits. For example,
	 * (int) 3000000000L gives -1294967296.
	 */
	private int tcshengid;
	private int tcshiid;
	private int tcxianid;
	
	private String tcshengname;
	private String tcshiname;
	private String tcxianname;
	
	//保存团长用户
	private long userid;	
	private String tcdname;
	
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	//修改标记
	private long updown;
	public long getUpdown() {
		return updown;
	}
	public void setUpdown(long updown) {
		this.updown = updown;
	}
	//虚拟产品规格
	private String guige;
	public String getGuige() {
		return guige;
	}
	public void setGuige(String guige) {
		this.guige = guige;
	}
	//范围省份
	private String       fwshengname;

	/**
	 * These four long range values have no ordering or relation enforced among them. Each reads 0
	 * until its own setter is called.
	 */
	private long     quoguorange;
		private long  shengrange;
		private long  shirange;
		private long  xianrange;
   
	
	
	
	
	
	//下面是范围商家的区域信息
	private long        fwxianid;
	private String      fwxianname;
	private String      fwshiname;
	
	private String erurl;//二维码
	public String getErurl() {
		return erurl;
	}
	public void setErurl(String erurl) {
		this.erurl = erurl;
	}

	//地推经理手机号
	private String dtjlmobile;
	
	private String sjdpxurl;
	private String tcdxurl;
	private String tcdurl;
	
	
	
	/**
	 * A plain int flag with no range check. Unset, it reads 0.
	 */
	private int islike;

	//'负责人名字'
	private String  faren;
	public String getFaren() {
		return faren;
	}
	public void setFaren(String faren) {
		this.faren = faren;
	}
	//判断店铺是否还有权限使用(0,可用,1,到期 ,2在提交审核期)
    private int lzstate;
    private int lzstated;
	public int getLzstated() {
		return lzstated;
	}
	public void setLzstated(int lzstated) {
		this.lzstated = lzstated;
	}
	private int isread;//判断在她线的提现记录是否可以删
	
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
	/**
	 * The codes in the note are not enforced, so any int is stored as given.
	 */
	private int lbstate;//判断美团点是否认证(0,未认证,1,认证,2审核中))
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
	/**
	 * Defaults to 0 on a new bean, which is the case the note describes, until setMenustate is
	 * called.
	 */
	private int menustate;//0表示不能添加菜谱
    private int shstate;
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
	/**
	 * These two doubles are separate from latitude and longitude above. Both pairs default to 0.0.
	 */
	private double xpoint;
	private double ypoint;
	 private String  address;//地址
	 /**
	  * Times in this class, such as addtime, createtime, begintime, endtime and time1 to time4,
	  * are plain Strings with no parsing or format check. Comparing them as Strings orders by
	  * characters, not by time: "10:00" sorts before "9:00".
	  */
	 private  String  addtime;//享+时间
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
	public long getOutnum() {
		return outnum;
	}
	public void setOutnum(long outnum) {
		this.outnum = outnum;
	}
	public long getOutnums() {
		return outnums;
	}
	public void setOutnums(long outnums) {
		this.outnums = outnums;
	}
	/**
	 * productname is separate from prodname above; each has its own accessors.
	 */
	private String productname;//名称
	 /**
	  * pvolume, nums, storenum, incomenum, outnum and outnums are independent longs. No method
	  * sums them or checks one against another, so a stock figure is whatever the caller last set.
	  */
	 private long pvolume; //库存
	 private long  nums; //采购
	 private long  storenum;//商品库存
	 private long  incomenum;//三级供应商进货数量
	 private long  outnum;//三级供应商出库数量
	 private long  outnums;//二级代理订单数
	 /**
	  * A double running total stored as given. Repeated floating-point additions done by callers
	  * can leave small rounding remainders in it.
	  */
	 private double cjtotal;//二级供应商，档期所有累计所有收益
	
	
	
	public double getCjtotal() {
		return cjtotal;
	}
	public void setCjtotal(double cjtotal) {
		this.cjtotal = cjtotal;
	}
	/**
	 * Any int can be stored; the three listed codes are not checked, and an unset bean reads 0.
	 */
	private int       ordertype;//0块钱免费订桌，1套餐，2在线代客户点餐
	public int getOrdertype() {
		return ordertype;
	}
	public void setOrdertype(int ordertype) {
		this.ordertype = ordertype;
	}
	/**
	 * orderId, recordId and tableid are separate longs. Setting one has no effect on the others.
	 */
	private long   orderId;//订单id
	private long   recordId;//桌子id
	/**
	 * These int flags default to 0, which for bstate, favour and coupon is the first case in their
	 * notes. A bean that was never filled therefore looks usable and without offers.
	 */
	private int     guoqi;  //过期标记
	private int     soldout;//无货标记
	private int    bstate; //超出配送距离标记(0可用，1不可用)
	private int     favour;//活动优惠标记(0,无，1，有)
	private int     coupon;//优惠券标记(0，无，1，有)
	private int     bool;  //不支持退款
	
	/**
	 * mz, mianzhi and facevalue are three independent doubles. Setting one of them leaves the
	 * other two at 0.0.
	 */
	private double mz;      // 这里可能是面值
	private double sjje;//实际价格
	private double vipprice;//vip价格
	/**
	 * tableno is an int, separate from the long tableid and recordId fields.
	 */
	private int    tableno;    //桌子数量
	private long   basecouid;//积分商城的优惠券兑换id
	private double mianzhi;//享+优惠券面值
	private double facevalue;//面值
	private double  actualvalue;//支付金额
	private String begintime;//开始时间
	/**
	 * No check keeps remain within amount. For example, setRemain(5) after setAmount(3) is stored
	 * unchanged.
	 */
	private int    amount;  //可用数量
	private int  remain;//剩余数量
    private String  endtime;//过期时间
    //'服务员id'
    private long  waiterid;
    //'桌子id'
    private long   tableid;
    //'包间名称'
    private String roomname;
    //座位号
    private String   seatnum;
    //优惠价格
    private double disprice;
    /**
     * A primitive double that reads 0.0 when unset, unlike the boxed price fields, which read
     * null.
     */
    private double  psf;//配送费
    //所在的省份
    private String provincename;
	//'社会统一信用代码'
    private String  uscc;
    //发送消息专用相同字段
    private String content;
  
	
	
	



	public double getDisprice() {
		return disprice;
	}
	public void setDisprice(double disprice) {
		this.disprice = disprice;
	}
	/**
	 * xiaoliang is declared just below its accessors; the field position does not affect them.
	 */
	public long getXiaoliang() {
		return xiaoliang;
	}
	public void setXiaoliang(long xiaoliang) {
		this.xiaoliang = xiaoliang;
	}
	//'销量'
    private long  xiaoliang;
    
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	/**
	 * fwshengid and fwshiid are longs, unlike the int shengid, shiid and xianid fields further
	 * down.
	 */
	private long fwshengid;
    
	public long getFwshiid() {
		return fwshiid;
	}
	public void setFwshiid(long fwshiid) {
		this.fwshiid = fwshiid;
	}
	private long fwshiid;//被赋予的范围id
    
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
	/**
	 * shengid, shiid and xianid are ints distinct from both the tc and fw id groups. Each group is
	 * set on its own.
	 */
	public int getShengid() {
		return shengid;
	}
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
	private int shengid;
	private int shiid;
	private int xianid;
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
	
	/**
	 * Stored as given. A null here stays null, and getTownname returns it without substitution.
	 */
	private String townname;//乡镇名称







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
	/**
	 * Held as a long, with nothing restricting its range.
	 */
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
	




	
	private String   sjdpurl; 
	private String   jmdname;
	private String   brandname;
	/**
	 * time1 to time4 are four unrelated Strings. No method orders them or checks that one precedes
	 * another.
	 */
	private String   time1;

	private String   time2;

	private String   time3;
	private String   time4;
	/**
	 * Paths and their date Strings are stored separately. Setting xkzhengurl does not touch
	 * xkzdate, and setting yyzzurl does not touch yyzzdate.
	 */
	private String   xkzhengurl;//许可证
	private String   yyzzurl;//营业执照
	private String   xkzdate;
	private String   yyzzdate;
	private String   honorurl;
	
	//颜色
	
	private long color;

	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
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
	/**
	 * setBasecouid sits further down, after the table and room accessors. The pair still reads and
	 * writes the same basecouid field.
	 */
	public long getBasecouid() {
		return basecouid;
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

	/**
	 * Pairs with getBasecouid above.
	 */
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
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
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

	
	/**
	 * Like the other int flags, guoqi and soldout read 0 on a new bean.
	 */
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
	/**
	 * The getter name ends in a capital D, so the JavaBeans property is orderId. It is separate
	 * from any order number held in other fields.
	 */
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
	//昵称
	private String nicheng;
	//评论
	private String comm;
	//头像
	private String headurl;
	/**
	 * dzmobile is a fourth phone-like String, alongside mobile, MOBILE and sjmobile. Each is
	 * stored independently.
	 */
	private String dzmobile;
	public int getRangenum() {
		return rangenum;
	}
	public void setRangenum(int rangenum) {
		this.rangenum = rangenum;
	}
	/**
	 * An int that defaults to 0, with no range enforced.
	 */
	private int rangenum;
	/**
	 * Held as a long starting at 0. Callers supply the count; nothing here tallies the nicheng,
	 * comm and headurl values.
	 */
	private long commentQuantity;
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
	//吸引流量二维码
	private String msurl;
	public String getAdurl() {
		return adurl;
	}
	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}
  // 营销话术
	private String adurl;

}
