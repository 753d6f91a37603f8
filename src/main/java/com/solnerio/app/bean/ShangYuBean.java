/*
 * Holds plain fields with direct getters and setters and no logic. Two fields use boxed types,
 * while the rest are primitives or Strings.
 */
package com.solnerio.app.bean;

public class ShangYuBean {
	/*
	 * 商家品牌id
	 */
	private long brandId;
	/*
	 * 商家头像
	 */
	private String businessimgurl;

	/**
	 * chlGrade and chlHonour are Double and Long, so they start as null and can be set to null.
	 * Passing a getter result where a double or long is expected unboxes it and throws
	 * NullPointerException when it is null.
	 */
	private Double chlGrade;
	private Long chlHonour;
	/*
	 * 菜品描述
	 */
	private int chlDescription;
	/*
	 * 服务态度
	 */
	private int fwAttitude;
	/*
	 * 公司营业执照
	 */
	private String licenseImgurl;

	public long getBrandId() {
		return brandId;
	}

	public void setBrandId(long brandId) {
		this.brandId = brandId;
	}

	public String getBusinessimgurl() {
		return businessimgurl;
	}

	public void setBusinessimgurl(String businessimgurl) {
		this.businessimgurl = businessimgurl;
	}

	public Double getChlGrade() {
		return chlGrade;
	}

	public void setChlGrade(Double chlGrade) {
		this.chlGrade = chlGrade;
	}

	public Long getChlHonour() {
		return chlHonour;
	}

	public void setChlHonour(Long chlHonour) {
		this.chlHonour = chlHonour;
	}

	public int getChlDescription() {
		return chlDescription;
	}

	public void setChlDescription(int chlDescription) {
		this.chlDescription = chlDescription;
	}

	public int getFwAttitude() {
		return fwAttitude;
	}

	public void setFwAttitude(int fwAttitude) {
		this.fwAttitude = fwAttitude;
	}

	public String getLicenseImgurl() {
		return licenseImgurl;
	}

	public void setLicenseImgurl(String licenseImgurl) {
		this.licenseImgurl = licenseImgurl;
	}


}
