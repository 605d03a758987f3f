/*
 * Plain request holder for the card-binding SMS step: fields are set through setters and read back
 * through getters, with no validation, so every field stays null until it is set.
 */
package com.welmenix.finance.models.addcardcheckmessagemodel;

public class AddCardCheckMessageRequestModel {
	private String userid;	//用户id
	private String mobleno;	//手机号
	private String cardno;	//卡号
	private String cardpurp;	//卡用途
	private String carothname;	//卡别名
	private String msgflag;	//发送短信时为1，短信验证时为空
	private String chkcode;	//验证码

	/**
	 * Getters and setters store and return the given reference as is, without trimming or copying.
	 */
	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getMobleno() {
		return mobleno;
	}

	public void setMobleno(String mobleno) {
		this.mobleno = mobleno;
	}

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getCardpurp() {
		return cardpurp;
	}

	public void setCardpurp(String cardpurp) {
		this.cardpurp = cardpurp;
	}

	public String getCarothname() {
		return carothname;
	}

	public void setCarothname(String carothname) {
		this.carothname = carothname;
	}

	public String getMsgflag() {
		return msgflag;
	}

	public void setMsgflag(String msgflag) {
		this.msgflag = msgflag;
	}

	public String getChkcode() {
		return chkcode;
	}

	public void setChkcode(String chkcode) {
		this.chkcode = chkcode;
	}
	
}
