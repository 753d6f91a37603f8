/*
 * Holds one points record for a user and supplier: totals and gained amounts as doubles, ids,
 * names, a shareholder flag, a creation time and an int type. It implements Serializable, and
 * every field is a String or a primitive, so an instance can be written by Java serialization as a
 * whole. Its accessors only store and return fields.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class Jifen1Bean implements Serializable {

	private String uname;
	private double totalintegral;
	private long suppliersid;
	private String enterprisename;
	private String recommendid;//推荐人
	/**
	 * tsid is a String while tshid is a long; they are distinct fields, and neither is derived
	 * from the other.
	 */
	private String tsid;
	private long tshid;
	/**
	 * Held as a String rather than a boolean, so any flag value is stored as given and none is
	 * checked.
	 */
	private String isshareholder;
	private double getintegral;
	private String createtime;//添加时间
	private int integraltype;
	
	/**
	 * Sets nothing, so the doubles, longs and integraltype start at 0 and every String starts at
	 * null until a setter runs.
	 */
	public Jifen1Bean(){
		
	}

	public long getTshid() {
		return tshid;
	}

	public void setTshid(long tshid) {
		this.tshid = tshid;
	}

	public String getIsshareholder() {
		return isshareholder;
	}

	public void setIsshareholder(String isshareholder) {
		this.isshareholder = isshareholder;
	}

	public int getIntegraltype() {
		return integraltype;
	}

	public void setIntegraltype(int integraltype) {
		this.integraltype = integraltype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public double getGetintegral() {
		return getintegral;
	}

	public void setGetintegral(double getintegral) {
		this.getintegral = getintegral;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public double getTotalintegral() {
		return totalintegral;
	}

	public void setTotalintegral(double totalintegral) {
		this.totalintegral = totalintegral;
	}

	public long getSuppliersid() {
		return suppliersid;
	}

	public void setSuppliersid(long suppliersid) {
		this.suppliersid = suppliersid;
	}

	public String getEnterprisename() {
		return enterprisename;
	}

	public void setEnterprisename(String enterprisename) {
		this.enterprisename = enterprisename;
	}

	public String getRecommendid() {
		return recommendid;
	}

	public void setRecommendid(String recommendid) {
		this.recommendid = recommendid;
	}

	public String getTsid() {
		return tsid;
	}

	public void setTsid(String tsid) {
		this.tsid = tsid;
	}
	
	
}
