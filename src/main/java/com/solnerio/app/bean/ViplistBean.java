/*
 * Holds one row of a card list and turns its integer state and authentication codes into display
 * labels. The stored state has no raw getter: only getSatae's label and isActivity expose it,
 * while isauth is exposed both as a label and, through getRealIsauth, as the raw int.
 */
package com.solnerio.app.bean;

//{"cardNum":"1444147041296","id":1,"intime":"2014-10-06 22:26:32","money":50,"state":4}
public class ViplistBean {
	private String cardNum;
	private int id;
	private String intime;
	private int money;
	private int state;
	private int isauth;
	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIntime() {
		return intime;
	}

	public void setIntime(String intime) {
		this.intime = intime;
	}

	public int getMoney() {
		return money;
	}

	public void setMoney(int money) {
		this.money = money;
	}

	// 未激活(0) 正常(1)锁定(2) 冻结(3) 挂失(4) 已开卡(5)
	public String getSatae() {
		String str = "";
		// Any value outside 0 to 5, negatives included, falls to the final else; for example,
		// state 6 and state -1 get the same label.
		if (state == 0) {
			str = "未激活";
		} else if (state == 1) {
			str = "正常";
		} else if (state == 2) {
			str = "锁定";
		} else if (state == 3) {
			str = "冻结";
		} else if (state == 4) {
			str = "挂失";
		} else if (state == 5) {
			str = "已开卡";
		} else {
			str = "已激活";
		}
		return str;
	}
	public void setSatae(int satae) {
		this.state = satae;
	}

	/**
	 * Returns false only for state 0, so states 1 to 5 and any unlisted value all return true.
	 */
	public boolean isActivity(){
		if(state == 0){
			return false;
		} else {
			return true;
		}
	}

	public String getIsauth() {
		String str = "";
		if (isauth == 0) {
			str = "未认证\u05a4";
		} else if (isauth == 1) {
			str = "已认证\u05a4";
		} else if (isauth == 2) {
			str = "待认证\u05a4";
		} else {
			str = "未知状态";
		}
		return str;
	}

	public void setIsauth(int isauth) {
		this.isauth = isauth;
	}
	
	/**
	 * Returns the stored code unmapped; getIsauth labels only 0 to 2 and gives every other value
	 * its fallback label.
	 */
	public int getRealIsauth(){
		return isauth;
	}
}
