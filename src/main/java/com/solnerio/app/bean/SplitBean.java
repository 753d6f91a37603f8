/*
 * Carries a date string and a double amount, read through getters only.
 */
package com.solnerio.app.bean;

/**
 * 分账记录的一条，由shop/SplitRecordListServlet返回的dataset数组经Gson解析，交给SplitAdapter显示
 */
public class SplitBean {
	private String odate;
	private double flowmoney;

	public String getOdate() {
		return odate;
	}

	public double getFlowmoney() {
		return flowmoney;
	}
}
