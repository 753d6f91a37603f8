/*
 * Holds one card record: an int state, isauth, phone, yourname, cardNum, openTime, id and
 * bhauthnote. isauth is a String, not an int like state, so any check on it must compare string
 * values.
 */
package com.solnerio.app.bean;

public class YiKaiKaBean {
	private int state;
	private String isauth;
	private String mobile;
	private String yourname;
	private String cardNum;
	private String openTime;
	private long id;
	private String bhauthnote;

	public int getState() {
		return state;
	}

	public String getIsauth() {
		return isauth;
	}

	public String getMobile() {
		return mobile;
	}

	public String getYourname() {
		return yourname;
	}

	public String getCardNum() {
		return cardNum;
	}

	public String getOpenTime() {
		return openTime;
	}

	public long getId() {
		return id;
	}

	public String getBhauthnote() {
		return bhauthnote;
	}
}
