/*
 * Holds three int ratios, stored, integral and wallet, each read and written independently;
 * nothing checks their range or that they add up to any total.
 */
package com.solnerio.app.bean;

public class SelCardScale {
	//储值比例
	private int stored;
    //积分比例
	private int integral;
	//钱包比例
	private int wallet;

	public int getStored() {
		return stored;
	}

	public void setStored(int stored) {
		this.stored = stored;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public int getWallet() {
		return wallet;
	}

	public void setWallet(int wallet) {
		this.wallet = wallet;
	}
}
