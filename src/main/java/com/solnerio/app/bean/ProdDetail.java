/*
 * Read-only product description made only of strings: name, content, brand name and brand image
 * URL, company name, spec, unit and product image URL. None of these fields has a setter.
 */
package com.solnerio.app.bean;

public class ProdDetail {
	private String content;
	private String pinPai;
	private String companyname;
	private String brandimgurl;
	private String name;
	private String guiGe;
	private String unit;
	private String imgurl;

	public String getContent() {
		return content;
	}

	public String getPinPai() {
		return pinPai;
	}

	public String getCompanyname() {
		return companyname;
	}

	public String getBrandimgurl() {
		return brandimgurl;
	}

	public String getName() {
		return name;
	}

	public String getGuiGe() {
		return guiGe;
	}

	public String getUnit() {
		return unit;
	}

	public String getImgurl() {
		return imgurl;
	}
}
