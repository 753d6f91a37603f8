/*
 * Read-only record of a product name, comment content and comment time, all strings.
 */
package com.solnerio.app.bean;

public class MyCommentBean {
	private String prodcutName;
	private String content;
	private String commentTime;

	public String getProdcutName() {
		return prodcutName;
	}

	public String getContent() {
		return content;
	}

	public String getCommentTime() {
		return commentTime;
	}
}
