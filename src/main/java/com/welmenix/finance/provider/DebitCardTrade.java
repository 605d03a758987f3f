/*
 * Converts rows of the DebitCardTrade table to objects and back, and answers per-card queries
 * through the content provider at CONTENT_URI. A card's trades are read newest first and grouped
 * into a map keyed by month, with the latest month first. Monthly expense and deposit totals come
 * from a sum(amount) query over the current month's day range. Changing a trade's consumption type
 * also passes its remark to Keyword, which ties that description to the new type.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmenix.finance.tools.DateTools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DebitCardTrade extends FinanceContent implements FinanceContent.DebitCardTradeColumns {

	public static final String TABLE_NAME = "DebitCardTrade";
	public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI + "/debitcardtrade");

	public int billFlag;
	public String oppsopen;
	public String oppsopenacc;
	public String oppsopename;
	public String oppsopeno;
	public String postscript;
	public String remark;
	public int reverseFlag;
	public long cardKey;
	public String currency;
	/**
	 * Stored as a string: the month grouping reads its first six characters as a number, and
	 * summation compares it against the day bounds from DateTools.
	 */
	public String tranDate;
	public double amount;
	public int tradeType;
	public int consumptionType;

	/**
	 * _id is not included, and reverseFlag is written under the column name reveflag, the same
	 * name restore reads it from.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("billFlag", billFlag);
		values.put("oppsopen", oppsopen);
		values.put("oppsopenacc", oppsopenacc);
		values.put("oppsopename", oppsopename);
		values.put("oppsopeno", oppsopeno);
		values.put("postscript", postscript);
		values.put("remark", remark);
		values.put("reveflag", reverseFlag);
		values.put("amount", amount);
		values.put("cardKey", cardKey);
		values.put("consumptionType", consumptionType);
		values.put("currency", currency);
		values.put("tranDate", tranDate);
		values.put("tradeType", tradeType);
		return values;
	}

	/**
	 * Returns the trades newest first (tranDate DESC), or an empty list when the query gives no
	 * cursor or no rows. The finally block closes the cursor even if restore throws.
	 */
	private static List<DebitCardTrade> getDebitCardTradeListByCardId(Context mContext, long cardId) {
		String selection = "cardKey=?";
		String[] selectionArgs = new String[] { String.valueOf(cardId) };
		ContentResolver contentResolver = mContext.getContentResolver();
		Cursor cursor = contentResolver.query(DebitCardTrade.CONTENT_URI, null, selection, selectionArgs,
				"tranDate DESC");
		List<DebitCardTrade> tradeList = new ArrayList<DebitCardTrade>();
		try {
			while (cursor != null && cursor.moveToNext()) {
				DebitCardTrade dcTrade = new DebitCardTrade();
				dcTrade.restore(cursor);
				tradeList.add(dcTrade);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return tradeList;
	}

	/**
	 * Groups trades by the first six characters of tranDate. The list arrives newest first and
	 * each trade is appended, so every month's list also stays newest first. Each tranDate must be
	 * non-null, at least six characters long and have a prefix that parses as an int; otherwise
	 * substring or Integer.valueOf throws.
	 */
	public static Map<String, List<DebitCardTrade>> getDebitCardTradeMapByCardNO(Context context, long cardId) {
		List<DebitCardTrade> list = getDebitCardTradeListByCardId(context, cardId);
		// 给map添加一个排序，月份倒序
		Comparator<String> comparator = new Comparator<String>() {
			@Override
			public int compare(String lhs, String rhs) {
				int time1 = Integer.valueOf(lhs);
				int time2 = Integer.valueOf(rhs);
				// Sorts keys in descending order: compare of 5 and 7 returns 7 - 5 = 2, which puts
				// 7 first. Six-digit keys are far too small for this subtraction to overflow.
				return time2 - time1;
			}
		};

		TreeMap<String, List<DebitCardTrade>> map = new TreeMap<String, List<DebitCardTrade>>(comparator);
		for (DebitCardTrade debitcardTrade : list) {
			String queryDate = debitcardTrade.tranDate;

			String date = queryDate.substring(0, 6);

			if (map.containsKey(date)) {
				List<DebitCardTrade> values = map.get(date);
				values.add(debitcardTrade);

			} else {
				List<DebitCardTrade> values = new ArrayList<DebitCardTrade>();
				values.add(debitcardTrade);
				map.put(date, values);
			}
		}
		return map;
	}

	/**
	 * Updates the consumption type first, then reads the same row's remark and passes it to
	 * Keyword. If no row has this id, the update changes nothing and the description passed on is
	 * null.
	 */
	public static void updateComsuptionType(Context context, long tradeId, int consumptionType) {
		ContentResolver contentResolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("consumptionType", consumptionType);
		contentResolver.update(CONTENT_URI, values, "_id=?", new String[] { String.valueOf(tradeId) });

		// 插入一条关键字到Keyword表中
		String tradeDescription = null;
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(CONTENT_URI, tradeId),
				new String[] { "remark" }, null, null, null);
		try {
			if (cursor != null && cursor.moveToNext()) {
				tradeDescription = cursor.getString(cursor.getColumnIndex("remark"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		Keyword.bindConsumptionTypeWithTradeDescription(context, tradeDescription, consumptionType);
	}

	private void restore(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndex("_id"));
		amount = cursor.getDouble(cursor.getColumnIndex("amount"));
		billFlag = cursor.getInt(cursor.getColumnIndex("billFlag"));
		cardKey = cursor.getLong(cursor.getColumnIndex("cardKey"));
		consumptionType = cursor.getInt(cursor.getColumnIndex("consumptionType"));
		currency = cursor.getString(cursor.getColumnIndex("currency"));
		oppsopen = cursor.getString(cursor.getColumnIndex("oppsopen"));
		oppsopenacc = cursor.getString(cursor.getColumnIndex("oppsopenacc"));
		oppsopename = cursor.getString(cursor.getColumnIndex("oppsopename"));
		oppsopeno = cursor.getString(cursor.getColumnIndex("oppsopeno"));
		postscript = cursor.getString(cursor.getColumnIndex("postscript"));
		remark = cursor.getString(cursor.getColumnIndex("remark"));
		// The column name reveflag differs from the field name, matching what toContentValues
		// writes.
		reverseFlag = cursor.getInt(cursor.getColumnIndex("reveflag"));
		tradeType = cursor.getInt(cursor.getColumnIndex("tradeType"));
		tranDate = cursor.getString(cursor.getColumnIndex("tranDate"));
	}

	/**
	 * Adds up amount for one card, trade type and month, with both day bounds included. Returns 0
	 * when the cursor is null or has no row.
	 */
	private static double summation(Context context, long cardId, int tradeType, String yearmonth) {
		double sum = 0;
		String first = DateTools.getFirstDayInThisMonth(yearmonth);
		String last = DateTools.getLastDayInThisMonth(yearmonth);

		ContentResolver contentResolver = context.getContentResolver();
		String[] projection = { "sum(amount)" };
		String selection = "cardKey=? AND tradeType=? AND tranDate>=? AND tranDate<=?";
		String[] selectionArgs = new String[] { String.valueOf(cardId), String.valueOf(tradeType), first,
				last };
		Cursor cursor = contentResolver.query(DebitCardTrade.CONTENT_URI, projection, selection,
				selectionArgs, null);

		try {
			if (cursor != null && cursor.moveToNext()) {
				sum = cursor.getDouble(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return sum;
	}

	/**
	 * 获取当月支出
	 */
	public static double getExpendSumationOfThisMonth(Context context, long cardId) {
		// Takes the current month from DateTools as a yearmonth string; the deposit total below
		// follows the same path with TradeType.DEPOSIT.
		Calendar now = DateTools.getCurrentTime();
		String yearmonth = DateTools.getYYYYMMString(now);
		return summation(context, cardId, TradeType.EXPEND, yearmonth);
	}

	/**
	 * 获取当月收入
	 */
	public static double getDepositSumationOfThisMonth(Context context, long cardId) {
		Calendar now = DateTools.getCurrentTime();
		String yearmonth = DateTools.getYYYYMMString(now);
		return summation(context, cardId, TradeType.DEPOSIT, yearmonth);
	}

}
