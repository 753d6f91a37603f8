/*
 * Holds a product's descriptive fields together with a location (xpoint, ypoint, address) and
 * warehousename, all as plain settable properties with no logic. It implements Serializable, so
 * Java serialization writes every field of an instance.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field changes that value, and instances serialized earlier then fail to
 * deserialize.
 */
public class ChainStoreProductDetailBean implements Serializable {
	private String proname;
	private String proformat;
	private String prounit;
	private String promodel;
	private double proprice;
	private String proimgurl;
	private String prodesc;

	/**
	 * xpoint and ypoint are stored as given, with no range check. When unset they read 0.0, which
	 * looks the same as a real coordinate of zero.
	 */
	private double xpoint;
	private double ypoint;
	private String address;

	private String warehousename;

	public String getWarehousename() {
		return warehousename;
	}

	public void setWarehousename(String warehousename) {
		this.warehousename = warehousename;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getXpoint() {
		return xpoint;
	}

	public void setXpoint(double xpoint) {
		this.xpoint = xpoint;
	}

	public double getYpoint() {
		return ypoint;
	}

	public void setYpoint(double ypoint) {
		this.ypoint = ypoint;
	}

	public String getProname() {
		return proname;
	}

	public void setProname(String proname) {
		this.proname = proname;
	}

	public String getProformat() {
		return proformat;
	}

	public void setProformat(String proformat) {
		this.proformat = proformat;
	}

	public String getProunit() {
		return prounit;
	}

	public void setProunit(String prounit) {
		this.prounit = prounit;
	}

	public String getPromodel() {
		return promodel;
	}

	public void setPromodel(String promodel) {
		this.promodel = promodel;
	}

	public double getProprice() {
		return proprice;
	}

	public void setProprice(double proprice) {
		this.proprice = proprice;
	}

	public String getProimgurl() {
		return proimgurl;
	}

	public void setProimgurl(String proimgurl) {
		this.proimgurl = proimgurl;
	}

	public String getProdesc() {
		return prodesc;
	}

	public void setProdesc(String prodesc) {
		this.prodesc = prodesc;
	}

}
