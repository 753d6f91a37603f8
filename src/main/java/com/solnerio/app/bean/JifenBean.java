/*
 * Holds one points entry with user, supplier and shareholder details plus flow amounts, frozen and
 * current integral, share money, a note, several int codes and time strings. It implements
 * Serializable, and all its fields are Strings or primitives, so instances serialize as a whole.
 * Each getter returns its own field and each setter writes only that field. Nothing is computed,
 * so totalintegral, curintegral and freezeIntegral are not kept in step with one another here.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class JifenBean implements Serializable {
    /**
     * state, flag and operating are independent int codes that start at 0, and no member here
     * limits their values.
     */
    private int state ;
    /**
     * name and uname are separate fields, so setName does not change uname.
     */
    private String name;

	private String uname;
	private double totalintegral;
	private long suppliersid;
	private String enterprisename;
	private String recommendid;//推荐人
	private String tsid;
	private String isshareholder;
	private double getintegral;
	private String createtime;//添加时间
	private int integraltype;
	/**
	 * jiaoyiTime and jiaoyitime are two distinct fields whose accessors differ only in the case of
	 * one letter (getJiaoyiTime versus getJiaoyitime). Writing through one leaves the other unset.
	 */
	private String jiaoyiTime;
	private String jiaoyitime;
	/**
	 * Each integral amount is a primitive double, so it reads 0.0 before it is set and cannot be
	 * null.
	 */
	private double freezeIntegral;
	private double curintegral;
	private String note;
	private int operating;
	private double flowintegral;
	/**
	 * Amounts are doubles, so adding 0.1 and 0.2 gives 0.30000000000000004, and rounding for
	 * display is left to callers.
	 */
	private double flowmoney;
    private int flag;
    private double sharemoney;
	/**
	 * ascreatetime is stored apart from createtime, and neither is parsed or checked as a date.
	 */
	private String ascreatetime;

    public String getAscreatetime() {
        return ascreatetime;
    }

    public void setAscreatetime(String ascreatetime) {
        this.ascreatetime = ascreatetime;
    }

    public double getSharemoney() {
        return sharemoney;
    }

    public void setSharemoney(double sharemoney) {
        this.sharemoney = sharemoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getFlowmoney() {
		return flowmoney;
	}

	public void setFlowmoney(double flowmoney) {
		this.flowmoney = flowmoney;
	}

	public String getJiaoyitime() {
		return jiaoyitime;
	}

	public void setJiaoyitime(String jiaoyitime) {
		this.jiaoyitime = jiaoyitime;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getJiaoyiTime() {
		return jiaoyiTime;
	}

	public void setJiaoyiTime(String jiaoyiTime) {
		this.jiaoyiTime = jiaoyiTime;
	}

	public double getCurintegral() {
		return curintegral;
	}

	public void setCurintegral(double curintegral) {
		this.curintegral = curintegral;
	}

	public double getFlowintegral() {
		return flowintegral;
	}

	public void setFlowintegral(double flowintegral) {
		this.flowintegral = flowintegral;
	}

	public double getFreezeIntegral() {
		return freezeIntegral;
	}

	public void setFreezeIntegral(double freezeIntegral) {
		this.freezeIntegral = freezeIntegral;
	}

	public int getOperating() {
		return operating;
	}

	public void setOperating(int operating) {
		this.operating = operating;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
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
