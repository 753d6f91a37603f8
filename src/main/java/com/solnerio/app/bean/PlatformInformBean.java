/*
 * Read-only notice: a title, a creation time kept as text, and the body content.
 */
package com.solnerio.app.bean;

public class PlatformInformBean {
	private String title;
	private String strcreatetime;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getStrcreatetime() {
		return strcreatetime;
	}

	public String getContent() {
		return content;
	}
}
