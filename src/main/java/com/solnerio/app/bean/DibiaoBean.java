package com.solnerio.app.bean;

/**
 * Read-only holder whose fields keep all-uppercase names; the getters mirror those names exactly.
 */
public class DibiaoBean {
	private String NAME;
	private String ID;
	private long LIZHANGINFOID;

	public String getNAME() {
		return NAME;
	}

	public String getID() {
		return ID;
	}

	public long getLIZHANGINFOID() {
		return LIZHANGINFOID;
	}
}
