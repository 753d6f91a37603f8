package com.solnerio.app.bean;

/**
 * 三级分类。id 是 FinalDb 的主键（存库时由数据库生成），
 * 服务端的 id 存库前复制到 selfId；erTypeId 是所属二级分类，查询时按它过滤
 */
public class ThirdTypeBean {
	private int id;
	private int selfId;
	private String name;
	private int erTypeId;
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
}
