/*
 * Holds a name and an id, both Strings, so ids here compare as text with equals, not by numeric
 * value.
 */
package com.solnerio.app.bean;

public class FengweiBean {
	private String fwname;
	private String id;
	public String getFwname() {
		return fwname;
	}
	public void setFwname(String fwname) {
		this.fwname = fwname;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}


}
