/*
 * Read-only ledger entry with an id, an order number, a name, a note, a type id, a state and a
 * mark. It also has a transaction time kept as text and three amounts: flowmoney, beformoney and
 * aftermoney.
 */
package com.solnerio.app.bean;

public class LizhangFund {
	private int mark;
	private double flowmoney;
	private String note;
	private int state;
	private String jiaoyitime;
	private long id;
	private String name;
	private String ordernumber;
	private String validated;
	private int typeid;
	/**
	 * The before and after balances are stored separately. Nothing here checks that aftermoney
	 * equals beformoney plus or minus flowmoney.
	 */
	private double beformoney;
	private double aftermoney;

	public int getMark() {
		return mark;
	}

	public double getFlowmoney() {
		return flowmoney;
	}

	public String getNote() {
		return note;
	}

	public int getState() {
		return state;
	}

	public String getJiaoyitime() {
		return jiaoyitime;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getOrdernumber() {
		return ordernumber;
	}

	public String getValidated() {
		return validated;
	}

	public int getTypeid() {
		return typeid;
	}

	public double getBeformoney() {
		return beformoney;
	}

	public double getAftermoney() {
		return aftermoney;
	}
}
