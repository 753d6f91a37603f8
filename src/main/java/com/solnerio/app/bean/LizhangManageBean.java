/*
 * Serializable, read-only application record: an apply id, an int state, the applicant's name,
 * mobile and address, and the apply time and reason as strings.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LizhangManageBean implements Serializable {
	/**
	 * Java serialization checks this value on read, so changing it breaks earlier serialized
	 * copies.
	 */
	private static final long serialVersionUID = 1L;
	private int state;
	private String name;
	private String applytime;
	private String address;
	private String mobile;
	private String applyreason;
	private long applyid;

	public int getState() {
		return state;
	}

	public String getName() {
		return name;
	}

	public String getApplytime() {
		return applytime;
	}

	public String getAddress() {
		return address;
	}

	public String getMobile() {
		return mobile;
	}

	public String getApplyreason() {
		return applyreason;
	}

	public long getApplyid() {
		return applyid;
	}
}
