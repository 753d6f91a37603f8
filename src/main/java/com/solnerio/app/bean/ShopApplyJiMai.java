/*
 * Holds ids, notes, times, image URLs and a state code as private fields, each with a direct
 * getter and setter. No method checks or derives anything, so values are stored exactly as passed.
 * Unset fields keep Java defaults: 0 for ids and state, null for text.
 */
package com.solnerio.app.bean;

public class ShopApplyJiMai {

	private String applynote;
	/**
	 * applypid, applypuid, id, applyid, auditchannelnodeid and auditid are six independent longs.
	 * Setting one never changes another, and 0 is the value of any that was not set.
	 */
	private long applypid;
	private long applypuid;
	private long id;
	private long applyid;
	private String applytime;
	private long auditchannelnodeid;
	/**
	 * 退货理由
	 */
	private String refundnote;
	private String auditname;
	private String idcardurl2;
	/**
	 * idcardurl1 and idcardurl2 are separate Strings with independent accessors; either may be
	 * null while the other is set.
	 */
	private String idcardurl1;
	/**
	 * productname and prodname are distinct fields; setProdname does not fill productname, or the
	 * reverse.
	 */
	private String productname;
	private String reduceurl;
	private String prodname;
	private String applyname;
	private String refundtime;
	/**0，申请中 1：同意 2：拒绝 **/
	private int state;
	/**
	 * The cancel note and cancel time are set independently, so one can be present without the
	 * other.
	 */
	private String cancelapplynote;
	private String cancelapplytime;
	private String auditnote;
	/**
	 * Times here are Strings, so no ordering between applytime, audittime, refundtime and
	 * cancelapplytime is checked or computed.
	 */
	private String audittime;
	private long auditid;
	public String getApplynote() {
		return applynote;
	}

	public void setApplynote(String applynote) {
		this.applynote = applynote;
	}


	public long getApplypid() {
		return applypid;
	}

	public void setApplypid(long applypid) {
		this.applypid = applypid;
	}

	public long getApplypuid() {
		return applypuid;
	}

	public void setApplypuid(long applypuid) {
		this.applypuid = applypuid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getApplyid() {
		return applyid;
	}

	public void setApplyid(long applyid) {
		this.applyid = applyid;
	}

	public String getApplytime() {
		return applytime;
	}

	public void setApplytime(String applytime) {
		this.applytime = applytime;
	}

	public long getAuditchannelnodeid() {
		return auditchannelnodeid;
	}

	public void setAuditchannelnodeid(long auditchannelnodeid) {
		this.auditchannelnodeid = auditchannelnodeid;
	}

	public String getRefundnote() {
		return refundnote;
	}

	public void setRefundnote(String refundnote) {
		this.refundnote = refundnote;
	}

	public String getAuditname() {
		return auditname;
	}

	public void setAuditname(String auditname) {
		this.auditname = auditname;
	}

	public String getIdcardurl2() {
		return idcardurl2;
	}

	public void setIdcardurl2(String idcardurl2) {
		this.idcardurl2 = idcardurl2;
	}

	public String getIdcardurl1() {
		return idcardurl1;
	}

	public void setIdcardurl1(String idcardurl1) {
		this.idcardurl1 = idcardurl1;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getReduceurl() {
		return reduceurl;
	}

	public void setReduceurl(String reduceurl) {
		this.reduceurl = reduceurl;
	}

	public String getProdname() {
		return prodname;
	}

	public void setProdname(String prodname) {
		this.prodname = prodname;
	}

	public String getApplyname() {
		return applyname;
	}

	public void setApplyname(String applyname) {
		this.applyname = applyname;
	}

	public String getRefundtime() {
		return refundtime;
	}

	public void setRefundtime(String refundtime) {
		this.refundtime = refundtime;
	}

	public int getState() {
		return state;
	}

	/**
	 * Accepts any int; only the three values listed above are described, and nothing rejects
	 * others. A new instance starts at 0, the first listed value.
	 */
	public void setState(int state) {
		this.state = state;
	}

	public String getCancelapplynote() {
		return cancelapplynote;
	}

	public void setCancelapplynote(String cancelapplynote) {
		this.cancelapplynote = cancelapplynote;
	}

	public String getCancelapplytime() {
		return cancelapplytime;
	}

	public void setCancelapplytime(String cancelapplytime) {
		this.cancelapplytime = cancelapplytime;
	}

	public String getAuditnote() {
		return auditnote;
	}

	public void setAuditnote(String auditnote) {
		this.auditnote = auditnote;
	}

	public String getAudittime() {
		return audittime;
	}

	public void setAudittime(String audittime) {
		this.audittime = audittime;
	}

	public long getAuditid() {
		return auditid;
	}

	public void setAuditid(long auditid) {
		this.auditid = auditid;
	}
}
