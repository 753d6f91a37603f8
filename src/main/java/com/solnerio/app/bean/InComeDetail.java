/*
 * Holds one income line: a time, an amount and a product name as text, plus a volume count and an
 * int type code, with plain getters and setters.
 */
package com.solnerio.app.bean;

public class InComeDetail {
    private String opertime;
	/**
	 * Kept as text, so the amount comes back exactly as set, and any arithmetic needs parsing by
	 * the caller.
	 */
	private String actualmoney;
	private String prodname;
	private long volume;
	private int typeid;
	public String getOpertime() {
		return opertime;
	}
	public void setOpertime(String opertime) {
		this.opertime = opertime;
	}

	public String getActualmoney() {
		return actualmoney;
	}
	public void setActualmoney(String actualmoney) {
		this.actualmoney = actualmoney;
	}
	public String getProdname() {
		return prodname;
	}
	public void setProdname(String prodname) {
		this.prodname = prodname;
	}
	public long getVolume() {
		return volume;
	}
	public void setVolume(long volume) {
		this.volume = volume;
	}

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }
}
