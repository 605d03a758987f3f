/*
 * Maps an error code from the OP service to a client message, using two parallel string-array
 * resources that are loaded into a shared map on first use.
 */
package com.welmenix.finance.global;

import android.content.Context;

import com.welmenix.finance.R;

import java.util.HashMap;

public class OPMsgCode {
	// 余额无变化
	public static final String NO_TRADE = "780204";
	// 卡片不存在于服务器端
	public static final String NO_CARD_IN_SERVER = "010282";
	// 没有账单信息
	public static final String NO_BILL_IN_DATE = "EO5044";
	/**
	 * 
	 * @param context
	 *            调用的上下文
	 * @param msgCode
	 *            OP服务返回的错误码
	 * @param defaultErrorMsg
	 *            默认的错误信息
	 * @return 返回调用OP服务后对应的网银客户端错误信息
	 */
	public static final String getErrorMsg(Context context, String msgCode, String defaultErrorMsg) {
		
		// Only the last five characters form the key, e.g. "780204" gives "80204"; codes shorter
		// than five characters are used whole.
		String key = msgCode.substring(msgCode.length() - 5 < 0 ? 0
				: msgCode.length() - 5);
		if (errMsgMap == null) {
			synchronized (msgObject) {
				HashMap<String, String> map = new HashMap<String, String>();
				String[] codeArray = context.getResources().getStringArray(R.array.msg_codes);
				String[] msgArray = context.getResources().getStringArray(R.array.error_msgs);
				// Codes and messages are paired by index, so error_msgs must hold at least as many
				// entries as msg_codes.
				for (int i = 0; i < codeArray.length; i++) {
					map.put(codeArray[i], msgArray[i]);
				}
				// Published only once filled, so no thread reads a half-built map.
				errMsgMap = map;
			}
		}

		String msg = errMsgMap.get(key);
		if (msg == null)
			msg = defaultErrorMsg;
		return msg;
	}

	private final static Object msgObject = new Object();
	private static volatile HashMap<String, String> errMsgMap = null;

}
