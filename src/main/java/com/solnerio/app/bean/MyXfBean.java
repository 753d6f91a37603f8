/*
 * Holds one record's values as plain mutable fields, each read and written through a getter and
 * setter pair that does no validation, conversion or calculation, so the order of setter calls has
 * no effect on the final state. Each setter assigns only its own field: changing orderprice,
 * orderallprice, price or money leaves every other field as it was. Most numeric money fields are
 * primitive double while their accessors use boxed Double, whereas zhekou, id, isyouhui and oid
 * are declared as boxed types and so start out null. Fields without a modifier are package-visible
 * and cardaddress is public, so code can change them without going through the setters.
 */
package com.solnerio.app.bean;

public class MyXfBean {

	private String name;
	private int iscomment;

	private int state;

	String createtime;
	private int typeid;

	private String imgurl;
	private long orderId;

	private long prodid1;
	/**
	 * Package-private and primitive, so it reads 0.0 until set; two setters write it, one taking a
	 * primitive double and one a boxed Double.
	 */
	double cuxiaoPrice;
	private double price;
	/**
	 * Public as well as wrapped by getCardaddress and setCardaddress, so a direct assignment from
	 * any class and the setter change the same storage.
	 */
	public String cardaddress;

	/**
	 * Reads receivename, which is declared further down; Java resolves fields across the whole
	 * class, so declaration order does not matter to accessors.
	 */
	public String getReceivename() {
		return receivename;
	}

	public void setReceivename(String receivename) {
		this.receivename = receivename;
	}

	String jobstarttime;
	String jobendtime;
	String address;
	/**
	 * Coordinates are primitive doubles, so an unset one reads as 0.0 and cannot be told apart
	 * from a stored zero; the same holds for lzxpoint, lzypoint, hxpoint and hypoint.
	 */
	double xpoint;
	double ypoint;
	String validated;
	String yuyuetime;
	String jiesuantime;
	/**
	 * int fields such as this one are stored exactly as given with no range check, and read as 0
	 * until set.
	 */
	int jiesuanfangshi;
	int honour;
	String complaintime;
	int complainresult;
	private int nums;
	private String refusereason;
	private int returnable;
	private double splitmoney1;
	private double splitmoney2;
	String lzname;
	String lzaddr;
	String lzmobile;
	double lzxpoint;
	double lzypoint;
	public String getCardaddress() {
		return cardaddress;
	}

	public void setCardaddress(String cardaddress) {
		this.cardaddress = cardaddress;
	}

	int isshift;
	private long lzqianyueid;
	private String contentevidence;
	private String contentnote;

	public int getIsshift() {
		return isshift;
	}

	public void setIsshift(int isshift) {
		this.isshift = isshift;
	}


	public String getLzname() {
		return lzname;
	}

	public void setLzname(String lzname) {
		this.lzname = lzname;
	}

	public String getLzaddr() {
		return lzaddr;
	}

	public void setLzaddr(String lzaddr) {
		this.lzaddr = lzaddr;
	}

	public String getLzmobile() {
		return lzmobile;
	}

	public void setLzmobile(String lzmobile) {
		this.lzmobile = lzmobile;
	}

	public double getLzxpoint() {
		return lzxpoint;
	}

	public void setLzxpoint(double lzxpoint) {
		this.lzxpoint = lzxpoint;
	}

	public double getLzypoint() {
		return lzypoint;
	}

	public void setLzypoint(double lzypoint) {
		this.lzypoint = lzypoint;
	}
	/**
	 * believertime is an int while believertimeto is a String; the two are set separately and
	 * nothing here converts one into the other.
	 */
	int believertime;
	double money;

	/**
	 * Boxes the primitive mendianprice, so the result is never null; an unset field comes back as
	 * 0.0.
	 */
	public Double getMendianprice() {
		return mendianprice;
	}

	/**
	 * Unboxes into a primitive field, so a null argument throws NullPointerException before the
	 * assignment and leaves the old value in place.
	 */
	public void setMendianprice(Double mendianprice) {
		this.mendianprice = mendianprice;
	}

	public Double getSocoupmoney() {
		return socoupmoney;
	}

	public void setSocoupmoney(Double socoupmoney) {
		this.socoupmoney = socoupmoney;
	}

	String tousutime;
	int comtype;
	double mendianprice;
	double socoupmoney;
    private String receivename;
	private String receivemobile;
	private int tousumar;



	public String getReceivemobile() {
		return receivemobile;
	}

	public void setReceivemobile(String receivemobile) {
		this.receivemobile = receivemobile;
	}

	/**
	 * orderallprice is stored independently of orderprice and price; no code here sums them or
	 * checks them against each other.
	 */
	public double getOrderallprice() {
		return orderallprice;
	}

	public void setOrderallprice(double orderallprice) {
		this.orderallprice = orderallprice;
	}
	double orderallprice;

	public String getSudicode() {
		return sudicode;
	}

	public void setSudicode(String sudicode) {
		this.sudicode = sudicode;
	}



	public double getHxpoint() {
		return hxpoint;
	}

	public void setHxpoint(double hxpoint) {
		this.hxpoint = hxpoint;
	}

	public double getHypoint() {
		return hypoint;
	}

	public void setHypoint(double hypoint) {
		this.hypoint = hypoint;
	}

	double hypoint;
	double hxpoint;
	private String sudicode;
	public String getRefusereason() {
		return refusereason;
	}

	public void setRefusereason(String refusereason) {
		this.refusereason = refusereason;
	}

	public int getTousumar() {
		return tousumar;
	}

	public void setTousumar(int tousumar) {
		this.tousumar = tousumar;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public double getHongbao() {
		return hongbao;
	}

	public void setHongbao(double hongbao) {
		this.hongbao = hongbao;
	}

	private String endtime;
	private double hongbao;
	private long tokenid;
	private double orderprice;
	public double getOrderprice() {
		return orderprice;
	}

	public void setOrderprice(double orderprice) {
		this.orderprice = orderprice;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile1() {
		return mobile1;
	}

	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	private String mobile;
	private String mobile1;

	public String getStrDate() {
		return strDate;
	}

	public void setStrDate(String strDate) {
		this.strDate = strDate;
	}

	private String strDate;

	public long getTokenid() {
		return tokenid;
	}

	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}

	public String getQianyuename() {
		return qianyuename;
	}

	public long getQianyueid() {
		return qianyueid;
	}

	public void setQianyueid(long qianyueid) {
		this.qianyueid = qianyueid;
	}

	public void setQianyuename(String qianyuename) {
		this.qianyuename = qianyuename;
	}

	private  long qianyueid;
	private String qianyuename;

	public int getReturnable() {
		return returnable;
	}

	public void setReturnable(int returnable) {
		this.returnable = returnable;
	}

	public String getDownstarttime() {
		return downstarttime;
	}

	public void setDownstarttime(String downstarttime) {
		this.downstarttime = downstarttime;
	}

	public String getJobsxiatime() {
		return jobsxiatime;
	}

	public void setJobsxiatime(String jobsxiatime) {
		this.jobsxiatime = jobsxiatime;
	}

	String downstarttime;
	String jobsxiatime;
	/**
	 * Read through isSelected, the JavaBeans form for a boolean getter, rather than getSelected;
	 * it starts false until setSelected changes it.
	 */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTousutime() {
		return tousutime;
	}

	public void setTousutime(String tousutime) {
		this.tousutime = tousutime;
	}

	public int getComtype() {
		return comtype;
	}

	public void setComtype(int comtype) {
		this.comtype = comtype;
	}

	public String getBelievertimeto() {
		return believertimeto;
	}

	public void setBelievertimeto(String believertimeto) {
		this.believertimeto = believertimeto;
	}

	String believertimeto;

	public String getJobstarttime() {
		return jobstarttime;
	}

	public void setJobstarttime(String jobstarttime) {
		this.jobstarttime = jobstarttime;
	}

	public String getJobendtime() {
		return jobendtime;
	}

	public void setJobendtime(String jobendtime) {
		this.jobendtime = jobendtime;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	public String getValidated() {
		return validated;
	}

	public void setValidated(String validated) {
		this.validated = validated;
	}

	public String getYuyuetime() {
		return yuyuetime;
	}

	public void setYuyuetime(String yuyuetime) {
		this.yuyuetime = yuyuetime;
	}

	public String getJiesuantime() {
		return jiesuantime;
	}

	public void setJiesuantime(String jiesuantime) {
		this.jiesuantime = jiesuantime;
	}

	public int getJiesuanfangshi() {
		return jiesuanfangshi;
	}

	public void setJiesuanfangshi(int jiesuanfangshi) {
		this.jiesuanfangshi = jiesuanfangshi;
	}

	public int getHonour() {
		return honour;
	}

	public void setHonour(int honour) {
		this.honour = honour;
	}

	public String getComplaintime() {
		return complaintime;
	}

	public void setComplaintime(String complaintime) {
		this.complaintime = complaintime;
	}

	public int getComplainresult() {
		return complainresult;
	}

	public void setComplainresult(int complainresult) {
		this.complainresult = complainresult;
	}

	public int getNums() {
		return nums;
	}

	public void setNums(int nums) {
		this.nums = nums;
	}

	public int getBelievertime() {
		return believertime;
	}

	public void setBelievertime(int believertime) {
		this.believertime = believertime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public int getIscomment() {
		return iscomment;
	}

	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public long getOrderId() {
		return orderId;
	}

	public void setOrderId(long orderId) {
		this.orderId = orderId;
	}

	public long getProdid1() {
		return prodid1;
	}

	public void setProdid1(long prodid1) {
		this.prodid1 = prodid1;
	}

	/**
	 * Overloaded with the Double version below: a primitive argument such as 3.5 binds here with
	 * no boxing, while a null literal can only bind to the Double overload.
	 */
	public void setCuxiaoPrice(double cuxiaoPrice) {
		this.cuxiaoPrice = cuxiaoPrice;
	}

	public Double getCuxiaoPrice() {
		return cuxiaoPrice;
	}

	/**
	 * Reached for Double arguments and for null; with null, unboxing throws NullPointerException,
	 * so setCuxiaoPrice(null) fails instead of clearing the value.
	 */
	public void setCuxiaoPrice(Double cuxiaoPrice) {
		this.cuxiaoPrice = cuxiaoPrice;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getSplitmoney1() {
		return splitmoney1;
	}

	public void setSplitmoney1(Double splitmoney1) {
		this.splitmoney1 = splitmoney1;
	}

	public Double getSplitmoney2() {
		return splitmoney2;
	}

	public void setSplitmoney2(Double splitmoney2) {
		this.splitmoney2 = splitmoney2;
	}


	/**
	 * Declared as a boxed Double, unlike the other money fields, so it starts null and getZhekou
	 * can return null; a caller that unboxes the result into a double must check for null first.
	 */
	Double zhekou;

	public Double getZhekou() {
		return zhekou;
	}

	public void setZhekou(Double zhekou) {
		this.zhekou = zhekou;
	}

	public Double getMoney() {
		return money;
	}

	/**
	 * For example, setMoney(12.5) boxes the literal, unboxes it into the primitive field and
	 * stores 12.5, while setMoney(null) throws NullPointerException.
	 */
	public void setMoney(Double money) {
		this.money = money;
	}

	public Double getCardprice() {
		return cardprice;
	}

	public void setCardprice(Double cardprice) {
		this.cardprice = cardprice;
	}

	private double cardprice;

	/**
	 * Returns the boxed Long as stored, which is null until setId is called; assigning the result
	 * to a long without a null check throws NullPointerException.
	 */
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	Long id;

	double cpmoney;

	public Double getCpmoney() {
		return cpmoney;
	}

	public void setCpmoney(Double cpmoney) {
		this.cpmoney = cpmoney;
	}

	/**
	 * Also a boxed Long that defaults to null, so getIsyouhui returns null until it is set.
	 */
	public Long getIsyouhui() {
		return isyouhui;
	}

	public void setIsyouhui(Long isyouhui) {
		this.isyouhui = isyouhui;
	}

	Long isyouhui;
	double newprice;

	public Double getNewprice() {
		return newprice;
	}

	public void setNewprice(Double newprice) {
		this.newprice = newprice;
	}

	/**
	 * oid is a nullable Long and orderId a primitive long that defaults to 0; the two are separate
	 * fields, and no code here copies one into the other.
	 */
	public Long getOid() {
		return oid;
	}

	public void setOid(Long oid) {
		this.oid = oid;
	}

	Long oid;

}
