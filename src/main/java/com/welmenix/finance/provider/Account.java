/*
 * Keeps one row per signed-in user in the Account table through the ContentResolver and tracks
 * which row is the current login. newAccountIfNotExist looks up a row by userId, inserts one if it
 * is missing, then calls updateLoginFlag so that flag=1 marks only that account. The remaining
 * helpers (current id, current Account, gesture password, sync flag) all select "flag=1", so they
 * depend on that login step having run first. Lookups return NO_ACCOUNT or null when no row
 * matches.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmenix.finance.tools.FinanceLogger;

public class Account extends FinanceContent implements FinanceContent.AccountColumns {
	/**
	 * Sentinel id returned by the lookups when no row matches; lookupCardNumberListByUserId in
	 * Card passes it on unchanged as an accountKey.
	 */
	public static final long NO_ACCOUNT = -1;

	public static final String TABLE_NAME = "Account";
	
	public static final Uri CONTENT_URI = Uri
			.parse(FinanceContent.CONTENT_URI + "/account");
	
	/**
	 * Mirrors the syncFlag column: 0 makes needCommitToSync return true, and 1 is written by
	 * updateUserCommitSyncFlag.
	 */
	public int syncFlag = 0;
	
	/**
	 * Filled from the "flag" column, which is 1 for the logged-in account and 0 for the others.
	 */
	public int loginFlag;
	public String mUserId;
	public String gesture;
	
	/**
	 * 根据当前用户名查找对应的account id
	 * 用于每次用户登录查询 user id 对应的account id
	 * @param primaryKey 用户名
	 * @return account id ,如果查询不到，则返回-1
	 */
	public static long lookupAccountIdByUserId(Context context, String primaryKey){
		ContentResolver resolver = context.getContentResolver();
		long accountId = NO_ACCOUNT;
		Cursor c = null;
		try{
			// Only the first matching row's id is read, so if duplicate userId rows exist, one of
			// them wins.
			c = resolver.query(CONTENT_URI, ID_PROJECTION, "userId=?", new String[]{primaryKey}, null);
			if(c != null && c.moveToFirst()){
				accountId = c.getLong(ID_LOCATION);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return accountId;
	}
	
	/**
	 * 根据用户名创建 user account 记录
	 * 如果查询到用户名，则直接返回 account id
	 * @param userId 用户名
	 * @return account id
	 */
	public static long newAccountIfNotExist(Context context, String userId){
		long resultAccountId = lookupAccountIdByUserId(context, userId);

		if(resultAccountId == NO_ACCOUNT){
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues();
			values.put("userId", userId);
			values.put("flag", 1);  //第一次登陆时， loginFlag 置为1
			values.put("syncFlag", 0);
			Uri newAccountUri = resolver.insert(CONTENT_URI, values);
			
			FinanceLogger.d("FinanceProvider", "New user "+userId+" first login.");
			
			// Relies on insert returning a non-null Uri whose last segment is the numeric row id,
			// e.g. ".../account/7" gives 7.
			resultAccountId = Long.valueOf(newAccountUri.getLastPathSegment());
		}
		
		FinanceLogger.d("FinanceProvider", "User "+userId+" login.");

		//更新登陆标志字段
		updateLoginFlag(context, resultAccountId);
		
		return resultAccountId;
	}
	
	/**
	 * 将数据库表中的用户记录的 loginFlag 更新， 只有一个为1， 其他均为0
	 * @param accountId 当前登录的 account id
	 */
	private static void updateLoginFlag(Context context, long accountId){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("flag", 0);
		
		//将所有其他账户记录的loginFlag置为0
		resolver.update(CONTENT_URI, values,
				"_id!="+accountId, null);
		//将当前登陆的用户设置为 1
		values.put("flag", 1);
		resolver.update(CONTENT_URI, values, 
				"_id="+accountId, null);
	}
	
	public static long getCurrentLoginAccountId(Context context){
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		long resultId = NO_ACCOUNT;
		try{
			// Returns the first row with flag=1, or NO_ACCOUNT when nobody has logged in yet.
			c = resolver.query(CONTENT_URI, ID_PROJECTION, "flag=1", null, null);
			if(c != null && c.moveToNext()){
				resultId = c.getLong(ID_LOCATION);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return resultId;
	}
	
	public static Account getCurrentLoginAccount(Context context){
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		Account resultAccount = null;
		try{
			// A null projection returns every column, which restore needs because it reads five
			// columns by name.
			c = resolver.query(CONTENT_URI, null, "flag=1", null, null);
			if(c != null && c.moveToNext()){
				resultAccount = new Account();
				resultAccount.restore(c);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return resultAccount;
	}
	
	/**
	 * 更新 gesture password
	 * @param gesturePwd
	 */
	public static void updateGesturePassword(Context context, String gesturePwd){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("gesture", gesturePwd);
		// Writes to every row with flag=1; if no account is logged in, nothing changes.
		resolver.update(CONTENT_URI, values, "flag=1", null);
	}
	
	/**
	 * 获得 gesture password
	 */
	public static String getGesturePassword(Context context){
		String gesturePwd = null;
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		try{
			// Returns null when no account is logged in or the gesture column is null.
			c = resolver.query(CONTENT_URI, new String[]{"gesture"}, "flag=1", null, null);
			if(c != null && c.moveToNext()){
				gesturePwd = c.getString(0);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return gesturePwd;
	}
	
	/**
	 * 对于每个用户来说，只要提交过，就更新该标志，后面便不再提交
	 * 
	 * @param context
	 * @return true, if it is not committed to sync; false
	 */
	public static boolean needCommitToSync(Context context){
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		// Stays 0 when no logged-in row exists, so the method then reports that a commit is
		// needed.
		int syncFlag = 0;  //上次更新用户信息时是未更新的状态
		try{
			c = resolver.query(CONTENT_URI, new String[]{"syncFlag"}, "flag=1", null, null);
			if(c != null && c.moveToNext()){
				int columnIndex = c.getColumnIndex("syncFlag");
				syncFlag = c.getInt(columnIndex);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		
		return syncFlag == 0;
	}
	
	public static void updateUserCommitSyncFlag(Context context){
		ContentResolver resolver = context.getContentResolver();
		//提交同步完成后，更新syncFlag，标记该用户后面不需要再提交更新个人信息
		ContentValues values = new ContentValues();
		values.put("syncFlag", 1);
		// Marks only the logged-in account, so needCommitToSync returns false for it afterwards.
		resolver.update(CONTENT_URI, values, "flag=1", null);
	}


	/**
	 * Looks up columns by name, so the cursor must include _id, flag, userId, syncFlag and
	 * gesture.
	 */
	private void restore(Cursor c){
        this.mId = c.getLong(c.getColumnIndex("_id"));
        this.loginFlag = c.getInt(c.getColumnIndex("flag"));
        this.mUserId = c.getString(c.getColumnIndex("userId"));
        this.syncFlag = c.getInt(c.getColumnIndex("syncFlag"));
        this.gesture = c.getString(c.getColumnIndex("gesture"));
	}	
	
	

}
