/*
 * Carries one product entry as independent fields behind getters and setters, with no validation
 * or derived values. An unset id or proprice reads as 0, and an unset text field reads as null.
 */
package com.solnerio.app.bean;

public class ChainStoreProductBean {
	/**
	 * id is a primitive long, so a missing id cannot be told apart from an id of 0.
	 */
	private long id;
	private String proname;
	private String proformat;
	private String prounit;
	private String promodel;
	private double proprice;
	/**
	 * proimgurl is an ordinary String; nothing here checks that it is a well-formed address.
	 */
	private String proimgurl;
	private String prodesc;
	
	
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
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
