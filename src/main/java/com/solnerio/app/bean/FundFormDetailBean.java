/*
 * Holds one set of fund amounts as twenty independent double fields, each with a getter and
 * setter. It has no constructor logic, no derived totals and no checks. A caller fills it through
 * the setters and reads values back through the getters. Any sum or balance built from these
 * amounts is worked out outside this class.
 */
package com.solnerio.app.bean;

/*
 *资金明细
 */
public class FundFormDetailBean {
	/**
	 * Every amount is a primitive, so a new instance reports 0.0 for all twenty until a setter
	 * runs. A zero read back therefore cannot tell an unset amount from a real zero.
	 */
	private double sharemoney;//分润卡
	private double nodepurchases;//不可提现额度
	private double freeMoney;//免费拓客获取总金额
	private double recommend;//推荐金额
	private double mandump;//慢单档返现
	private double bankmoney;//数字卡到账
	private double wxdbankmoney;//无卡逍客到账
	private double attornMoney;// 转让金额
	private double chuRewardMoney; // 储值多余满额返所赠现金
	private double dealMoney; // 成交金额
	private double doorplateMoney; // 卖出门牌返现
	/**
	 * drawMoney and drawTinueMoney are stored side by side with no link between them. Setting one
	 * never updates the other, so code moving an amount from one to the other must call both
	 * setters.
	 */
	private double drawMoney; // 提现金额
	private double drawTinueMoney; // 提现中金额
	private double noteMoney; // 拓客(砍价活动)返现
	/**
	 * orderSales and orderSalesShi are two separate values, and the bean offers no combined
	 * figure. A total of both must add the two getters.
	 */
	private double orderSales; // 提成 储值
	private double salesMoney; // 储值金额
	private double orderSalesShi; // 提成 拓客
	private double storeUpMoney; // 储值赠送金额
	private double storeUpOut; // 储值充入免单卡内金额
	private double weiMoney; // 消息奖励

	/**
	 * Getters return the stored field as is, with no rounding. A value set as 12.345 reads back as
	 * 12.345, so any two-decimal display is formatted by the caller.
	 */
	public double getSharemoney() {
		return sharemoney;
	}

	/**
	 * Setters accept any double, including negatives, NaN and infinity, and store it unchanged. No
	 * setter checks its input or touches another field.
	 */
	public void setSharemoney(double sharemoney) {
		this.sharemoney = sharemoney;
	}

	public double getNodepurchases() {
		return nodepurchases;
	}

	public void setNodepurchases(double nodepurchases) {
		this.nodepurchases = nodepurchases;
	}

	public double getFreeMoney() {
		return freeMoney;
	}

	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}

	public double getRecommend() {
		return recommend;
	}

	public void setRecommend(double recommend) {
		this.recommend = recommend;
	}

	public double getMandump() {
		return mandump;
	}

	public void setMandump(double mandump) {
		this.mandump = mandump;
	}

	public double getBankmoney() {
		return bankmoney;
	}

	public void setBankmoney(double bankmoney) {
		this.bankmoney = bankmoney;
	}

	public double getWxdbankmoney() {
		return wxdbankmoney;
	}

	public void setWxdbankmoney(double wxdbankmoney) {
		this.wxdbankmoney = wxdbankmoney;
	}

	public double getAttornMoney() {
		return attornMoney;
	}
	public void setAttornMoney(double attornMoney) {
		this.attornMoney = attornMoney;
	}
	public double getChuRewardMoney() {
		return chuRewardMoney;
	}
	public void setChuRewardMoney(double chuRewardMoney) {
		this.chuRewardMoney = chuRewardMoney;
	}
	public double getDealMoney() {
		return dealMoney;
	}
	public void setDealMoney(double dealMoney) {
		this.dealMoney = dealMoney;
	}
	public double getDoorplateMoney() {
		return doorplateMoney;
	}
	public void setDoorplateMoney(double doorplateMoney) {
		this.doorplateMoney = doorplateMoney;
	}
	public double getDrawMoney() {
		return drawMoney;
	}
	public void setDrawMoney(double drawMoney) {
		this.drawMoney = drawMoney;
	}
	public double getDrawTinueMoney() {
		return drawTinueMoney;
	}
	public void setDrawTinueMoney(double drawTinueMoney) {
		this.drawTinueMoney = drawTinueMoney;
	}
	public double getNoteMoney() {
		return noteMoney;
	}
	public void setNoteMoney(double noteMoney) {
		this.noteMoney = noteMoney;
	}
	public double getOrderSales() {
		return orderSales;
	}
	public void setOrderSales(double orderSales) {
		this.orderSales = orderSales;
	}

	public double getSalesMoney() {
		return salesMoney;
	}

	public void setSalesMoney(double salesMoney) {
		this.salesMoney = salesMoney;
	}

	public double getStoreUpMoney() {
		return storeUpMoney;
	}
	public void setStoreUpMoney(double storeUpMoney) {
		this.storeUpMoney = storeUpMoney;
	}
	public double getStoreUpOut() {
		return storeUpOut;
	}
	public void setStoreUpOut(double storeUpOut) {
		this.storeUpOut = storeUpOut;
	}
	public double getWeiMoney() {
		return weiMoney;
	}
	public void setWeiMoney(double weiMoney) {
		this.weiMoney = weiMoney;
	}

	/**
	 * The orderSalesShi accessors come last, out of field order, but work like all the others.
	 */
	public double getOrderSalesShi() {
		return orderSalesShi;
	}

	public void setOrderSalesShi(double orderSalesShi) {
		this.orderSalesShi = orderSalesShi;
	}
	
}
