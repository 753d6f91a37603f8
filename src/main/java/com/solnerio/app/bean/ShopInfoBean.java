/*
 * Carries a shop's balances, review and authentication state, document image addresses and
 * descriptive text, as private fields with one getter and one setter each. Setters store values
 * without validation, and getters return them unchanged. No field is derived from another, so
 * curmone, freeMoney, account and pledgeMoney must be kept consistent by whoever fills the object.
 */
package com.solnerio.app.bean;

public class ShopInfoBean {
	private long numberSky;
	private long brandId;
	private double curmone; // 当前金额
	/**
	 * account and pledgeMoney carry the same comment but are separate fields with separate
	 * accessors, so writing one never updates the other.
	 */
	private double account;//保证金
	/**
	 * state and isauth are ints with no range check and read 0 when never set.
	 */
	private int state;
	private int isauth;//是否认证
	private double freeMoney;//冻结金额
	private double chlGrade;//渠道等级
	private String chlName;//渠道名称
	private String businessimgurl;//营业执照
	private String licenseImgurl;//许可证
	private double pledgeMoney;//保证金
	/**
	 * The accessors keep this exact spelling, getDesccribe and setDesccribe, and callers bind to
	 * those method names. Renaming them means changing every caller.
	 */
	private String desccribe; //描述
	private String returnpledge; //返回保证金认证说明的
	private String menpai;
	public String getMenpai() {
		return menpai;
	}
	public void setMenpai(String menpai) {
		this.menpai = menpai;
	}
	public String getDesccribe() {
		return desccribe;
	}
	public void setDesccribe(String desccribe) {
		this.desccribe = desccribe;
	}
	public double getFreeMoney() {
		return freeMoney;
	}
	public void setFreeMoney(double freeMoney) {
		this.freeMoney = freeMoney;
	}
	public String getReturnpledge() {
		return returnpledge;
	}
	public void setReturnpledge(String returnpledge) {
		this.returnpledge = returnpledge;
	}
	public String getChlName() {
		return chlName;
	}
	public void setChlName(String chlName) {
		this.chlName = chlName;
	}
	public String getBusinessimgurl() {
		return businessimgurl;
	}
	public void setBusinessimgurl(String businessimgurl) {
		this.businessimgurl = businessimgurl;
	}
	public String getLicenseImgurl() {
		return licenseImgurl;
	}
	public void setLicenseImgurl(String licenseImgurl) {
		this.licenseImgurl = licenseImgurl;
	}
	public double getPledgeMoney() {
		return pledgeMoney;
	}
	public void setPledgeMoney(double pledgeMoney) {
		this.pledgeMoney = pledgeMoney;
	}
	public double getAccount() {
		return account;
	}
	public void setAccount(double account) {
		this.account = account;
	}
	public double getChlGrade() {
		return chlGrade;
	}
	public void setChlGrade(double chlGrade) {
		this.chlGrade = chlGrade;
	}
	public long getNumberSky() {
		return numberSky;
	}
	public void setNumberSky(long numberSky) {
		this.numberSky = numberSky;
	}
	public long getBrandId() {
		return brandId;
	}
	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}
	public double getCurmone() {
		return curmone;
	}
	public void setCurmone(double curmone) {
		this.curmone = curmone;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getIsauth() {
		return isauth;
	}
	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}


}
