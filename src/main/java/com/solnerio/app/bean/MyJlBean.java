/*
 * Read-only record of a title, a real name, and creation and refresh times kept as strings.
 */
package com.solnerio.app.bean;

public class MyJlBean {
	private String titleName;
	private String realName;
	private String creatTime;
	private String refreshTime;

	public String getTitleName() {
		return titleName;
	}

	public String getRealName() {
		return realName;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public String getRefreshTime() {
		return refreshTime;
	}
}
