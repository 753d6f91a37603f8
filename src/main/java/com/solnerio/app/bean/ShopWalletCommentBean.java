/*
 * Read-only wallet record with ids for the entry, the order and the card, five timestamps kept as
 * strings, and four amounts: orderprice, flowMoney, caigouprice and sumMoney.
 */
package com.solnerio.app.bean;

public class ShopWalletCommentBean {
	private String jiaoyiTime;
	private String opertime;
	private double orderprice;
	private long id;
	private String createTime;
	/**
	 * The amounts are stored as given; nothing here derives sumMoney or flowMoney from the prices.
	 */
	private double flowMoney;
	private String intime;
	private double caigouprice;
	private double sumMoney;
	private long orderId;
	private long cardId;

	public String getJiaoyiTime() {
		return jiaoyiTime;
	}

	public String getOpertime() {
		return opertime;
	}

	public double getOrderprice() {
		return orderprice;
	}

	public long getId() {
		return id;
	}

	public String getCreateTime() {
		return createTime;
	}

	public double getFlowMoney() {
		return flowMoney;
	}

	public String getIntime() {
		return intime;
	}

	public double getCaigouprice() {
		return caigouprice;
	}

	public double getSumMoney() {
		return sumMoney;
	}

	public long getOrderId() {
		return orderId;
	}

	public long getCardId() {
		return cardId;
	}
}
