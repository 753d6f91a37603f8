/*
 * Serializable, read-only record of a facility with a type, a scale, a state, coordinates, a name,
 * a note, an update time and an id. The class has no setters, so every field is filled from
 * outside its methods.
 */
package com.solnerio.app.bean;

import java.io.Serializable;

public class CommunalFacilities implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized copies readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int type;
	private double ypoint;
	private double xpoint;
	private String name;
	private String note;
	private String updatetime;
	private int scale;
	private int state;
	private long id;

	public int getType() {
		return type;
	}

	public double getYpoint() {
		return ypoint;
	}

	public double getXpoint() {
		return xpoint;
	}

	public String getName() {
		return name;
	}

	public String getNote() {
		return note;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public int getScale() {
		return scale;
	}

	public int getState() {
		return state;
	}

	public long getId() {
		return id;
	}
}
