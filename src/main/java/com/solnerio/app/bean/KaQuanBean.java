/*
 * Read-only record with an int mark, a name, a validity string and a money amount held as a
 * String.
 */
package com.solnerio.app.bean;

public class KaQuanBean {
	private int mark;
	private String name;
	private String validestr;
	private String money;

	public int getMark() {
		return mark;
	}

	public String getName() {
		return name;
	}

	public String getValidestr() {
		return validestr;
	}

	public String getMoney() {
		return money;
	}
}
