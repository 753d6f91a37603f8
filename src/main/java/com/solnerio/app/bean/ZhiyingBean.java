/*
 * Holds one product listing's values from the header table, plus address, chlhonour, an image link
 * and cuxiaoprice. Most ids and prices are boxed Long or Double, so they read null until set, and
 * a caller that assigns one to a primitive gets a NullPointerException. The fields are declared
 * after most of their accessors, which does not change how they behave.
 */
package com.solnerio.app.bean;

//expressprice	double		市场配送费
//cardprice	double		最低起送价
//descrip	int		优惠简介 =0： 一口价	=1： 折  =2： 返  =3： 送
//dist	Dist		距离
//lastvolume	Volume		月销量
//mark	int		好评率
//name	String		商品名称
//newprice	Double	null	优惠价
//price	Double		优惠前的价格
//prodid	Long		商品id
//productid	Long		门店id
//qianyueid	Long		限制地点 未选中板块时=0;选中板块时= 签约ID;选中小区时= 签约ID
//recommend	int		推荐标识 =1：推荐; =0： 不推荐;
//typeid	Long		一层级分类
//typeid2	Long		二层级分类
//typeid3	Long		三层级分类
public class ZhiyingBean {
	private String address;
    /**
     * A primitive double, so it reads 0.0 until set, unlike the boxed price fields.
     */
    private double chlhonour;
    
    public double getExpressprice() {
		return expressprice;
	}
	public void setExpressprice(double expressprice) {
		this.expressprice = expressprice;
	}
	public double getCardprice() {
		return cardprice;
	}
	public void setCardprice(double cardprice) {
		this.cardprice = cardprice;
	}
	public int getDescrip() {
		return descrip;
	}
	public void setDescrip(int descrip) {
		this.descrip = descrip;
	}
	/**
	 * Returns a boxed Long that is null until setDist is called.
	 */
	public Long getDist() {
		return dist;
	}
	public void setDist(Long dist) {
		this.dist = dist;
	}
	public Long getLastvolume() {
		return lastvolume;
	}
	public void setLastvolume(Long lastvolume) {
		this.lastvolume = lastvolume;
	}
	public int getMark() {
		return mark;
	}
	public void setMark(int mark) {
		this.mark = mark;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * newprice, price and cuxiaoprice are three separate fields; nothing here derives one from
	 * another.
	 */
	public Double getNewprice() {
		return newprice;
	}
	public void setNewprice(Double newprice) {
		this.newprice = newprice;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Long getProdid() {
		return prodid;
	}
	public void setProdid(Long prodid) {
		this.prodid = prodid;
	}
	public Long getProductid() {
		return productid;
	}
	public void setProductid(Long productid) {
		this.productid = productid;
	}
	public Long getQianyueid() {
		return qianyueid;
	}
	public void setQianyueid(Long qianyueid) {
		this.qianyueid = qianyueid;
	}
	public int getRecommend() {
		return recommend;
	}
	public void setRecommend(int recommend) {
		this.recommend = recommend;
	}
	public Long getTypeid() {
		return typeid;
	}
	public void setTypeid(Long typeid) {
		this.typeid = typeid;
	}
	public Long getTypeid2() {
		return typeid2;
	}
	public void setTypeid2(Long typeid2) {
		this.typeid2 = typeid2;
	}
	public Long getTypeid3() {
		return typeid3;
	}
	public void setTypeid3(Long typeid3) {
		this.typeid3 = typeid3;
	}
	/**
	 * expressprice and cardprice are public, so they can be read or changed directly as well as
	 * through their accessors.
	 */
	public double expressprice;
    public double cardprice;
    /**
     * descrip and recommend are raw ints; the code table in the header comment is not applied
     * anywhere in this class.
     */
    private int descrip;
    private Long dist;
    private Long lastvolume;
    private int mark;
    private String name;
    private Double newprice;
    private Double price;
    private Long prodid;
    private Long productid;
    private Long qianyueid;
    private int recommend;
    private Long typeid;
    private Long typeid2;
    private Long typeid3;
    private String imgurl;
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public double getChlhonour() {
		return chlhonour;
	}
	public void setChlhonour(double chlhonour) {
		this.chlhonour = chlhonour;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	/**
	 * Declared next to its own accessors rather than with the other fields; a boxed Double that is
	 * null until set.
	 */
	private Double cuxiaoprice;
	public Double getCuxiaoprice() {
		return cuxiaoprice;
	}
	public void setCuxiaoprice(Double cuxiaoprice) {
		this.cuxiaoprice = cuxiaoprice;
	}
}
