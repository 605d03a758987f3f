package com.welmenix.finance.models.privateclientmodel;

/**
 * Plain holder for the private client info query. Every field starts null and no setter checks
 * or changes its value.
 */
public class PrivateClientInfoRequestModel {
	private String accrem;	//sent as the identifier
	private String cardno;	//card number
	private String priority;	//priority
	private String syschannel;	//system channel
	private String userid;	//user id

	public String getAccrem() {
		return accrem;
	}

	public void setAccrem(String accrem) {
		this.accrem = accrem;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getSyschannel() {
		return syschannel;
	}

	public void setSyschannel(String syschannel) {
		this.syschannel = syschannel;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
