/*
 * Read-only record of a title, a card name, and creation and refresh times kept as strings.
 */
package com.solnerio.app.bean;

public class MyZpBean {
	private String titleName;
	private String cardName;
	private String creatTime;
	private String refreshTime;

	public String getTitleName() {
		return titleName;
	}

	public String getCardName() {
		return cardName;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getRefreshTime() {
		return refreshTime;
	}
}
