/*
 * Serializable address record with id, name, phone, address and a default flag.
 */
package com.solnerio.app.firstapp.cardbagaddress;

import java.io.Serializable;

public class CardBagAddress implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private String name;
	private String phone;
	private String address;
	private int isdefault;

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	/**
	 * Only the address has a setter; other fields keep their created or deserialized values.
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	public int getIsdefault() {
		return isdefault;
	}
}
