/*
 * Persists and reads rows of a debit-card trade download task table through the app's content
 * provider; each row ties a card group key to a start and end date string and a result flag that
 * is WAITING or FINISH. A task is built with result WAITING and inserted by save, and
 * updateTaskStatus later rewrites only its result column by row id. Both readers first fetch the
 * account's debit-card group ids, select waiting rows for those groups and rebuild each row into
 * an object with restore.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class DebitCardTradeDownloadTask extends FinanceContent implements
		FinanceContent.DebitCardTradeDownloadTaskColumns {
	/**
	 * TABLE_NAME is also spliced into the correlated subquery of getLatestWaitingTasks, so
	 * renaming it changes that SQL as well as the lowercased path of CONTENT_URI.
	 */
	public static final String TABLE_NAME = "DebitCardTradeDownloadTask";
	public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI
			+ "/" + TABLE_NAME.toLowerCase());

	public String groupKey;
	public String startDate;
	public String endDate;
	/**
	 * Starts as WAITING, so a task saved without setting result is returned by both waiting
	 * queries.
	 */
	public int result = TaskStatus.WAITING;

	public static final class TaskStatus {
		public static final int FINISH = 0;
		public static final int WAITING = 1;
	}

	/**
	 * Inserts only when isSaved() reports false; an already saved task is neither inserted again
	 * nor updated here.
	 */
	public void save(Context context) {
		if (!isSaved()) {
			ContentResolver resolver = context.getContentResolver();
			resolver.insert(CONTENT_URI, toContentValues());
		}
	}

	private ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put("groupKey", groupKey);
		cv.put("startDate", startDate);
		cv.put("endDate", endDate);
		cv.put("result", result);

		return cv;
	}

	/**
	 * Rewrites only the result column of the row whose _id equals id; the other columns keep their
	 * values.
	 */
	public static void updateTaskStatus(Context context, long id, int status) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("result", status);

		resolver.update(CONTENT_URI, cv, "_id=?",
				new String[] { String.valueOf(id) });
	}

	/**
	 * Returns every waiting task of the account's debit-card groups, sorted by endDate descending;
	 * if the account has no debit groups the query is skipped and an empty list is returned.
	 */
	public static List<DebitCardTradeDownloadTask> getWaitingTasks(
			Context context, long accountId) {
		List<DebitCardTradeDownloadTask> tasks = new ArrayList<DebitCardTradeDownloadTask>();

		List<String> groupIdList = CardGroup.getGroupIdList(context, accountId,
				Card.CardType.DEBIT_CARD);
		if (groupIdList.size() != 0) {
			String selection = ProviderUtils.buildSelectionByList("groupKey",
					groupIdList);
			selection += " AND " + "result" + "="
					+ TaskStatus.WAITING;

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(CONTENT_URI, null, selection, null,
						"endDate" + " DESC");
				// The null check covers a provider that returns no cursor, which yields an empty
				// list instead of a crash.
				while (cursor != null && cursor.moveToNext()) {
					DebitCardTradeDownloadTask task = new DebitCardTradeDownloadTask();
					task.restore(cursor);
					tasks.add(task);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return tasks;
	}

	public static List<DebitCardTradeDownloadTask> getLatestWaitingTasks(
			Context context, long accountId) {
		List<DebitCardTradeDownloadTask> tasks = new ArrayList<DebitCardTradeDownloadTask>();

		List<String> groupIdList = CardGroup.getGroupIdList(context, accountId,
				Card.CardType.DEBIT_CARD);
		// One row per card group: its waiting task with the newest endDate.
		if (groupIdList.size() != 0) {
			// one row per card group
			Uri uriLimit = ProviderUtils.uriWithLimit(CONTENT_URI,
					groupIdList.size());
			// The limit is the group count because the subquery below keeps at most one row per
			// group.
			String selection = ProviderUtils.buildSelectionByList("groupKey",
					groupIdList);
			selection += " AND " + "result" + "="
					+ TaskStatus.WAITING;
			// The correlated subquery keeps a row only if its _id is the top row, by endDate
			// descending, among rows with the same groupKey and result; for a group with waiting
			// rows ending at E1 and later E2, only the E2 row survives.
			selection += " AND _id=(SELECT _id FROM " + TABLE_NAME + " t WHERE t.groupKey="
					+ TABLE_NAME + ".groupKey AND t.result=" + TABLE_NAME
					+ ".result ORDER BY t.endDate DESC LIMIT 1)";

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				cursor = resolver.query(uriLimit, null, selection, null,
						"endDate" + " DESC");
				while (cursor != null && cursor.moveToNext()) {
					DebitCardTradeDownloadTask task = new DebitCardTradeDownloadTask();
					task.restore(cursor);
					tasks.add(task);
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
		}

		return tasks;
	}

	/**
	 * Expects a cursor positioned on a row that has all five columns; values are read by column
	 * name, so column order does not matter.
	 */
	public void restore(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndex("_id"));
		groupKey = cursor.getString(cursor.getColumnIndex("groupKey"));
		startDate = cursor.getString(cursor.getColumnIndex("startDate"));
		endDate = cursor.getString(cursor.getColumnIndex("endDate"));
		result = cursor.getInt(cursor.getColumnIndex("result"));
	}
}
