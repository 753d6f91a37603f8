/*
 * Holds one address entry with an id, province, city and county names, a code and a type. Only id,
 * townname and type have setters, so the province name, city name and code stay as they were first
 * filled in.
 */
package com.solnerio.app.bean;

/**
 * 省、市、县（区）地址条目（ShengServlet / CityServlet / TownServlet 返回）
 */
public class FuzzyAddress {
	private int id;
	private String name;//省名
	private String cityname;//市名
	private String townname;//县（区）名
	private String bianma;//编码
	private int type;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public String getCityname() {
		return cityname;
	}
	public String getTownname() {
		return townname;
	}
	public void setTownname(String townname) {
		this.townname = townname;
	}
	public String getBianma() {
		return bianma;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
}
