/*
 * Read-only comment record with text content, an integer appraise value, a card name, a comment
 * time as text and a fractional dengji score.
 */
package com.solnerio.app.bean;

public class KeFuPingLun {
	private String content;
	private int appraise;
	private String cardname;
	private String commentTime;
	private double dengji;

	public String getContent() {
		return content;
	}

	public int getAppraise() {
		return appraise;
	}

	public String getCardname() {
		return cardname;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public double getDengji() {
		return dengji;
	}
}
