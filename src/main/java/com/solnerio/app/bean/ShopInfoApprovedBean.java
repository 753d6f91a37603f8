/*
 * Serializable, read-only shop profile in which every field is a String. This includes the
 * coordinates, the province, city and county ids, the working and break times, and four dates. It
 * also holds contact details, descriptions and several image URLs.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class ShopInfoApprovedBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String jieDAddress;
	/**
	 * jobstarttime, downstarttime, jobsxiatime and jobendtime hold times as text, so comparing
	 * them as times needs parsing first.
	 */
	private String jobstarttime;
	private String downstarttime;
	private String jobsxiatime;
	private String jobendtime;
	/**
	 * date1 to date4 are four independent fields; each getter returns only its own field, and any
	 * of them is null until filled in.
	 */
	private String date1;
	private String date2;
	private String date3;
	private String date4;
	private String mobile;
	private String strbegintime;
	/**
	 * idcardurl1 to idcardurl4 are four separate image URL slots; any of them may be null if it
	 * was not filled in.
	 */
	private String idcardurl1;
	private String idcardurl2;
	private String idcardurl3;
	private String idcardurl4;
	/**
	 * xpoint and ypoint are strings, so map use needs parsing, and parsing an empty or malformed
	 * value throws NumberFormatException.
	 */
	private String xpoint;
	private String bewrite;
	private String name;
	private String renZAddress;
	private String card;
	private String ypoint;
	private String address;
	private String honourURL;
	private String licenseImgurl;
	/**
	 * shengid, cityid and townid are strings here, so comparing them with numeric ids needs
	 * conversion first.
	 */
	private String shengid;
	private String cityid;
	private String email;
	private String strendtime;
	private String strcreateTime;
	private String brandUrl;
	private String businessimgurl;
	private String townid;
	private String shopname;

	public String getJieDAddress() {
		return jieDAddress;
	}

	public String getJobstarttime() {
		return jobstarttime;
	}

	public String getDownstarttime() {
		return downstarttime;
	}

	public String getJobsxiatime() {
		return jobsxiatime;
	}

	public String getJobendtime() {
		return jobendtime;
	}

	public String getDate1() {
		return date1;
	}

	public String getDate2() {
		return date2;
	}

	public String getDate3() {
		return date3;
	}

	public String getDate4() {
		return date4;
	}

	public String getMobile() {
		return mobile;
	}

	public String getStrbegintime() {
		return strbegintime;
	}

	public String getIdcardurl1() {
		return idcardurl1;
	}

	public String getIdcardurl2() {
		return idcardurl2;
	}

	public String getIdcardurl3() {
		return idcardurl3;
	}

	public String getIdcardurl4() {
		return idcardurl4;
	}

	public String getXpoint() {
		return xpoint;
	}

	public String getBewrite() {
		return bewrite;
	}

	public String getName() {
		return name;
	}

	public String getRenZAddress() {
		return renZAddress;
	}

	public String getCard() {
		return card;
	}

	public String getYpoint() {
		return ypoint;
	}

	public String getAddress() {
		return address;
	}

	public String getHonourURL() {
		return honourURL;
	}

	public String getLicenseImgurl() {
		return licenseImgurl;
	}

	public String getShengid() {
		return shengid;
	}

	public String getCityid() {
		return cityid;
	}

	public String getEmail() {
		return email;
	}

	public String getStrendtime() {
		return strendtime;
	}

	public String getStrcreateTime() {
		return strcreateTime;
	}

	public String getBrandUrl() {
		return brandUrl;
	}

	public String getBusinessimgurl() {
		return businessimgurl;
	}

	public String getTownid() {
		return townid;
	}

	public String getShopname() {
		return shopname;
	}
}
