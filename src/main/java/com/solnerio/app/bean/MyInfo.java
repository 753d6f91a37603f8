/*
 * Read-only profile record: nickname, email, mobile, and an xpoint/ypoint coordinate pair held as
 * doubles.
 */
package com.solnerio.app.bean;

public class MyInfo {
	private String nickname;
	private String email;
	private double xpoint;
	private double ypoint;
	private String mobile;

	public String getNickname() {
		return nickname;
	}

	public String getEmail() {
		return email;
	}

	public double getXpoint() {
		return xpoint;
	}

	public double getYpoint() {
		return ypoint;
	}

	public String getMobile() {
		return mobile;
	}
}
