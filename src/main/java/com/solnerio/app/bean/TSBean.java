/*
 * Carries one record's type code, content text, handling state, evidence and contact strings, with
 * a get/set pair for each. The fields have package access, so other classes in this package can
 * read or write them without going through the accessors.
 */
package com.solnerio.app.bean;

//=0:商品 =1:便利店 =2:公交  =3:交警  =4:婚恋  =5:环保  =6 维护市场  =7其它

public class TSBean {
	int comtype;//投诉的类型 
	String contentnote;//投诉内容
	int state;//受理状态   =1: 待受理  =2: 已受理  =3：未受理
	/**
	 * Stored as plain text; nothing here checks its form, and it stays null until set.
	 */
	String evidence;
	String compcardcl;
	String mobile;  //电话
	String allottedtime; //执行时间
	public int getComtype() {
		return comtype;
	}
	public void setComtype(int comtype) {
		this.comtype = comtype;
	}
	public String getContentnote() {
		return contentnote;
	}
	public void setContentnote(String contentnote) {
		this.contentnote = contentnote;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getEvidence() {
		return evidence;
	}
	public void setEvidence(String evidence) {
		this.evidence = evidence;
	}
	public String getCompcardcl() {
		return compcardcl;
	}
	public void setCompcardcl(String compcardcl) {
		this.compcardcl = compcardcl;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getAllottedtime() {
		return allottedtime;
	}
	public void setAllottedtime(String allottedtime) {
		this.allottedtime = allottedtime;
	}
}
