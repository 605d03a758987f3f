/*
 * Stores bill download tasks, each tied to a card group (groupKey) with an account date and a
 * result status, in the BillDownloadTask table. The queries first ask CardGroup for the account's
 * credit-card group ids and keep only rows with result=1 in those groups. getWaitingTasks returns
 * all of them, newest accDate first. getLatestWaitingTasks returns at most one per group. save
 * inserts a new task and updateTaskStatus rewrites the result of one row.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class BillDownloadTask extends FinanceContent implements FinanceContent.BillDownloadTaskColumns {
	public static final String TABLE_NAME = "BillDownloadTask";
	
	public static final Uri CONTENT_URI = Uri
			.parse(FinanceContent.CONTENT_URI + "/billdownloadtask");
	
	public String accDate;
	
	public long groupKey;
	
	/**
	 * Default 1 is the status both queries select as waiting, so a freshly saved task is picked up
	 * by them.
	 */
	public int result = 1;
	
	private void restore(Cursor c){
		this.mId = c.getLong(c.getColumnIndex("_id"));
		this.groupKey = c.getLong(c.getColumnIndex("groupKey"));
		this.accDate = c.getString(c.getColumnIndex("accDate"));
		this.result = c.getInt(c.getColumnIndex("result"));
	}
	
	public static List<BillDownloadTask> getWaitingTasks(Context context, long accountKey){
		List<BillDownloadTask> result = new ArrayList<BillDownloadTask>();
		ContentResolver resolver = context.getContentResolver();
		List<String> groupIdList = CardGroup.getGroupIdList(context, accountKey, Card.CardType.CREDIT_CARD);
		//如果当前用户的分组id个数为0，则直接返回
		if(groupIdList.size() == 0){
			return result;
		}
		
		String inGroupIdSelection = 
				ProviderUtils.buildSelectionByList("groupKey", groupIdList);
		String selection = "result=1 AND " + inGroupIdSelection;
		
		Cursor c = null;
		try{
			c = resolver.query(CONTENT_URI, null, selection, null, 
					"accDate DESC");
			while(c != null && c.moveToNext()){
				BillDownloadTask task = new BillDownloadTask();
				task.restore(c);
				result.add(task);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	public static List<BillDownloadTask> getLatestWaitingTasks(Context context, long accountKey){
		List<BillDownloadTask> result = new ArrayList<BillDownloadTask>();
		ContentResolver resolver = context.getContentResolver();
		List<String> groupIdList = CardGroup.getGroupIdList(context, accountKey, Card.CardType.CREDIT_CARD);
		//如果当前用户的分组id个数为0，则直接返回
		if(groupIdList.size() == 0){
			return result;
		}
		
		//返回条数限制为账单组的个数
		Uri uri = ProviderUtils.uriWithLimit(CONTENT_URI, groupIdList.size());
		String inGroupIdSelection = 
				ProviderUtils.buildSelectionByList("groupKey", groupIdList);
		String selection = "result=1 AND " + inGroupIdSelection;
		//每个账单组只取其最新的等待任务
		selection += " AND _id=(SELECT _id FROM " + TABLE_NAME + " t WHERE t.groupKey="
				+ TABLE_NAME + ".groupKey AND t.result=" + TABLE_NAME
				+ ".result ORDER BY t.accDate DESC LIMIT 1)";
		
		Cursor c = null;
		try{
			c = resolver.query(uri, null, selection, null, 
					"accDate DESC");
			while(c != null && c.moveToNext()){
				BillDownloadTask task = new BillDownloadTask();
				task.restore(c);
				result.add(task);
			}
		}finally{
			if(c != null){
				c.close();
			}
		}
		return result;
	}
	
	
	public void save(Context mContext) {
		// Insert-only: an already saved task is not written again, so status changes go through
		// updateTaskStatus.
		if(!isSaved()){
			ContentResolver resolver = mContext.getContentResolver();
			resolver.insert(CONTENT_URI, toContentValues());
		}
	}

	/**
	 * No _id is written, so the provider assigns it on insert.
	 */
	private ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("accDate", accDate);
		values.put("groupKey", groupKey);
		values.put("result", result);
		return values;
	}
	
	/**
	 * Overwrites the result of the single row whose _id equals taskId; any value other than 1
	 * takes the task out of both waiting queries.
	 */
	public static void updateTaskStatus(Context context, long taskId, int taskStatus){
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("result", taskStatus);
		
		String where = "_id="+taskId;
		resolver.update(CONTENT_URI, values, where, null);
	}

	@Override
	public String toString() {
		
		return "groupKey: "+groupKey+", accDate: "+accDate+", result: "+result;
	}
	
	

}
