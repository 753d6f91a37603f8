/*
 * Holds one card's detail record: card number and type name, id, a time string, an amount, two
 * node names, a note type and a state. Each member is a plain getter/setter pair with no mapping
 * or checks, so state and noteType come back as the raw ints that were stored.
 */
package com.solnerio.app.bean;

//{"cardNum":"1444147041296","cardTypeName":"vip会员卡","id":1,"intime":"2014-10-06 22:26:32","money":50,"nodeName":"注册会员卡","noteType":0,"state":4,"xnodeName":"仅限市场内"}

public class VipDetailBean {
	private String cardNum;
	private String cardTypeName;
	private int id;
	private String intime;
	/**
	 * An int, so only whole amounts fit; a fractional value must be converted before setMoney is
	 * called.
	 */
	private int money;
	private String nodeName;
	private int noteType;
	private int state;
	private String xnodeName;
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getCardTypeName() {
		return cardTypeName;
	}
	public void setCardTypeName(String cardTypeName) {
		this.cardTypeName = cardTypeName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIntime() {
		return intime;
	}
	public void setIntime(String intime) {
		this.intime = intime;
	}
	public int getMoney() {
		return money;
	}
	public void setMoney(int money) {
		this.money = money;
	}
	public String getNodeName() {
		return nodeName;
	}
	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}
	public int getNoteType() {
		return noteType;
	}
	public void setNoteType(int noteType) {
		this.noteType = noteType;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getXnodeName() {
		return xnodeName;
	}
	public void setXnodeName(String xnodeName) {
		this.xnodeName = xnodeName;
	}
	
	
}
