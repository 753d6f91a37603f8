/*
 * Carries one bill-detail record in a single flat object with two field groups: a bank-card group
 * from bankcode to goodsname and a second group from orderno to endtotalmoney. Nothing marks which
 * group is filled, so a reader infers the source from which strings are non-null; unset balances
 * read 0.0, the same as a real zero balance. All times are kept as strings and are never parsed
 * here.
 */
package com.solnerio.app.bean;

/**
 * Unlike CardBillBean, this class does not implement Serializable.
 */
public class CardBillDetailBean {

	// 银行卡账单部分

	/**
	 * 银行代码
	 */
	private String bankcode;
	/**
	 * 交易流水号
	 */
	private String seqno;
	/**
	 * 通知时间
	 */
	private String comtime;
	/**
	 * 交易状态
	 */
	private int bankstate;
	/**
	 * 交易名称
	 */
	private String payeename;
	/**
	 * 交易时间
	 */
	private String paytime;
	/**
	 * 交易电话
	 */
	private String payeemobile;
	/**
	 * 支付明细
	 */
	private String goodsname;

	// 微信账单部分

	/**
	 * 订单编号
	 */
	private String orderno;
	/**
	 * 交易时间
	 */
	private String jiaoyitime;
	/**
	 * 交易卡类型
	 */
	private String nodename;
	/**
	 * 操作前用户余额
	 */
	private double pretotalmoney;
	/**
	 * 操作后用户余额
	 */
	private double endtotalmoney;

	public String getBankcode() {
		return bankcode;
	}

	public void setBankcode(String bankcode) {
		this.bankcode = bankcode;
	}

	public String getSeqno() {
		return seqno;
	}

	public void setSeqno(String seqno) {
		this.seqno = seqno;
	}

	public String getComtime() {
		return comtime;
	}

	public void setComtime(String comtime) {
		this.comtime = comtime;
	}

	public int getBankstate() {
		return bankstate;
	}

	public void setBankstate(int bankstate) {
		this.bankstate = bankstate;
	}

	public String getPayeename() {
		return payeename;
	}

	public void setPayeename(String payeename) {
		this.payeename = payeename;
	}

	public String getPaytime() {
		return paytime;
	}

	public void setPaytime(String paytime) {
		this.paytime = paytime;
	}

	public String getPayeemobile() {
		return payeemobile;
	}

	public void setPayeemobile(String payeemobile) {
		this.payeemobile = payeemobile;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getJiaoyitime() {
		return jiaoyitime;
	}

	public void setJiaoyitime(String jiaoyitime) {
		this.jiaoyitime = jiaoyitime;
	}

	public String getNodename() {
		return nodename;
	}

	public void setNodename(String nodename) {
		this.nodename = nodename;
	}

	/**
	 * No change amount is computed: with pretotalmoney 100.0 and endtotalmoney 80.0 a reader
	 * derives 20.0 itself, and double subtraction can leave small rounding residues.
	 */
	public double getPretotalmoney() {
		return pretotalmoney;
	}

	public void setPretotalmoney(double pretotalmoney) {
		this.pretotalmoney = pretotalmoney;
	}

	public double getEndtotalmoney() {
		return endtotalmoney;
	}

	public void setEndtotalmoney(double endtotalmoney) {
		this.endtotalmoney = endtotalmoney;
	}
	
	

}
