/*
 * Read-only card record holding a double allprice, a card number, a card name and an id.
 */
package com.solnerio.app.bean;

public class CardBagBean {
	/**
	 * Stored as a double, so any display needs rounding.
	 */
	private double allprice;
	private String cardnumber;
	private String cardname;
	private long id;

	public double getAllprice() {
		return allprice;
	}

	public String getCardnumber() {
		return cardnumber;
	}

	public String getCardname() {
		return cardname;
	}

	public long getId() {
		return id;
	}
}
