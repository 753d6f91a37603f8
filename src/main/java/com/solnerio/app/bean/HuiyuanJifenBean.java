/*
 * Read-only record of two names, a mobile number, a total and four numbered bonus values as
 * doubles. Nothing here computes bonustotal from bonus1 to bonus4, so any sum is whatever was
 * filled in.
 */
package com.solnerio.app.bean;

public class HuiyuanJifenBean {
	private String name;
	private String yourname;
	private double bonustotal;
	private double bonus1;
	private double bonus2;
	private double bonus4;
	private double bonus3;
	private String mobile;

	public String getName() {
		return name;
	}

	public String getYourname() {
		return yourname;
	}

	public double getBonustotal() {
		return bonustotal;
	}

	public double getBonus1() {
		return bonus1;
	}

	public double getBonus2() {
		return bonus2;
	}

	public double getBonus4() {
		return bonus4;
	}

	public double getBonus3() {
		return bonus3;
	}

	public String getMobile() {
		return mobile;
	}
}
