/*
 * Holds four amounts as boxed Double values with plain getter/setter pairs. Nothing here relates
 * or totals them, and each reads null until set, so unboxing an unset one into a double throws
 * NullPointerException.
 */
package com.solnerio.app.bean;

public class YingShouXianJinBean {

	private Double rollOut;
	private Double shouCard;
	private Double orderMoney;
	private Double weiMoney;
	public Double getRollOut() {
		return rollOut;
	}
	public void setRollOut(Double rollOut) {
		this.rollOut = rollOut;
	}
	public Double getShouCard() {
		return shouCard;
	}
	public void setShouCard(Double shouCard) {
		this.shouCard = shouCard;
	}
	public Double getOrderMoney() {
		return orderMoney;
	}
	public void setOrderMoney(Double orderMoney) {
		this.orderMoney = orderMoney;
	}
	public Double getWeiMoney() {
		return weiMoney;
	}
	public void setWeiMoney(Double weiMoney) {
		this.weiMoney = weiMoney;
	}
	

}
