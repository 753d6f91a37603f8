/*
 * Serializable product authorization record with category names at three levels, brand, spec,
 * unit, content, image URLs, and begin and end times. Only selected can be changed after the
 * object is filled.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class ProductApprove implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Defaults to false. It is the only field with a setter, so the selection flag can be toggled
	 * per item without changing the record data.
	 */
	private boolean selected;
	private long id;
	/**
	 * An Integer, not an int, so getAuditstate returns null when no value was set, and unboxing
	 * that null into an int throws NullPointerException.
	 */
	private Integer auditstate;
	private String imgurl;
	private String onename;
	private String twoname;
	private int shoprecstate;
	private String name;
	private String reduceurl;
	private long prodid;
	/**
	 * islongown, ownstate and shoprecstate are plain ints and fall back to 0 when absent, unlike
	 * auditstate.
	 */
	private int islongown;
	private String threename;
	private int ownstate;
	private String authcontent;
	private String begintime;
	private String endtime;
	private String guige;
	private String unit;
	private String pinpai;
	private String prodcontent;
	private String authimageurl;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public long getId() {
		return id;
	}

	public Integer getAuditstate() {
		return auditstate;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getOnename() {
		return onename;
	}

	public String getTwoname() {
		return twoname;
	}

	public int getShoprecstate() {
		return shoprecstate;
	}

	public String getName() {
		return name;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public long getProdid() {
		return prodid;
	}

	public int getIslongown() {
		return islongown;
	}

	public String getThreename() {
		return threename;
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

	public String getEndtime() {
		return endtime;
	}

	public String getGuige() {
		return guige;
	}

	public String getUnit() {
		return unit;
	}

	public String getPinpai() {
		return pinpai;
	}

	public String getProdcontent() {
		return prodcontent;
	}

	public String getAuthimageurl() {
		return authimageurl;
	}
}
