/*
 * Holds one settlement row: card and product names, two time strings, a cpMoney amount, a unit
 * price, a long count and an int type code. Accessors only store and return values. No member
 * computes cpMoney from price and nums, so each is set on its own.
 */
package com.solnerio.app.bean;

public class JieSuanBean {
	private String cardName;
	private String createtime;
	private String prodName;
	private double cpMoney;
	private long nums;
	private int typeid;
    private double price;
    /**
     * opertime and createtime are separate strings, so setting one does not touch the other.
     */
    private String opertime;

    public String getOpertime() {
        return opertime;
    }

    public void setOpertime(String opertime) {
        this.opertime = opertime;
    }

    public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getProdName() {
		return prodName;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	public double getCpMoney() {
		return cpMoney;
	}
	public void setCpMoney(double cpMoney) {
		this.cpMoney = cpMoney;
	}
	public long getNums() {
		return nums;
	}
	public void setNums(long nums) {
		this.nums = nums;
	}
	public int getTypeid() {
		return typeid;
	}
	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
