package com.solnerio.app.bean;

import java.io.Serializable;

/**
 * Holds one record of three double amounts (flowMoney, curMoney, totalMoney), an int state,
 * jiaoyiTime as text and an id. Being Serializable, it can be put into a Bundle whole.
 */
public class VirementBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private double flowMoney;
	private double curMoney;
	private int state;
	private String jiaoyiTime;
	private long id;
	private double totalMoney;

	public double getFlowMoney() {
		return flowMoney;
	}

	public double getCurMoney() {
		return curMoney;
	}

	public int getState() {
		return state;
	}

	public String getJiaoyiTime() {
		return jiaoyiTime;
	}

	public long getId() {
		return id;
	}

	public double getTotalMoney() {
		return totalMoney;
	}
}
