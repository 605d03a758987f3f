/*
 * Holds a reply's fields as strings that start empty, and overrides the base bean's error-code and
 * message accessors so they read and write this class's own fields.
 */
package com.welmenix.bocop.sdk.api.bean.oauth;

import com.welmenix.bocop.sdk.api.bean.ResponseBean;

/**
 * 
 * 对应返回参数的类
 * 
 * 
 * 
 */
public class PublicResponseBean extends ResponseBean {
	private String ismsgfull = "";// 是否完整报文
	/**
	 * Unlike ismsgfull this field is public, so it can be set directly as well as through the
	 * setter; setters store any value given, null included.
	 */
	public String msgcde = "";// 错误代码
	public String rtnmsg = "";// 返回消息
	public String welcome = "";// 欢迎信息

	public String getIsmsgfull() {
		return ismsgfull;
	}

	@Override
	public String getMsgcde() {
		return msgcde;
	}

	@Override
	public String getRtnmsg() {
		return rtnmsg;
	}

	public String getWelcome() {
		return welcome;
	}

	public void setIsmsgfull(String ismsgfull) {
		this.ismsgfull = ismsgfull;
	}

	@Override
	public void setMsgcde(String msgcde) {
		this.msgcde = msgcde;
	}

	@Override
	public void setRtnmsg(String rtnmsg) {
		this.rtnmsg = rtnmsg;
	}

	public void setWelcome(String welcome) {
		this.welcome = welcome;
	}
}
