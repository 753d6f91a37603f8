/*
 * Serializable, read-only record that mixes personal details with a product authorization. It
 * holds ids, audit and ownership states, brand, spec, unit, content, image URLs, and begin and end
 * times as strings.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class MingxiaLizhangBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The upper-case fields EXAMSTATE, XIAOQUNAME, NAME and MOBILE are separate from the
	 * lower-case name and mobile, each with its own getter, so the two spellings can hold
	 * different values.
	 */
	private int EXAMSTATE;
	private String mobile;
	private int auditstate;
	private String XIAOQUNAME;
	private String name;
	private String pinpai;
	private String NAME;
	private String MOBILE;
	private String reduceurl;
	private String faren;
	/**
	 * islongown, ownstate and auditstate are ints and default to 0 when absent. begintime and
	 * endtime stay as text, so any date comparison needs parsing.
	 */
	private int islongown;
	private long id;
	private int ownstate;
	private String authcontent;
	private String begintime;
	private String imgurl;
	private String endtime;
	private String guige;
	private String unit;
	private String prodcontent;
	private String authimageurl;
	private long prodid;

	public int getEXAMSTATE() {
		return EXAMSTATE;
	}

	public String getMobile() {
		return mobile;
	}

	public int getAuditstate() {
		return auditstate;
	}

	public String getXIAOQUNAME() {
		return XIAOQUNAME;
	}

	public String getName() {
		return name;
	}

	public String getPinpai() {
		return pinpai;
	}

	public String getNAME() {
		return NAME;
	}

	public String getMOBILE() {
		return MOBILE;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public String getFaren() {
		return faren;
	}

	public int getIslongown() {
		return islongown;
	}

	public long getId() {
		return id;
	}

	public int getOwnstate() {
		return ownstate;
	}

	public String getAuthcontent() {
		return authcontent;
	}

	public String getBegintime() {
		return begintime;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getEndtime() {
		return endtime;
	}

	public String getGuige() {
		return guige;
	}

	public String getUnit() {
		return unit;
	}

	public String getProdcontent() {
		return prodcontent;
	}

	public String getAuthimageurl() {
		return authimageurl;
	}

	public long getProdid() {
		return prodid;
	}
}
