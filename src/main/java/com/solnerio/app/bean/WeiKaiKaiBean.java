/*
 * Holds a card number, a time string, a name and a stored amount, each through a plain
 * getter/setter pair.
 */
package com.solnerio.app.bean;

public class WeiKaiKaiBean {
	private String cardNum;
	private String intime;
	private String myname;
	/**
	 * A boxed Double, so it reads null until set.
	 */
	private Double stored;
	public String getCardNum() {
		return cardNum;
	}
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getMyname() {
		return myname;
	}
	public void setMyname(String myname) {
		this.myname = myname;
	}
	public Double getStored() {
		return stored;
	}
	public void setStored(Double stored) {
		this.stored = stored;
	}
	public String getIntime() {
		return intime;
	}
	public void setIntime(String intime) {
		this.intime = intime;
	}
	
}
