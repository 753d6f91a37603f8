/*
 * Holds an address that can be set and an id that can only be read; no method of the class assigns
 * id, so it stays 0 unless something outside these methods fills it.
 */
package com.solnerio.app.bean;

public class Address {
	private String address;
	private long id;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public long getId() {
		return id;
	}
}
