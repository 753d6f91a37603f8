/*
 * Carries one record of prices, a discount, image and link strings, product and token ids, and
 * several int and double counters. Every getter returns its field as last set, and no member
 * validates, converts or derives a value. The boxed fields (the Double prices, productid and dist)
 * read as null until set, while the primitive ones read as 0 or 0.0.
 */
package com.solnerio.app.bean;

public class HuiyuanJimaiBean {
	private int id;
	/**
	 * Boxed, so getCuxiaoprice returns null until set. Unboxing that null into a double throws
	 * NullPointerException, and the same holds for zhekou, price and newprice.
	 */
	private Double cuxiaoprice;//促销
	private String imgurl;
	private String name;
	private String reduceurl;//减价url
	private Double zhekou;//折扣
	private Double price;//原价格
	/**
	 * productid and dist are Long and start null, whereas volume and tokenid are primitive long
	 * and start at 0.
	 */
	private Long productid;
	private Long dist;
	private long volume;
	private double money;
	private Double newprice;
	/**
	 * descrip and desption are separate fields with their own accessors, so setting one leaves the
	 * other unchanged.
	 */
	private int descrip;
	private int desption;
	private int recommend;
	private int ucdistance;
	private int mark;
	private long tokenid;
	/**
	 * Primitive double, so unlike the Double price fields it can never be null and reads 0.0
	 * before any set.
	 */
	private double chlhonour;

	public long getTokenid() {
		return tokenid;
	}

	public void setTokenid(long tokenid) {
		this.tokenid = tokenid;
	}

	public int getMark() {
		return mark;
	}

	public void setMark(int mark) {
		this.mark = mark;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Double getCuxiaoprice() {
		return cuxiaoprice;
	}

	public void setCuxiaoprice(Double cuxiaoprice) {
		this.cuxiaoprice = cuxiaoprice;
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

	public String getReduceurl() {
		return reduceurl;
	}

	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}

	public Double getZhekou() {
		return zhekou;
	}

	public void setZhekou(Double zhekou) {
		this.zhekou = zhekou;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Long getProductid() {
		return productid;
	}

	public void setProductid(Long productid) {
		this.productid = productid;
	}

	public Long getDist() {
		return dist;
	}

	public void setDist(Long dist) {
		this.dist = dist;
	}

	public long getVolume() {
		return volume;
	}

	public void setVolume(long volume) {
		this.volume = volume;
	}

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public Double getNewprice() {
		return newprice;
	}

	public void setNewprice(Double newprice) {
		this.newprice = newprice;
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

	public double getChlhonour() {
		return chlhonour;
	}

	public void setChlhonour(double chlhonour) {
		this.chlhonour = chlhonour;
	}
}
