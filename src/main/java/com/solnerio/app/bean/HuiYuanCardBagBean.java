/*
 * Holds one card record: price and user ids, total and used counts, card number, time strings, a
 * source code and a selection flag used by the code that shows or picks cards. Unlike the other
 * beans here it does not implement Serializable, so it cannot go where Java serialization is
 * required.
 */
package com.solnerio.app.bean;

public class HuiYuanCardBagBean {

	private long id;
	private long tcardbagpriceid;
	private long rawuserid;
	private long useuserid;
	/**
	 * Nothing relates the two counts; usednumber can be set above totalnumber without error.
	 */
	private int totalnumber;
	private int usednumber;
    private String cardnumber;
	private String begintime;
	private String endtime;
	private int beform;//0：卡包积分、1：账户
	/**
	 * isSelected() reads this flag while setIsSelected writes it, so JavaBeans naming sees a
	 * property selected on the read side and isSelected on the write side.
	 */
	private boolean isSelected;

	public int getBeform() {
		return beform;
	}

	public void setBeform(int beform) {
		this.beform = beform;
	}

	public String getActivatetime() {
		return activatetime;
	}

	public void setActivatetime(String activatetime) {
		this.activatetime = activatetime;
	}

	/**
	 * Declared after its accessors; a plain instance field like the others, null until set.
	 */
	private String activatetime;


	public String getCardnumber() {
		return cardnumber;
	}

	public void setCardnumber(String cardnumber) {
		this.cardnumber = cardnumber;
	}



	public String getBegintime() {
		return begintime;
	}

	public void setBegintime(String begintime) {
		this.begintime = begintime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public long getRawuserid() {
		return rawuserid;
	}

	public void setRawuserid(long rawuserid) {
		this.rawuserid = rawuserid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUseuserid() {
		return useuserid;
	}

	public void setUseuserid(long useuserid) {
		this.useuserid = useuserid;
	}

	public long getTcardbagpriceid() {
		return tcardbagpriceid;
	}

	public void setTcardbagpriceid(long tcardbagpriceid) {
		this.tcardbagpriceid = tcardbagpriceid;
	}

	public int getTotalnumber() {
		return totalnumber;
	}

	public void setTotalnumber(int totalnumber) {
		this.totalnumber = totalnumber;
	}

	public int getUsednumber() {
		return usednumber;
	}

	public void setUsednumber(int usednumber) {
		this.usednumber = usednumber;
	}

	public void setIsSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

}
