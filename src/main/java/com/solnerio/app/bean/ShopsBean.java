/*
 * Carries one entry that can describe a manufacturer, a financing product or a service-provider
 * product, with the three commented field groups sharing one serializable class. Each field has
 * one getter and one setter that store and return values unchanged. Nothing links the groups, so a
 * caller can rely only on the group it filled. Upper-case and lower-case fields spelt alike, such
 * as ID and id, NAME and name, FAREN and faren, and REDUCEURL and reduceurl, are separate fields,
 * and setting one leaves the other at its default.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a member changes that value, and instances serialized before the change
 * then fail to deserialize with InvalidClassException.
 */
public class ShopsBean implements Serializable{
	// 厂家的字段
	private int STATUS; // 申请状态
	private String ADDRESS;
	private long ID ;
	private String FAREN;
	private String MOBILE;
	private String NAME;
	
	private int SHENGID;
	private int XIANID;
	private int CITYID;
	private String TOWN;
	private String PROVINCE;
	private String CITY;
	
	private int MARK;
	/**
	 * These coordinates are strings, unlike the double coordinates in other beans, so callers must
	 * parse them. Double.parseDouble throws NullPointerException on null and NumberFormatException
	 * on an empty string.
	 */
	private String LZXPOINT;
	private String LZYPOINT;
	
	//融资租赁
	private String faren;
	private double price;
	private String unit;
	private String guige;
	/**
	 * applyamount and stockres are ints, so they top out at 2147483647, and an unset value reads
	 * 0.
	 */
	private int applyamount;
	private long jmid;
	private String reduceurl;//图片地址
	private String name;//名称
	private long prodid;
	private long funcid;
	private int stockres;//库存
	private long id;//id
	private double newprice;//现价
	private double sharemoney;
	public double getSharemoney() {
		return sharemoney;
	}

	public void setSharemoney(double sharemoney) {
		this.sharemoney = sharemoney;
	}

	public String getFaren() {
		return faren;
	}

	public void setFaren(String faren) {
		this.faren = faren;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getGuige() {
		return guige;
	}

	public void setGuige(String guige) {
		this.guige = guige;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public int getApplyamount() {
		return applyamount;
	}

	public void setApplyamount(int applyamount) {
		this.applyamount = applyamount;
	}

	public int getStockres() {
		return stockres;
	}

	public void setStockres(int stockres) {
		this.stockres = stockres;
	}

	public long getFuncid() {
		return funcid;
	}

	public void setFuncid(long funcid) {
		this.funcid = funcid;
	}

	public long getJmid() {
		return jmid;
	}

	public void setJmid(long jmid) {
		this.jmid = jmid;
	}

	public long getProdid() {
		return prodid;
	}

	public void setProdid(long prodid) {
		this.prodid = prodid;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}

	public double getNewprice() {
		return newprice;
	}

	public void setNewprice(double newprice) {
		this.newprice = newprice;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMARK() {
		return MARK;
	}

	/**
	 * Every upper-case setter lower-cases only the first letter of its parameter, as in mARK, so
	 * the bare assignment writes the field without needing this.
	 */
	public void setMARK(int mARK) {
		MARK = mARK;
	}

	public String getLZXPOINT() {
		return LZXPOINT;
	}

	public void setLZXPOINT(String lZXPOINT) {
		LZXPOINT = lZXPOINT;
	}

	public String getLZYPOINT() {
		return LZYPOINT;
	}

	public void setLZYPOINT(String lZYPOINT) {
		LZYPOINT = lZYPOINT;
	}

	public int getSHENGID() {
		return SHENGID;
	}

	public void setSHENGID(int sHENGID) {
		SHENGID = sHENGID;
	}

	public int getXIANID() {
		return XIANID;
	}

	public void setXIANID(int xIANID) {
		XIANID = xIANID;
	}

	public int getCITYID() {
		return CITYID;
	}

	public void setCITYID(int cITYID) {
		CITYID = cITYID;
	}

	public String getTOWN() {
		return TOWN;
	}

	public void setTOWN(String tOWN) {
		TOWN = tOWN;
	}

	public String getPROVINCE() {
		return PROVINCE;
	}

	public void setPROVINCE(String pROVINCE) {
		PROVINCE = pROVINCE;
	}

	public String getCITY() {
		return CITY;
	}

	public void setCITY(String cITY) {
		CITY = cITY;
	}

	// 服务商的字段
	private long PRODUCTDETAILID;
	/**
	 * DEALERSHIPID is a String, while PRODUCTID and PRODUCTDETAILID are longs, so these ids cannot
	 * be compared directly without conversion.
	 */
	private String DEALERSHIPID;
	private long PRODUCTID;
	
	/**
	 * EXPIRETIME and TERM are unrelated in this code: setting TERM does not recompute EXPIRETIME.
	 */
	private String EXPIRETIME;
	private int TERM;
	private String PRODUCTNAME;
	private String REDUCEURL;
	public long getPRODUCTDETAILID() {
		return PRODUCTDETAILID;
	}
	public void setPRODUCTDETAILID(long pRODUCTDETAILID) {
		PRODUCTDETAILID = pRODUCTDETAILID;
	}
	public String getDEALERSHIPID() {
		return DEALERSHIPID;
	}
	public void setDEALERSHIPID(String dEALERSHIPID) {
		DEALERSHIPID = dEALERSHIPID;
	}
	public long getPRODUCTID() {
		return PRODUCTID;
	}
	public void setPRODUCTID(long pRODUCTID) {
		PRODUCTID = pRODUCTID;
	}
	public String getADDRESS() {
		return ADDRESS;
	}
	public void setADDRESS(String aDDRESS) {
		ADDRESS = aDDRESS;
	}
	public String getEXPIRETIME() {
		return EXPIRETIME;
	}
	public void setEXPIRETIME(String eXPIRETIME) {
		EXPIRETIME = eXPIRETIME;
	}
	public int getSTATUS() {
		return STATUS;
	}
	/**
	 * STATUS is stored without a range check and reads 0 when never set.
	 */
	public void setSTATUS(int sTATUS) {
		STATUS = sTATUS;
	}
	public int getTERM() {
		return TERM;
	}
	public void setTERM(int tERM) {
		TERM = tERM;
	}
	public String getPRODUCTNAME() {
		return PRODUCTNAME;
	}
	public void setPRODUCTNAME(String pRODUCTNAME) {
		PRODUCTNAME = pRODUCTNAME;
	}
	public String getREDUCEURL() {
		return REDUCEURL;
	}
	public void setREDUCEURL(String rEDUCEURL) {
		REDUCEURL = rEDUCEURL;
	}
	/**
	 * Under JavaBeans naming, getID yields a property called ID while getId yields id, because a
	 * name whose first two letters are capitals keeps its case. The two therefore appear as
	 * distinct properties.
	 */
	public long getID() {
		return ID;
	}
	public void setID(long iD) {
		ID = iD;
	}
	public String getFAREN() {
		return FAREN;
	}
	public void setFAREN(String fAREN) {
		FAREN = fAREN;
	}
	public String getMOBILE() {
		return MOBILE;
	}
	public void setMOBILE(String mOBILE) {
		MOBILE = mOBILE;
	}
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}

}
