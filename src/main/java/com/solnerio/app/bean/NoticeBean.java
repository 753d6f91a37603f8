/*
 * Read-only notice: a title, an operation time as text, an int view count and the body content.
 */
package com.solnerio.app.bean;

public class NoticeBean {
	private String title;
	private String opertime;
	private int viewnum;
	private String content;

	public String getTitle() {
		return title;
	}

	public String getOpertime() {
		return opertime;
	}

	public int getViewnum() {
		return viewnum;
	}

	public String getContent() {
		return content;
	}
}
