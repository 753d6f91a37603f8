/*
 * Carries per-status order counts, such as unpaid, awaiting shipment, awaiting receipt, awaiting
 * comment, returns and complaints, as int fields with plain getters and setters. Nothing here
 * computes or checks them, so each count stays 0 until it is set.
 */
package com.solnerio.app.bean;

public class OrderCountBean {// 订单状态数量封装类
	// 未付款的数量
	private int countOrderChlDaiJieDan;
	/**
	 * The count of returned orders; like the others it is stored as an int, and negative values
	 * are not rejected.
	 */
	private int countreturn;
	//待发货的订单数量
	private  int countOrderChlYue;
	//代收货的订单数量
	private int countOrderLoseHonor;
	//待评论的数量
	private int countorderFinish;
	//投诉的订单数量
	private int touSucount;

	public int getCountOrderChlDaiJieDan() {
		return countOrderChlDaiJieDan;
	}

	public void setCountOrderChlDaiJieDan(int countOrderChlDaiJieDan) {
		this.countOrderChlDaiJieDan = countOrderChlDaiJieDan;
	}

	public int getCountreturn() {
		return countreturn;
	}

	public void setCountreturn(int countreturn) {
		this.countreturn = countreturn;
	}

	public int getCountOrderChlYue() {
		return countOrderChlYue;
	}

	public void setCountOrderChlYue(int countOrderChlYue) {
		this.countOrderChlYue = countOrderChlYue;
	}

	public int getCountOrderLoseHonor() {
		return countOrderLoseHonor;
	}

	public void setCountOrderLoseHonor(int countOrderLoseHonor) {
		this.countOrderLoseHonor = countOrderLoseHonor;
	}

	public int getCountorderFinish() {
		return countorderFinish;
	}

	public void setCountorderFinish(int countorderFinish) {
		this.countorderFinish = countorderFinish;
	}

	public int getTouSucount() {
		return touSucount;
	}

	public void setTouSucount(int touSucount) {
		this.touSucount = touSucount;
	}
}
