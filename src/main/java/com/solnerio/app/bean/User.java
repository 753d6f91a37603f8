/*
 * Holds the logged-in account's ids, names, phone and status flags. Only chlname, islizhang and
 * merge have setters, so only these three can change in memory after parsing. merge has no getter,
 * so this class writes it but never reads it back.
 */
package com.solnerio.app.bean;

/**
 * 登录用户（LoginServlet 返回的 obj，由 Gson 解析）
 */
public class User {
	private long id;
	private long qianYueId;//签约id
	private String name;
	private String mobile;
	private String chlname;//店铺名称
	private String faren;//法人
	private int islizhang;//是否里长
	private int merge;//账户合并状态，2为已合并
	public long getId() {
		return id;
	}
	public long getQianYueId() {
		return qianYueId;
	}
	public String getName() {
		return name;
	}
	public String getMobile() {
		return mobile;
	}
	public String getChlname() {
		return chlname;
	}
	public void setChlname(String chlname) {
		this.chlname = chlname;
	}
	public String getFaren() {
		return faren;
	}
	public int getIslizhang() {
		return islizhang;
	}
	public void setIslizhang(int islizhang) {
		this.islizhang = islizhang;
	}
	public void setMerge(int merge) {
		this.merge = merge;
	}
}
