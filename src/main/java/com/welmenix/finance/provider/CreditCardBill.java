/*
 * Maps credit card statement rows between the finance content provider and public fields: period
 * bounds, accounting date, currency, limits, balances, totals and repayment figures. The latest
 * bill of a card is the row with the greatest accdate, fetched either as just its id or as a
 * restored object. Bills are deleted by card and accounting date. restore and toContentValues use
 * the same column names, including stdate and endate for the period bounds, so a restored bill's
 * values can be written back unchanged.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class CreditCardBill extends FinanceContent implements
		FinanceContent.CreditCardBillColumns {

	public static final String TABLE_NAME = "CreditCardBill";
	public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI
			+ "/creditcardbill");

	public long cardKey;
	public long startDate;
	public long endDate;
	public long accdate;
	public String currency;
	public double limitHightest;
	public double limitUsable;
	public double lastBalance;
	public double expendTotal;
	public double depositTotal;
	public double thisBalance;
	public double repaySmallest;
	public long repayDate;

	/**
	 * Sorting by accdate descending puts the newest bill first, so only the first row is read;
	 * returns -1 when the card has no bill.
	 */
	public static long lookupLatestBillId(Context context, long cardKey) {
		long id = -1;
		ContentResolver resolver = context.getContentResolver();
		String sortOrder = "accdate" + " DESC";
		Cursor c = null;
		try{
			c = resolver.query(CreditCardBill.CONTENT_URI, ID_PROJECTION,
					"cardKey" + "=?",
					new String[] { String.valueOf(cardKey) }, sortOrder);
			if (c != null && c.moveToFirst()) {
				id = c.getLong(ID_LOCATION);
			}
		}finally{
			if(null != c){
				c.close();
			}
		}
		return id;
	}

	/**
	 * Uses the same ordering as lookupLatestBillId but returns the whole row, or null when the
	 * card has no bill.
	 */
	public static CreditCardBill getLatestBill(Context context, long cardKey) {
		CreditCardBill bill = null;
		ContentResolver resolver = context.getContentResolver();
		String sortOrder = "accdate" + " DESC";
		Cursor c = null;
		try{
			c = resolver.query(CreditCardBill.CONTENT_URI, null,
					"cardKey" + "=?",
					new String[] { String.valueOf(cardKey) }, sortOrder);
			if (c != null && c.moveToFirst()) {
				bill = new CreditCardBill();
				bill.restore(c);
			}
		}finally{
			if(null != c){
				c.close();
			}
		}
		return bill;
	}
	
	/**
	 * Needs a cursor carrying all columns, as produced by the null projection in getLatestBill;
	 * mId is the id field inherited from the base class.
	 */
	private void restore(Cursor cursor) {
		mId = cursor.getLong(cursor.getColumnIndex("_id"));
		cardKey = cursor.getLong(cursor
				.getColumnIndex("cardKey"));
		startDate = cursor.getLong(cursor
				.getColumnIndex("stdate"));
		endDate = cursor
				.getLong(cursor
						.getColumnIndex("endate"));
		accdate = cursor
				.getLong(cursor
						.getColumnIndex("accdate"));
		currency = cursor
				.getString(cursor
						.getColumnIndex("currency"));
		limitHightest = cursor
				.getDouble(cursor
						.getColumnIndex("limitHightest"));
		limitUsable = cursor
				.getDouble(cursor
						.getColumnIndex("limitUsable"));
		lastBalance = cursor
				.getDouble(cursor
						.getColumnIndex("lastBalance"));
		expendTotal = cursor
				.getDouble(cursor
						.getColumnIndex("expendTotal"));
		depositTotal = cursor
				.getDouble(cursor
						.getColumnIndex("depositTotal"));
		thisBalance = cursor
				.getDouble(cursor
						.getColumnIndex("thisBalance"));
		repaySmallest = cursor
				.getDouble(cursor
						.getColumnIndex("repaySmallest"));
		repayDate = cursor
				.getLong(cursor
						.getColumnIndex("repayDate"));
	}

	/**
	 * Removes every row of this card whose accdate equals accDate exactly, so the value must match
	 * the stored long to the unit.
	 */
	public static void deleteBillByAccDate(Context context, long cardKey,
			long accDate) {
		ContentResolver resolver = context.getContentResolver();
		String selection = "cardKey" + "=? AND " + "accdate" + "=?";
		String[] selectionArgs = new String[] { String.valueOf(cardKey),
				String.valueOf(accDate) };
		resolver.delete(CreditCardBill.CONTENT_URI, selection, selectionArgs);
	}

	/**
	 * Writes every field except mId; startDate and endDate go to stdate and endate, the same
	 * columns restore reads.
	 */
	public ContentValues toContentValues() {
		ContentValues contentValues = new ContentValues();
		contentValues.put("accdate", accdate);
		contentValues.put("cardKey", cardKey);
		contentValues.put("currency", currency);
		contentValues.put("depositTotal", depositTotal);
		contentValues.put("endate", endDate);
		contentValues.put("expendTotal", expendTotal);
		contentValues.put("lastBalance", lastBalance);
		contentValues.put("limitHightest", limitHightest);
		contentValues.put("limitUsable", limitUsable);
		contentValues.put("repayDate", repayDate);
		contentValues.put("repaySmallest", repaySmallest);
		contentValues.put("stdate", startDate);
		contentValues.put("thisBalance", thisBalance);
		return contentValues;
	}

}
