/*
 * Serializable bill or order record with many fields. It holds state, type, flag, mark and pay
 * type codes, several money amounts, contact and booking details, and times as text. textDrable is
 * the only field a caller can set.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class ShopBillBean implements Serializable {
	/**
	 * Java serialization checks this value when it reads an object back, so changing it makes
	 * earlier serialized copies fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private int state;
	private int type;
	/**
	 * flowmoney, total, totalmoney, paymoney, jifen, tradefee, currenttotal, amount and
	 * updateamount are stored separately. Nothing here checks that any of them add up, so display
	 * code must pick the value it needs.
	 */
	private double flowmoney;
	private String createtime;
	private String note;
	private String name;
	private int flag;
	private long id;
	private double total;
	private double totalmoney;
	private double paymoney;
	private String reduisurl;
	private double jifen;
	private int personnum;
	private String mobile;
	private String remark;
	private long whid;
	private double tradefee;
	private String booktime;
	private String username;
	private String phone;
	private int wpaytype;
	private String jiaoyitime;
	private int mark;
	private String textDrable;
	private double currenttotal;
	private double amount;
	private double updateamount;
	private String luckinfo;
	private String address;
	/**
	 * ordernums, createtime, booktime and jiaoyitime are all strings, so any ordering or date
	 * arithmetic on them needs parsing first.
	 */
	private long fdid;
	private String ordernums;

	public int getState() {
		return state;
	}

	public int getType() {
		return type;
	}

	public double getFlowmoney() {
		return flowmoney;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getNote() {
		return note;
	}

	public String getName() {
		return name;
	}

	public int getFlag() {
		return flag;
	}

	public long getId() {
		return id;
	}

	public double getTotal() {
		return total;
	}

	public double getTotalmoney() {
		return totalmoney;
	}

	public double getPaymoney() {
		return paymoney;
	}

	public String getReduisurl() {
		return reduisurl;
	}

	public double getJifen() {
		return jifen;
	}

	public int getPersonnum() {
		return personnum;
	}

	public String getMobile() {
		return mobile;
	}

	public String getRemark() {
		return remark;
	}

	public long getWhid() {
		return whid;
	}

	public double getTradefee() {
		return tradefee;
	}

	public String getBooktime() {
		return booktime;
	}

	public String getUsername() {
		return username;
	}

	public String getPhone() {
		return phone;
	}

	public int getWpaytype() {
		return wpaytype;
	}

	public String getJiaoyitime() {
		return jiaoyitime;
	}

	public int getMark() {
		return mark;
	}

	public String getTextDrable() {
		return textDrable;
	}

	/**
	 * Overwrites textDrable only and touches no other field, so the object can be annotated after
	 * it is filled.
	 */
	public void setTextDrable(String textDrable) {
		this.textDrable = textDrable;
	}

	public double getCurrenttotal() {
		return currenttotal;
	}

	public double getAmount() {
		return amount;
	}

	public double getUpdateamount() {
		return updateamount;
	}

	public String getLuckinfo() {
		return luckinfo;
	}

	public String getAddress() {
		return address;
	}

	public long getFdid() {
		return fdid;
	}

	public String getOrdernums() {
		return ordernums;
	}
}
