/*
 * Pairs a type label with an int sign, both read-only.
 */
package com.solnerio.app.bean;

public class UserWalletType {
	private String type;
	private int sign;

	public String getType() {
		return type;
	}

	public int getSign() {
		return sign;
	}
}
