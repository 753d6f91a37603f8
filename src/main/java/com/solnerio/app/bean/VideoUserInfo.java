/*
 * Carries a name and password pair, read through getters only.
 */
package com.solnerio.app.bean;

public class VideoUserInfo {
	private String name;
	private String password;

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}
}
