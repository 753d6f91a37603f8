/*
 * Holds a name, desc, reduceurl and a newprice kept as a String. Unlike the two beans above, it is
 * not Serializable.
 */
package com.solnerio.app.bean;

public class SolnerioGuanFujinchanpinBean {
	private String newprice;
	private String name;
	private String desc;
	private String reduceurl;

	public String getNewprice() {
		return newprice;
	}

	public String getName() {
		return name;
	}

	public String getDesc() {
		return desc;
	}

	public String getReduceurl() {
		return reduceurl;
	}
}
