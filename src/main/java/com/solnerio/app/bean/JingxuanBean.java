/*
 * Holds one product listing entry that combines product, price, stock, brand and token data with
 * contact and image strings and several int counters. Several values appear twice under names that
 * differ only in case or type. Each such pair is two independent fields, so a value must be read
 * through the same accessor it was written with. All accessors simply store or return their field.
 */
package com.solnerio.app.bean;

public class JingxuanBean {

	/**
	 * productid is a primitive long starting at 0, while productId below is a Long starting at
	 * null. setProductid and setProductId write different fields.
	 */
	private long productid;
	private int movestock;
	private double cardprice;
	/**
	 * Primitive int here, unlike the long volume in the other beans and the Long lastVolume below.
	 */
	private int volume;

	private double chlhonour;
	private String reduceurl;
	private long funcid;
	/**
	 * Boxed, so getNewPrice returns null until set. The same holds for cuxiaoPrice, zheKou, price
	 * and money, and unboxing any of them while null throws NullPointerException.
	 */
	private Double newPrice;
	private long tokenid;

	/**
	 * Under JavaBeans naming these upper-case fields give the property names MOBILE and NAME,
	 * because a name starting with two capitals is not decapitalized. NAME is separate from the
	 * lower-case name field.
	 */
	private String MOBILE;
	private String NAME;
	private int mark;
	/**
	 * The accessors gettExpertinformationid and settExpertinformationid keep the field's leading
	 * lowercase t before the capital E.
	 */
	private String tExpertinformationid;
	private String imgurl;

	private String name;
	private int id;
	private Double cuxiaoPrice;//促销
	private int descrip;
	private int recommend;
	private Double zheKou;//折扣
	private Double price;//原价格
	private Long dist;
	private Double money;
	private int desption;
	private int ucdistance;
	/**
	 * Long and null until set, so it does not default to volume or to 0.
	 */
	private Long lastVolume;
	private Long productId;
	/**
	 * Primitive long, so an unset brand id reads 0 rather than null.
	 */
	private long brandId;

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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

}
