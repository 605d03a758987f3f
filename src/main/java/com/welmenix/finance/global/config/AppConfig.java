/*
 * Mutable static settings shared across the app, such as the lock flag that FinanceApplication
 * sets, session values, screen width and message-state flags; no synchronization guards them.
 */
package com.welmenix.finance.global.config;

import com.welmenix.bocop.sdk.api.bean.oauth.BOCOPOAuthInfo;

public class AppConfig {

	/** 是否锁定屏幕 **/
	public static boolean isLocked = false;
	/** 是否来自float */
	public static boolean isFromFloat = false;
	/** 是否已经同步了卡片信息 */
	public static boolean sysCardInfo = false;
	/** OP交互的SESSION */
	public static String SESSION = "";
	/** OP交互的USERID */
	public static String USERID = "USERID";
	/** 屏幕宽度 **/
	public static int width = 0;
	/** 加密的key */
	public static final String KEY = "bocsf_financekey";
	public static final String Key_String = "abcdefghij123456";
	/** 用户信息 */
	public static BOCOPOAuthInfo mUserInfor;
	
	/**
	 * Constant name used as a key string; it holds no update state itself.
	 */
	public static final String NEED_TO_UPDATE = "need_to_update";
	
	//上次退出时订单汇款是否有最新消息
	public static boolean NEWS_STATE_ORDER = false; 
	//上次退出时周期汇款是否有最新消息
	public static boolean NEWS_STATE_PERIODIC = false;
}
