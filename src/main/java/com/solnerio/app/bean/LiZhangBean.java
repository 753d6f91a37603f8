/*
 * Serializable record of an id, a name, an int distance and a selection flag. Only the flag has a
 * setter.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class LiZhangBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private long id;
	private int distance;
	/**
	 * Defaults to false. The setter is named setIsSelected, not setSelected, so callers must use
	 * that exact name.
	 */
	private boolean isSelected;
	private String name;

	public long getId() {
		return id;
	}

	public int getDistance() {
		return distance;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public String getName() {
		return name;
	}
}
