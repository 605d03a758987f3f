/*
 * Keeps card groups in the finance content provider; each row ties a count, an account key and a
 * group type to an id. Groups are created with a zero count and looked up by account and type,
 * either as id strings or as restored objects. They are swept away once no card row points at them
 * through its groupKey column. Each query closes its cursor in a finally block, so callers get
 * plain lists that are empty when nothing matches or the resolver returns no cursor.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmenix.finance.tools.FinanceLogger;

import java.util.ArrayList;
import java.util.List;

public class CardGroup extends FinanceContent implements FinanceContent.CardGroupColumns{
	public static final String TABLE_NAME = "CardGroup";
	public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI
			+ "/cardgroup");
	public static final int MAX_DEBIT_CARD_HOLD = 5;
	public static final int NO_GROUP = -1;

	public int count;
	public long accountKey;
	public int groupType;

	/**
	 * Inserts a row with count 0 and parses the new id from the last segment of the returned URI;
	 * a result ending in /cardgroup/7 returns 7.
	 */
	public static long newCardGroup(Context context, long accountKey,
			int groupType) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues cv = new ContentValues();
		cv.put("count", 0);
		cv.put("accountKey", accountKey);
		cv.put("groupType", groupType);
		Uri resultUri = resolver.insert(CardGroup.CONTENT_URI, cv);
		String groupId = resultUri.getLastPathSegment();
		FinanceLogger.d("FinanceProvider", "make new group " + groupId);
		return Long.valueOf(groupId);
	}

	/**
	 * Walks every group id and runs one card query per group, so the cost grows with the number of
	 * groups; the inner cursor is closed on each pass before the outer cursor moves on.
	 */
	public static void deleteGroupWithNoCardIn(Context context) {
		ContentResolver resolver = context.getContentResolver();
		Cursor findGroupIdCursor = null;
		try {
			findGroupIdCursor = resolver.query(
					CardGroup.CONTENT_URI,
					ID_PROJECTION, null, null,null);
			while (findGroupIdCursor != null && findGroupIdCursor.moveToNext()) {
				String groupId = findGroupIdCursor.getString(ID_LOCATION);
				Cursor cardStillInGroupCursor = null;
				try {
					cardStillInGroupCursor = resolver.query(
							Card.CONTENT_URI,
							ID_PROJECTION,
							"groupKey=?",
							new String[] { groupId }, null);
					// drop the group once no card refers to it any more
					if (null == cardStillInGroupCursor
							|| 0 == cardStillInGroupCursor.getCount()) {
						resolver.delete(CardGroup.CONTENT_URI,
								"_id=?",
								new String[] { groupId });
					}
				}finally{
					if(null != cardStillInGroupCursor){
						cardStillInGroupCursor.close();
					}
				}
			}
		} finally {
			if (null != findGroupIdCursor) {
				findGroupIdCursor.close();
			}
		}
	}

	/**
	 * Returns the ids as strings, in the order the provider yields them, for groups matching both
	 * the account and the type; the list is empty, not null, when nothing matches.
	 */
	public static List<String> getGroupIdList(Context context, long accountKey,
			int groupType) {
		List<String> groupIdList = new ArrayList<String>();
		ContentResolver resolver = context.getContentResolver();
		Cursor groupCursor = null;
		try{
			groupCursor = resolver.query(CardGroup.CONTENT_URI,
					ID_PROJECTION, "accountKey=? AND groupType=?",
					new String[] { String.valueOf(accountKey),
							String.valueOf(groupType) }, null);
			while (groupCursor != null && groupCursor.moveToNext()) {
				String groupId = groupCursor.getString(ID_LOCATION);
				groupIdList.add(groupId);
			}
		}finally{
			if(null != groupCursor){
				groupCursor.close();
			}
		}
		return groupIdList;
	}

	/**
	 * Group types share the card type constants, so credit groups are rows whose groupType equals
	 * Card.CardType.CREDIT_CARD.
	 */
	public static List<CardGroup> getCreditCardGroups(Context context,
			long accountKey) {
		return getGroups(context, accountKey, Card.CardType.CREDIT_CARD);
	}

	public static List<CardGroup> getDebitCardGroups(Context context,
			long accountKey) {
		return getGroups(context, accountKey, Card.CardType.DEBIT_CARD);
	}

	/**
	 * Queries with a null projection so that every column restore looks up by name is present.
	 */
	private static List<CardGroup> getGroups(Context context, long accountKey,
			int groupType) {
		List<CardGroup> groupList = new ArrayList<CardGroup>();
		ContentResolver resolver = context.getContentResolver();
		Cursor groupCursor = null;
		try{
			groupCursor = resolver.query(CardGroup.CONTENT_URI, null,
					"accountKey=? AND groupType=?", new String[] {
							String.valueOf(accountKey),
							String.valueOf(groupType) }, null);
			while (groupCursor != null && groupCursor.moveToNext()) {
				CardGroup group = new CardGroup();
				group.restore(groupCursor);
				groupList.add(group);
			}
		}finally{
			if(null != groupCursor){
				groupCursor.close();
			}
		}
		return groupList;
	}

	/**
	 * Fills the fields from the current cursor row; mId is the id field inherited from the base
	 * class.
	 */
	private void restore(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndex("_id"));
		count = cursor.getInt(cursor
				.getColumnIndex("count"));
		accountKey = cursor
				.getInt(cursor
						.getColumnIndex("accountKey"));
		groupType = cursor
				.getInt(cursor
						.getColumnIndex("groupType"));
	}

}
