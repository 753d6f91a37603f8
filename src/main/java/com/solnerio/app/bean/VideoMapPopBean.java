/*
 * Holds two double points, xpoint and ypoint, together with name, password, figurenum and a long
 * qianyueid. All are read through getters, and nothing here converts or checks them.
 */
package com.solnerio.app.bean;

public class VideoMapPopBean {
	private double ypoint;
	private double xpoint;
	private String name;
	private String password;
	private String figurenum;
	private long qianyueid;

	public double getYpoint() {
		return ypoint;
	}

	public double getXpoint() {
		return xpoint;
	}

	public String getName() {
		return name;
	}

	public String getPassword() {
		return password;
	}

	public String getFigurenum() {
		return figurenum;
	}

	public long getQianyueid() {
		return qianyueid;
	}
}
