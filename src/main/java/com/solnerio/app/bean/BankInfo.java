/*
 * Read-only holder for a branch name and branch code; the class has no setters.
 */
package com.solnerio.app.bean;

public class BankInfo {
	private String bankbranchname;
	private String bankbranchcode;

	public String getBankbranchname() {
		return bankbranchname;
	}

	public String getBankbranchcode() {
		return bankbranchcode;
	}
}
