package com.welmenix.finance.models.order;

/**
 * Plain holder for a cash order request. Every field starts null and no setter checks or
 * changes its value.
 */
public class CashOrderRequestModel {
	private String userid;	//user id
	private String mobile;	//mobile number
	private String credno;	//card number
	private String credtype;	//card type, "02"
	private String amount;	//amount, digits
	private String currency;	//currency
	private String ordertime;	//time range, HHmmHHmm
	private String orderdate;	//date, yyyyMMdd
	private String filler;	//remarks
	private String sitno;	//branch number

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getCredno() {
		return credno;
	}

	public void setCredno(String credno) {
		this.credno = credno;
	}

	public String getCredtype() {
		return credtype;
	}

	public void setCredtype(String credtype) {
		this.credtype = credtype;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getOrdertime() {
		return ordertime;
	}

	public void setOrdertime(String ordertime) {
		this.ordertime = ordertime;
	}

	public String getOrderdate() {
		return orderdate;
	}

	public void setOrderdate(String orderdate) {
		this.orderdate = orderdate;
	}

	public String getFiller() {
		return filler;
	}

	public void setFiller(String filler) {
		this.filler = filler;
	}

	public String getSitno() {
		return sitno;
	}

	public void setSitno(String sitno) {
		this.sitno = sitno;
	}
}
