/*
 * Holds one job listing and can be built either empty or from a JSON object. The JSON constructor
 * copies only the keys it finds, so a missing key leaves the field's default: -1 for cardId and
 * firmRegid, 0 for the other numbers and null for strings. refreshTime is never read from JSON and
 * gets a value only through its setter.
 */
package com.solnerio.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaopinBean {
	private String creatTime;//发布时间
	private int id;// 编码
	/**
	 * Starts at -1, which stays in place when the JSON has no cardId key or parsing stops before
	 * reaching it.
	 */
	private long cardId = -1;//市场id
	private String cardName;//市场
	private String firmName;//公司名称
	private long firmRegid=-1;//公司id
	private String hrurl;//网址
	private String recordText;//岗位要求
	private int moneyText;//月收入
	private int propeRiod;//是否包吃包住,1:包吃包住,2:包住,3:包吃,4:包五险,5:包五险一金,6:包吃包住包五险 0:无
	private int yearText;//工作年限：应届生不限年龄
	private String refreshTime;//数据记录时间
	private String titleName;//职位类别
	private String erProdTypeName;//再分类
	private long dist;//距离
	
	public ZhaopinBean(){
		
	}
	/**
	 * Keys are read in a fixed order. If one has the wrong type, for example "id":"abc", getInt
	 * throws JSONException, the catch prints it, and every later key is skipped, so cardId and
	 * firmRegid stay -1 and the names stay null. A null data throws NullPointerException, because
	 * only JSONException is caught.
	 */
	public ZhaopinBean(JSONObject data) {
		try{
		if(data.has("creatTime")){
			creatTime=data.getString("creatTime");
		}
		if(data.has("dist")){
			dist=data.getLong("dist");
		}
		if(data.has("erProdTypeName")){
			erProdTypeName=data.getString("erProdTypeName");
		}
		if(data.has("id")){
			id=data.getInt("id");
		}
		if(data.has("cardId")){
			cardId=data.getLong("cardId");
		}
		if(data.has("firmRegid")){
			firmRegid=data.getLong("firmRegid");
		}
		if(data.has("firmName")){
			firmName=data.getString("firmName");
		}
		if(data.has("hrurl")){
			hrurl=data.getString("hrurl");
		}
		if(data.has("cardName")){
			cardName=data.getString("cardName");
		}
		if(data.has("moneyText")){
			moneyText=data.getInt("moneyText");
		}
		if(data.has("yearText")){
			yearText=data.getInt("yearText");
		}
		if(data.has("propeRiod")){
			propeRiod=data.getInt("propeRiod");
		}
		if(data.has("titleName")){
			titleName=data.getString("titleName");
		}
		if(data.has("recordText")){
			recordText=data.getString("recordText");
		}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
	}
	public String getCreatTime() {
		return creatTime;
	}
	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	public String getErProdTypeName() {
		return erProdTypeName;
	}
	public void setErProdTypeName(String erProdTypeName) {
		this.erProdTypeName = erProdTypeName;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getRefreshTime() {
		return refreshTime;
	}
	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}
	public long getCardId() {
		return cardId;
	}
	public void setCardId(long cardId) {
		this.cardId = cardId;
	}
	public String getCardName() {
		return cardName;
	}
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}
	/**
	 * These accessors read and write moneyText, so the bean property is monthMoney while the JSON
	 * key is moneyText.
	 */
	public int getMonthMoney() {
		return moneyText;
	}
	public void setMonthMoney(int monthMoney) {
		this.moneyText = monthMoney;
	}
	public int getPropeRiod() {
		return propeRiod;
	}
	public void setPropeRiod(int propeRiod) {
		this.propeRiod = propeRiod;
	}
	public String getFirmName() {
		return firmName;
	}
	public void setFirmName(String firmName) {
		this.firmName = firmName;
	}
	public String getHrurl() {
		return hrurl;
	}
	public void setHrurl(String hrurl) {
		this.hrurl = hrurl;
	}
	public String getRecordText() {
		return recordText;
	}
	public void setRecordText(String recordText) {
		this.recordText = recordText;
	}
	public int getYearText() {
		return yearText;
	}
	public void setYearText(int yearText) {
		this.yearText = yearText;
	}
	public String getTitleName() {
		return titleName;
	}
	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}
	/**
	 * Filled from the JSON "dist" key with getLong and left at 0 when that key is absent.
	 */
	public long getDist() {
		return dist;
	}
	public void setDist(long dist) {
		this.dist = dist;
	}
	public long getFirmRegid() {
		return firmRegid;
	}
	public void setFirmRegid(long firmRegid) {
		this.firmRegid = firmRegid;
	}
	
}
