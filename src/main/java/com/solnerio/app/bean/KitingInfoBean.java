/*
 * Holds one set of bank card details (card number, card name, branch and address text) plus
 * chlName and huzhu strings and two double amounts, account and split20. Accessors only store and
 * return fields.
 */
package com.solnerio.app.bean;

public class KitingInfoBean {
	private double split20;
	private String branchinfo;
	private String bankcardaddress;
	private String bankCardName;
	private double account;
	/**
	 * Held as a String, so the card number keeps leading zeros and every digit exactly as set,
	 * rather than being reduced to a number.
	 */
	private String bankcard;
	private String chlName;
	private String huzhu;

	public double getSplit20() {
		return split20;
	}

	public void setSplit20(double split20) {
		this.split20 = split20;
	}

	public String getBranchinfo() {
		return branchinfo;
	}

	public void setBranchinfo(String branchinfo) {
		this.branchinfo = branchinfo;
	}

	public String getBankcardaddress() {
		return bankcardaddress;
	}

	public void setBankcardaddress(String bankcardaddress) {
		this.bankcardaddress = bankcardaddress;
	}

	public String getBankCardName() {
		return bankCardName;
	}

	public void setBankCardName(String bankCardName) {
		this.bankCardName = bankCardName;
	}

	public double getAccount() {
		return account;
	}

	public void setAccount(double account) {
		this.account = account;
	}

	public String getBankcard() {
		return bankcard;
	}

	public void setBankcard(String bankcard) {
		this.bankcard = bankcard;
	}

	public String getChlName() {
		return chlName;
	}

	public void setChlName(String chlName) {
		this.chlName = chlName;
	}

	public String getHuzhu() {
		return huzhu;
	}

	public void setHuzhu(String huzhu) {
		this.huzhu = huzhu;
	}
}
