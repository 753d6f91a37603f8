/*
 * Describes one video device entry with a name, number, ids, state, position and purpose, plus
 * flags for selection and online status. All members are plain getters and setters that store
 * values unchanged.
 */
package com.solnerio.app.bean;

public class ShopVideoInfo {
	
	private String deviname;
	private String createtime;
	private String figurenum;//号码
	/**
	 * The ids are boxed Long, so they start as null rather than 0. Assigning a getter result to a
	 * primitive long unboxes it and throws NullPointerException when the id was never set.
	 */
	private Long qianyueid;//签约id
	private Long sonnumid;//视频号id
	private int state;//视频状态
	private double xpoint;
	private double ypoint;
	/**
	 * The boolean accessors drop the field's is prefix: isSelected and setSelected form the
	 * JavaBeans property selected, and isOnline and setOnline form online. Mapping by field and
	 * mapping by accessor therefore see different names.
	 */
	private boolean isSelected;
	private boolean isOnline;
	/**
	 * Stored without checking, so values other than the two listed are kept as given; an unset
	 * value reads 0.
	 */
	private int purpose ; // 0 自用 1分享
	private Long id;
	
	
	public int getPurpose() {
		return purpose;
	}
	public void setPurpose(int purpose) {
		this.purpose = purpose;
	}
	public boolean isOnline() {
		return isOnline;
	}
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public double getXpoint() {
		return xpoint;
	}
	public void setXpoint(double xpoint) {
		this.xpoint = xpoint;
	}
	public double getYpoint() {
		return ypoint;
	}
	public void setYpoint(double ypoint) {
		this.ypoint = ypoint;
	}
	public String getDeviname() {
		return deviname;
	}
	public void setDeviname(String deviname) {
		this.deviname = deviname;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getFigurenum() {
		return figurenum;
	}
	public void setFigurenum(String figurenum) {
		this.figurenum = figurenum;
	}
	public Long getQianyueid() {
		return qianyueid;
	}
	public void setQianyueid(Long qianyueid) {
		this.qianyueid = qianyueid;
	}
	public Long getSonnumid() {
		return sonnumid;
	}
	public void setSonnumid(Long sonnumid) {
		this.sonnumid = sonnumid;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	
}
