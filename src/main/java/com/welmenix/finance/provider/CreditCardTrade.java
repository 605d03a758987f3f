package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * credit card trade data object<br/>
 * attention: the paired table is CreditCardTrade
 * <p>
 * use these tip to get trade data:
 * <table>
 * <tr>
 * <td>{@link #getCreditCardTradeOnLatestBill(Context, long)}</td>
 * <td>return all trade of latest bill, an empty list if there is no bill</td>
 * </tr>
 * <tr>
 * <td>{@link #getCreditCardTrade(Context, long)}</td>
 * <td>return all trade belong to cardKey both on and not on a bill</td>
 * </tr>
 * <tr>
 * <td>{@link #getCreditCardTrade(Context, long, long)}</td>
 * <td>return all trade belong to cardKey and on the given bill</td>
 * </tr>
 * <tr>
 * <td>{@link CreditCardTrade#getCreditCardTradeNotOnBill(Context, long)}</td>
 * <td>return all trade belong to cardKey and not on a bill</td>
 * </tr>
 * <tr>
 * <td>{@link #NOT_ON_BILL}</td>
 * <td>that means this trade is not under a bill</td>
 * </tr>
 * </table>
 * </p>
 */
@SuppressWarnings("unused")
public class CreditCardTrade extends FinanceContent implements FinanceContent.CreditCardTradeColumns {

	public static final Uri CONTENT_URI;
	/**
	 * Sentinel bill key for a trade that is not on a bill. It equals the billKey column default of
	 * -1, so a row inserted without a bill key also reads as not on a bill.
	 */
	public static final int NOT_ON_BILL = -1;

	public static final String TABLE_NAME = "CreditCardTrade";

	static {
		CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI + "/creditcardtrade");
	}

	public long cardKey;
	/**
	 * reference to bill key.<br/>
	 * {@link #NOT_ON_BILL} means this trade is not on a bill
	 */
	public long billKey = NOT_ON_BILL;
	public String lastFour;
	public long tranDate;
	public String currency;
	public double amount;
	public int tradeType;
	public String tranCode;
	public String tranDescription;
	public String recvbarnch;
	public String issubranch;
	public int consumptionType;

	/**
	 * Returns the trades on the card's latest bill, newest first. When the bill key looked up is
	 * -1, no query runs and the list stays empty.
	 */
	public static List<CreditCardTrade> getCreditCardTradeOnLatestBill(Context context, long cardId) {
		List<CreditCardTrade> trade = new ArrayList<CreditCardTrade>();
		long billKey = CreditCardBill.lookupLatestBillId(context, cardId);
		if (billKey != -1) {
			trade = getCreditCardTrade(context, cardId, billKey);
		}
		return trade;
	}

	/**
	 * Returns every trade of the card, on a bill or not, newest first by tranDate. A cardId of -1
	 * returns an empty list without querying, and a null cursor also gives an empty list.
	 */
	public static List<CreditCardTrade> getCreditCardTrade(Context context, long cardId) {
		List<CreditCardTrade> trade = new ArrayList<CreditCardTrade>();
		if (cardId != -1) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				String selection = "cardKey=?";
				cursor = resolver.query(CONTENT_URI, null, selection, new String[] { String.valueOf(cardId) },
						"tranDate DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						CreditCardTrade t = new CreditCardTrade();
						t.restore(cursor);
						trade.add(t);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return trade;
	}

	/**
	 * get all trade under bill
	 */
	public static List<CreditCardTrade> getCreditCardTrade(Context context, long cardId, long billId) {
		List<CreditCardTrade> trade = new ArrayList<CreditCardTrade>();
		// Passing NOT_ON_BILL as billId selects the card's unbilled trades. A cardId of -1 skips
		// the query and returns an empty list.
		if (cardId != -1) {
			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			try {
				String selection = "cardKey=? AND billKey=?";
				cursor = resolver.query(CONTENT_URI, null, selection, new String[] { String.valueOf(cardId),
						String.valueOf(billId) }, "tranDate DESC");
				if (cursor != null) {
					while (cursor.moveToNext()) {
						CreditCardTrade t = new CreditCardTrade();
						t.restore(cursor);
						trade.add(t);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return trade;
	}

	public static List<CreditCardTrade> getCreditCardTradeNotOnBill(Context context, long cardId) {
		return getCreditCardTrade(context, cardId, NOT_ON_BILL);
	}

	/**
	 * Deletes only the card's trades still at NOT_ON_BILL. The CreditCardBill delete trigger
	 * removes trades by bill id, so rows at -1 are reached by no trigger.
	 */
	public static void removeTradeNotOnBill(Context context, long cardId) {
		ContentResolver resolver = context.getContentResolver();
		String selection = "cardKey=? AND billKey=?";
		String[] selectionArgs = new String[] { String.valueOf(cardId), String.valueOf(NOT_ON_BILL) };
		resolver.delete(CreditCardTrade.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * The order is needed: the new type is written first, then the description is read back by id
	 * and bound to that type in Keyword. If no row has tradeId, the update changes nothing and a
	 * null description is passed on.
	 */
	public static void updateComsuptionType(Context context, long tradeId, int consumptionType) {
		ContentResolver contentResolver = context.getContentResolver();

		ContentValues values = new ContentValues();
		values.put("consumptionType", consumptionType);
		// 在CreditCardTrade中将cousumptionType改掉
		contentResolver.update(CONTENT_URI, values, "_id=?", new String[] { String.valueOf(tradeId) });

		// 获得交易描述
		String tradeDescription = null;
		Cursor cursor = contentResolver.query(ContentUris.withAppendedId(CONTENT_URI, tradeId),
				new String[] { "trandes" }, null, null, null);
		try {
			if (cursor != null && cursor.moveToNext()) {
				tradeDescription = cursor.getString(cursor.getColumnIndex("trandes"));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		Keyword.bindConsumptionTypeWithTradeDescription(context, tradeDescription, consumptionType);

	}

	/**
	 * Column names follow the table, not the fields: tranCode comes from "trancode" and
	 * tranDescription from "trandes". The cursor must contain every column read here, as the null
	 * projections used in this class do.
	 */
	public void restore(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndex("_id"));
		cardKey = cursor.getLong(cursor.getColumnIndex("cardKey"));
		billKey = cursor.getLong(cursor.getColumnIndex("billKey"));
		lastFour = cursor.getString(cursor.getColumnIndex("lastFour"));
		tranDate = cursor.getLong(cursor.getColumnIndex("tranDate"));
		currency = cursor.getString(cursor.getColumnIndex("currency"));
		amount = cursor.getDouble(cursor.getColumnIndex("amount"));
		tradeType = cursor.getInt(cursor.getColumnIndex("tradeType"));
		tranCode = cursor.getString(cursor.getColumnIndex("trancode"));
		tranDescription = cursor.getString(cursor.getColumnIndex("trandes"));
		recvbarnch = cursor.getString(cursor.getColumnIndex("recvbarnch"));
		issubranch = cursor.getString(cursor.getColumnIndex("issubranch"));
		consumptionType = cursor.getInt(cursor.getColumnIndex("consumptionType"));
	}

	public void saved(Context context) {
		// Inserts only when isSaved() is false; an already saved trade is not written again here.
		if (!isSaved()) {
			ContentResolver resolver = context.getContentResolver();
			resolver.insert(CreditCardTrade.CONTENT_URI, toContentValues());
		}
	}

	/**
	 * Leaves out _id so that an insert gets a new autoincrement id. The keys must match the column
	 * names that restore reads back.
	 */
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		values.put("billKey", billKey);
		values.put("issubranch", issubranch);
		values.put("lastFour", lastFour);
		values.put("recvbarnch", recvbarnch);
		values.put("trancode", tranCode);
		values.put("trandes", tranDescription);
		values.put("amount", amount);
		values.put("cardKey", cardKey);
		values.put("consumptionType", consumptionType);
		values.put("currency", currency);
		values.put("tranDate", tranDate);
		values.put("tradeType", tradeType);
		return values;
	}
}
