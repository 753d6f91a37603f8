/*
 * Comment record holding text, a reply, the author's nickname, a time, ids and several ratings.
 * Only replyContent and chlappraise can be changed after the object is filled.
 */
package com.solnerio.app.bean;

public class PingJia {
	private String commUrl;
	private int appraise;
	private String replyContent;
	private String content;
	private int ishost;
	/**
	 * description, lzscore, lzcardscore and fwattitude are floats, so they can be fractional.
	 * appraise, chlappraise and ishost are ints and hold whole numbers only.
	 */
	private float description;
	private float lzscore;
	private String nicheng;
	private String commentTime;
	private float lzcardscore;
	private int chlappraise;
	private long commentid;
	private long id;
	private float fwattitude;

	public String getCommUrl() {
		return commUrl;
	}

	public int getAppraise() {
		return appraise;
	}

	public String getReplyContent() {
		return replyContent;
	}

	/**
	 * Overwrites the stored reply text and leaves every other field unchanged.
	 */
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getContent() {
		return content;
	}

	public int getIshost() {
		return ishost;
	}

	public float getDescription() {
		return description;
	}

	public float getLzscore() {
		return lzscore;
	}

	public String getNicheng() {
		return nicheng;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public float getLzcardscore() {
		return lzcardscore;
	}

	public int getChlappraise() {
		return chlappraise;
	}

	public void setChlappraise(int chlappraise) {
		this.chlappraise = chlappraise;
	}

	public long getCommentid() {
		return commentid;
	}

	public long getId() {
		return id;
	}

	public float getFwattitude() {
		return fwattitude;
	}
}
