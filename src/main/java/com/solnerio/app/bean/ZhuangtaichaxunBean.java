/*
 * Holds one status entry under upper-case fields OPINION, REMARK, CREATETIME, MOBILE, NAME and
 * STATE. Field names are case-sensitive, so a name-matching deserializer fills them only from keys
 * in that exact case.
 */
package com.solnerio.app.bean;

public class ZhuangtaichaxunBean {
	private String OPINION;
	private String REMARK;
	private String CREATETIME;
	private String MOBILE;
	private String NAME;
	private int STATE;

	public String getOPINION() {
		return OPINION;
	}

	public String getREMARK() {
		return REMARK;
	}

	public String getCREATETIME() {
		return CREATETIME;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public String getNAME() {
		return NAME;
	}

	public int getSTATE() {
		return STATE;
	}
}
