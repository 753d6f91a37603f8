/*
 * Carries the values for a completed group-buy order: amounts, counts, times and text, each set
 * one at a time and read back through a matching getter. It has no base class, is not serializable
 * and holds no logic. Times are kept as strings, so no parsing or format check happens here.
 */
package com.solnerio.app.bean;

/*
 * 团购成功页面的数据
 */
public class GroudBuyOrderSuccess {
  private String name; //会员名称
  /**
   * createtime and endyhtime are plain strings, so any text is accepted, including an empty one.
   * Comparing two of these times means parsing them outside this class.
   */
  private String createtime; //创建时间
  private double orderprice;//总金额
  private double cardprice; //广告费
  private int nums; //个数
  private String cardaddress; //团购地址
  /**
   * jiesuan and isshift accept any int. This class defines no allowed values, so the meaning of
   * each code is fixed by the code that sets and reads it.
   */
  private int jiesuan; //是否结算
  /**
   * pinpai, zhekou and guige are public, so writing one directly has the same effect as calling
   * its setter. The other fourteen fields can be reached only through their accessors.
   */
  public String pinpai; //品牌
  private String endyhtime; //结束时间
  private int isshift; //转账的模型
  private double hongbao; //团购红包
  private String validated;//已验证码
  private double price;//商品原价
  private double activityMoney; //活动（档序）金额
  public double zhekou; //商品折扣
  public String guige; //规格
  /**
   * believertime holds an int count that starts at 0, like nums. Nothing here checks one against
   * the other.
   */
  private int believertime; //已成功的数量


  public String getEndyhtime() {
    return endyhtime;
  }

  public void setEndyhtime(String endyhtime) {
    this.endyhtime = endyhtime;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getCreatetime() {
    return createtime;
  }

  public void setCreatetime(String createtime) {
    this.createtime = createtime;
  }

  public double getZhekou() {
    return zhekou;
  }

  public void setZhekou(double zhekou) {
    this.zhekou = zhekou;
  }

  public String getPinpai() {
    return pinpai;
  }

  public void setPinpai(String pinpai) {
    this.pinpai = pinpai;
  }

  public String getGuige() {
    return guige;
  }

  public void setGuige(String guige) {
    this.guige = guige;
  }

  public double getOrderprice() {
    return orderprice;
  }

  public void setOrderprice(double orderprice) {
    this.orderprice = orderprice;
  }

  public double getCardprice() {
    return cardprice;
  }

  public void setCardprice(double cardprice) {
    this.cardprice = cardprice;
  }

  public int getNums() {
    return nums;
  }

  public void setNums(int nums) {
    this.nums = nums;
  }

  public int getJiesuan() {
    return jiesuan;
  }

  public void setJiesuan(int jiesuan) {
    this.jiesuan = jiesuan;
  }

  public int getBelievertime() {
    return believertime;
  }

  public void setBelievertime(int believertime) {
    this.believertime = believertime;
  }

  public int getIsshift() {
    return isshift;
  }

  public void setIsshift(int isshift) {
    this.isshift = isshift;
  }

  public String getValidated() {
    return validated;
  }

  public void setValidated(String validated) {
    this.validated = validated;
  }

  public double getActivityMoney() {
    return activityMoney;
  }

  public void setActivityMoney(double activityMoney) {
    this.activityMoney = activityMoney;
  }

  public double getHongbao() {
    return hongbao;
  }

  public void setHongbao(double hongbao) {
    this.hongbao = hongbao;
  }

  public String getCardaddress() {
    return cardaddress;
  }

  public void setCardaddress(String cardaddress) {
    this.cardaddress = cardaddress;
  }

  /**
   * As with every accessor here, price is returned exactly as stored. No discount from zhekou is
   * applied to it.
   */
  public double getPrice() {
    return price;
  }

  public void setPrice(double price) {
    this.price = price;
  }
}
