package com.solnerio.app.bean;

/**
 * Read-only holder for cardUrl, email and card strings.
 */
public class CardIsauthBean {
	private String cardUrl;
	private String email;
	private String card;

	public String getCardUrl() {
		return cardUrl;
	}

	public String getEmail() {
		return email;
	}

	public String getCard() {
		return card;
	}
}
