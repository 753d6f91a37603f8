package com.solnerio.app.bean;

/**
 * 二级分类。id 是 FinalDb 的主键（存库时由数据库生成），
 * 服务端的 id 存库前复制到 selfId；typeid 是所属一级分类，查询时按它过滤
 */
public class SecondTypeBean {
	private int id;
	private int selfId;
	private String name;
	private int typeid;
	public int getId() {
		return id;
	}
	public int getSelfId() {
		return selfId;
	}
	public void setSelfId(int selfId) {
		this.selfId = selfId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
