package com.solnerio.app.bean;

/**
 * Read-only comment record holding content, time and image url strings.
 */
public class ChainStoreOrderComment {
	private String commentcontent;
	private String commenttime;
	private String commentimgurl;

	public String getCommentcontent() {
		return commentcontent;
	}

	public String getCommenttime() {
		return commenttime;
	}

	public String getCommentimgurl() {
		return commentimgurl;
	}
}
