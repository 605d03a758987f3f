/*
 * Builds chart data from stored card trades: monthly series for trend and bar charts, an
 * income-minus-expense series, and per-consumption-type totals for a pie chart. Trade dates are
 * handled as yyyyMMdd numbers and months as yyyyMM numbers obtained by dividing by 100, and a
 * month is queried as the range from its day 01 to its day 31. The series builders take the
 * earliest month from getMinDate, pre-fill zero amounts for each month back from the current one
 * using getBillMonth, add the cursor's amounts per month, and then pad the list to at least twelve
 * entries by stepping back one month at a time from its last entry.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.tools.MEBPublicUtils;
import com.welmenix.finance.views.adapter.TrenShowDataBean;
import com.welmenix.finance.views.chart.ShadePieChart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class FinanceAnalysis extends FinanceContent implements
		FinanceContent.DebitCardTradeColumns, FinanceContent.CreditCardTradeColumns {
	/**
	 * Sums trades of tradeType from both the credit and debit tables over every card of the
	 * account into one amount per month, newest month first.
	 */
	public static List<TrenShowDataBean> getFinanceAnalysisDataBeans(
			Context context, long accountID, int tradeType) {

		List<TrenShowDataBean> trenShowList = new ArrayList<TrenShowDataBean>();
		TrenShowDataBean dataBean = null;

		List<Long> cardIDList = Card.getCardIdList(context, accountID);

		Uri uri = CreditCardTrade.CONTENT_URI;

		// This getMinDate overload filters only by tradeType, so the earliest month is taken over
		// the whole table, not just this account's cards.
		long firstMonthCredit = getMinDate(context, uri, tradeType);
		long firstMonthDebit = getMinDate(context,
				DebitCardTrade.CONTENT_URI, tradeType);

		// A table with no rows of this type reports Integer.MAX_VALUE, so the other table's month
		// wins; if both are empty, firstMonth exceeds thisMonth and getBillMonth gives zero
		// months.
		long firstMonth = (firstMonthCredit <= firstMonthDebit) ? firstMonthCredit
				: firstMonthDebit;

		long thisMonth = Long.parseLong(MEBPublicUtils
				.getFormatDate("yyyyMM"));

		LinkedHashMap<String, Double> totalMap = new LinkedHashMap<String, Double>();
		LinkedHashMap<String, Double> creditMap = new LinkedHashMap<String, Double>();
		LinkedHashMap<String, Double> debitMap = new LinkedHashMap<String, Double>();

		for (int i = 0; i < cardIDList.size(); i++) {
			creditMap = getCardTrade(context, uri, cardIDList.get(i),
					thisMonth, firstMonth, tradeType);
			debitMap = getCardTrade(context, DebitCardTrade.CONTENT_URI,
					cardIDList.get(i), thisMonth, firstMonth, tradeType);
			// Iteration follows creditMap's keys; since both maps are pre-filled over the same
			// month range, each month adds this card's credit and debit amounts to the running
			// total.
			for (Iterator it = creditMap.keySet().iterator(); it.hasNext();) {
				String monthKey = it.next().toString();
				if (totalMap.containsKey(monthKey)) {
					double sum = totalMap.get(monthKey);

					totalMap.put(monthKey, creditMap.get(monthKey) + sum + debitMap.get(monthKey));
				} else {
					totalMap.put(monthKey, creditMap.get(monthKey) + debitMap.get(monthKey));
				}
			}
		}

		// totalMap keeps insertion order from the first card's map, newest month first, and each
		// key YYYYMM is shown as YYYY-MM.
		for (Iterator it = totalMap.keySet().iterator(); it.hasNext();) {
			dataBean = new TrenShowDataBean();
			String monthKey = it.next().toString();
			dataBean.setShowDate(monthKey.substring(0, 4) + "-" + monthKey.substring(4));
			dataBean.setValueData(totalMap.get(monthKey));
			trenShowList.add(dataBean);
		}

		if (trenShowList.size() > 0) {
			// The last entry is the oldest month; its date minus the dash is turned back into a
			// number and earlier months with value 0 are appended until there are twelve entries.
			if (trenShowList.size() < 12) {
				String strShowDate = trenShowList.get(
						trenShowList.size() - 1).getShowDate();
				int minShowDate = Integer.parseInt(strShowDate.substring(0, 4)
						+ strShowDate.substring(5));
				int listSize = trenShowList.size();
				for (int i = 0; i < 12 - listSize; i++) {
					dataBean = new TrenShowDataBean();
					minShowDate -= 1;
					// Rolls a month back across a year: YYYY01 minus 1 gives YYYY00, which becomes
					// (YYYY-1)*100+12, month 12 of the year before.
					if (minShowDate % 100 == 0) {
						minShowDate = (minShowDate / 100 - 1) * 100 + 12;
					}
					dataBean.setShowDate(
							String.valueOf(minShowDate).substring(0, 4)
							+ "-"
							+ String.valueOf(minShowDate).substring(4));
					dataBean.setValueData(0);
					trenShowList.add(dataBean);
				}
			}
		} else {
			// With no data, twelve zero entries are made for the twelve months before the current
			// one; the decrement runs before the first add, so the current month itself is not
			// included.
			int currentMonth = Integer.parseInt(MEBPublicUtils
					.getFormatDate("yyyyMM"));
			int minShowDate = currentMonth;
			for (int i = 0; i < 12; i++) {
				dataBean = new TrenShowDataBean();
				minShowDate -= 1;
				if (minShowDate % 100 == 0) {
					minShowDate = (minShowDate / 100 - 1) * 100 + 12;
				}
				dataBean.setValueData(0);
				dataBean.setShowDate(
						String.valueOf(minShowDate).substring(0, 4)
						+ "-"
						+ String.valueOf(minShowDate).substring(4));
				trenShowList.add(dataBean);
			}
		}
		return trenShowList;
	}

	/**
	 * 组装柱状图数据TrenShowDataBean
	 */
	public static List<TrenShowDataBean> getTradeDataBeans(Context context,
			long accountID, int tradeType) {
		// Reads the account-level trade view, and firstMonth is the earlier of the expense and
		// deposit first months whatever tradeType is, so the income and expense series cover the
		// same months and can be paired by index in getBalanceDataBeans.
		List<TrenShowDataBean> trenShowList = new ArrayList<TrenShowDataBean>();
		TrenShowDataBean dataBean = null;
		long firstMonthExpend = getMinDate(context, accountID,
				TradeType.EXPEND);
		long firstMonthDeposit = getMinDate(context, accountID,
				TradeType.DEPOSIT);

		long firstMonth = Math.min(firstMonthExpend, firstMonthDeposit);
		long thisMonth = Long.parseLong(MEBPublicUtils
				.getFormatDate("yyyyMM"));

		LinkedHashMap<String, Double> incomeMap = new LinkedHashMap<String, Double>();
		incomeMap = getCardTrade(context, accountID, thisMonth, firstMonth,
				tradeType);

		// 组装柱形图数组
		Iterator<String> iterator = incomeMap.keySet().iterator();
		while (iterator.hasNext()) {
			dataBean = new TrenShowDataBean();
			String monthKey = iterator.next();
			dataBean.setShowDate(monthKey.substring(0, 4) + "-"
					+ monthKey.substring(4));
			dataBean.setValueData(incomeMap.get(monthKey));
			trenShowList.add(dataBean);
		}

		// 数组长度不足12补充集合
		if (trenShowList.size() > 0) {
			if (trenShowList.size() < 12) {
				String strShowDate = trenShowList.get(
						trenShowList.size() - 1).getShowDate();
				// Dropping the dash at index 4 turns YYYY-MM back into the number YYYYMM for the
				// month arithmetic below.
				int minShowDate = Integer.parseInt(strShowDate.substring(0, 4)
						+ strShowDate.substring(5));
				int listSize = trenShowList.size();
				for (int i = 0; i < 12 - listSize; i++) {
					dataBean = new TrenShowDataBean();
					minShowDate -= 1;
					if (minShowDate % 100 == 0) {
						minShowDate = (minShowDate / 100 - 1) * 100 + 12;
					} 
					dataBean.setShowDate(
							String.valueOf(minShowDate).substring(0, 4)
							+ "-"
							+ String.valueOf(minShowDate).substring(4));
					dataBean.setValueData(0);
					trenShowList.add(dataBean);
				}
			}
		} else {
			int currentMonth = Integer.parseInt(MEBPublicUtils
					.getFormatDate("yyyyMM"));
			int minShowDate = currentMonth;
			for (int i = 0; i < 12; i++) {
				dataBean = new TrenShowDataBean();
				minShowDate -= 1;
				if (minShowDate % 100 == 0) {
					minShowDate = (minShowDate / 100 - 1) * 100 + 12;
				}
				dataBean.setValueData(0);
				dataBean.setShowDate(
						String.valueOf(minShowDate).substring(0, 4)
						+ "-"
						+ String.valueOf(minShowDate).substring(4));
				trenShowList.add(dataBean);
			}
		}

		return trenShowList;
	}

	/**
	 * 获得收支差额柱状图
	 */
	public static List<TrenShowDataBean> getBalanceDataBeans(Context context,
			long accountID) {
		// Pairs the income and expense series by list index, which lines up months because both
		// start at the same current month and step back in the same order; for example, income 100
		// and expense 30 at one index give 70.
		List<TrenShowDataBean> trenShowList = new ArrayList<TrenShowDataBean>();
		TrenShowDataBean dataBean = null;
		List<TrenShowDataBean> incomeList = getTradeDataBeans(context,
				accountID, TradeType.DEPOSIT);
		List<TrenShowDataBean> expendList = getTradeDataBeans(context,
				accountID, TradeType.EXPEND);

		// When one list is longer, its extra entries are carried over alone: extra income stays
		// positive and extra expense is negated.
		if (incomeList.size() > expendList.size()) {
			for (int i = 0; i < incomeList.size(); i++) {
				dataBean = new TrenShowDataBean();
				dataBean.setShowDate(incomeList.get(i).getShowDate());
				if (i < expendList.size()) {
					dataBean.setValueData(incomeList.get(i).getValueData()
							- expendList.get(i).getValueData());
				} else {
					dataBean.setValueData(incomeList.get(i).getValueData());
				}
				trenShowList.add(dataBean);
			}
		} else {
			for (int i = 0; i < expendList.size(); i++) {
				dataBean = new TrenShowDataBean();
				dataBean.setShowDate(expendList.get(i).getShowDate());
				if (i < incomeList.size()) {
					dataBean.setValueData(incomeList.get(i).getValueData()
							- expendList.get(i).getValueData());
				} else {
					dataBean.setValueData(-expendList.get(i).getValueData());
				}
				trenShowList.add(dataBean);
			}
		}
		return trenShowList;
	}

	/**
	 * 获得最大的交易日期
	 */
	public static Long getMaxDate(Context context, long accountID, int tradeType) {
		// Sorted by tranDate descending, so the first row holds the newest trade; its month is
		// tranDate/100, and Integer.MIN_VALUE widened to long is returned when there is no
		// matching row.
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(TradeView.CONTENT_URI, null, "tradeType=? AND accountKey=? ",
				new String[] { String.valueOf(tradeType),String.valueOf(accountID) },
				"tranDate DESC");

		try {
			if (c != null && c.moveToNext()) {
				return c.getLong(c.getColumnIndex("tranDate")) / 100;
			} else {
				return (long) Integer.MIN_VALUE;
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * 获得最小的交易日期
	 */
	public static Long getMinDate(Context context, Uri uri, int tradeType) {
		// Sorted ascending, so the first row is the earliest trade and /100 drops its day;
		// Integer.MAX_VALUE is returned when there is no row, so a caller taking the smaller of
		// two results prefers the source that has data.
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(uri, null, "tradeType=?",
				new String[] { String.valueOf(tradeType) },
				"tranDate");
		try {
			if (c != null && c.moveToNext()) {
				return c.getLong(c.getColumnIndex("tranDate")) / 100;
			} else {
				return (long) Integer.MAX_VALUE;
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * 获得最小的交易日期 finance查询
	 */
	public static Long getMinDate(Context context, long accountID, int tradeType) {
		// Same as the overload above, but reads the trade view and keeps only rows of accountID.
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(TradeView.CONTENT_URI, null, "tradeType=? AND accountKey=? ",
				new String[] { String.valueOf(tradeType),String.valueOf(accountID) },
				"tranDate");
		try {
			if (c != null && c.moveToNext()) {
				return c.getLong(c.getColumnIndex("tranDate")) / 100;
			} else {
				return (long) Integer.MAX_VALUE;
			}
		} finally {
			if (c != null)
				c.close();
		}
	}

	/**
	 * 返回某一个月的总消费金额、总收入金额
	 * 
	 * @return double 消费总金额
	 */
	public static double getCardTrade(Context context, Uri uri, long cardID,
			long tranDate, int tradeType) {
		// tranDate here is a yyyyMM month; appending "01" and "31" as strings gives bounds for
		// month M from M01 to M31, covering every day of any month. On an exception the error is
		// logged and 0 is returned.
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(uri, new String[] { "sum(amount)" },
				"cardKey=? AND tranDate>=? AND tranDate<=? AND tradeType=?",
				new String[] { String.valueOf(cardID),
						tranDate + "01", tranDate + "31",
						String.valueOf(tradeType) }, null);

		double sum = 0;
		try {
			if (c != null && c.moveToNext()) {
				sum = c.getDouble(c.getColumnIndex("sum(amount)"));
			}
		} catch (Exception e) {
			FinanceLogger.e("exception", "" + e);
		} finally {
			if (c != null)
				c.close();
		}

		return sum;
	}

	/**
	 * Counts the months from minTranDate to maxTranDate inclusive, both yyyyMM; it gives 0 when
	 * max is below min or either is 0. A gap under 10 lies inside one year, so YYYY05 and YYYY02
	 * give 4. Otherwise x % (x/100) gives the month part, because YYYYMM mod YYYY equals MM:
	 * (YYYY+1)03 and YYYY11 give 1*12 + (3-11) + 1 = 5.
	 */
	private static int getBillMonth(int maxTranDate, int minTranDate) {
		int month = 0;
		if (maxTranDate >= minTranDate && maxTranDate != 0 && minTranDate != 0) {
			if (maxTranDate - minTranDate < 10) {
				month = maxTranDate - minTranDate + 1;
			} else {
				month = (maxTranDate / 100 - minTranDate / 100) * 12
						+ (maxTranDate % (maxTranDate / 100) - minTranDate
								% (minTranDate / 100)) + 1;
			}
		}
		return month;
	}

	/**
	 * 返回某一段时间消费金额集合 LinkedHashMap
	 */
	public static LinkedHashMap<String, Double> getCardTrade(Context context,
			Uri uri, long cardID, long maxTranDate, long minTranDate,
			int tradeType) {
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(
				uri,
				null,
				"cardKey=? AND tranDate>=? AND tranDate<=? AND tradeType=?",
				new String[] { String.valueOf(cardID),
						minTranDate + "01", maxTranDate + "31",
						String.valueOf(tradeType) }, null);

		// Pre-fills a zero for each month from newest to oldest so that months without trades
		// still appear. A LinkedHashMap keeps that descending order, since a later put on an
		// existing key does not move it.
		LinkedHashMap<String, Double> incomeMap = new LinkedHashMap<String, Double>();

		int month = getBillMonth((int) maxTranDate, (int) minTranDate);
		for (int j = 0; j < month; j++) {
			incomeMap.put(String.valueOf(maxTranDate), 0d);
			maxTranDate -= 1;
			if (maxTranDate % 100 == 0) {
				maxTranDate = (maxTranDate / 100 - 1) * 100 + 12;
			}
		}

		try {
			// Each row's month key is tranDate/100 and its amount is added to that month; a month
			// not pre-filled, as when getBillMonth gave 0, is appended in cursor order.
			while (c != null && c.moveToNext()) {
				if (incomeMap.containsKey(String.valueOf(c.getLong(c
						.getColumnIndex("tranDate")) / 100))) {
					double sum = incomeMap.get((String.valueOf(c.getLong(c
							.getColumnIndex("tranDate")) / 100)));

					incomeMap.put(
							String.valueOf(c.getLong(c
									.getColumnIndex("tranDate")) / 100),
							sum + c.getDouble(c
									.getColumnIndex("amount")));
				} else {

					incomeMap
							.put(String
									.valueOf(c.getLong(c
											.getColumnIndex("tranDate")) / 100),
									c.getDouble(c
											.getColumnIndex("amount")));
				}
			}
		} catch (Exception e) {
			// A failure while reading is logged and whatever was summed so far is returned.
			FinanceLogger.e("exception", "" + e);
		} finally {
			if (c != null)
				c.close();
		}

		return incomeMap;
	}

	/**
	 * 返回某一段时间消费金额集合 LinkedHashMap，主账户查询
	 */
	public static LinkedHashMap<String, Double> getCardTrade(Context context,
			long accountID, long maxTranDate, long minTranDate, int tradeType) {
		// Same steps as the card overload, but on the trade view filtered by accountKey; with no
		// catch here, an exception propagates after the cursor is closed.
		ContentResolver resolver = context.getContentResolver();

		Cursor c = resolver.query(
				TradeView.CONTENT_URI,
				null,
				"accountKey=? AND tranDate>=? AND tranDate<=? AND tradeType=?",
				new String[] { String.valueOf(accountID),
						minTranDate + "01", maxTranDate + "31",
						String.valueOf(tradeType) }, null);

		LinkedHashMap<String, Double> incomeMap = new LinkedHashMap<String, Double>();

		int month = getBillMonth((int) maxTranDate, (int) minTranDate);
		for (int j = 0; j < month; j++) {
			incomeMap.put(String.valueOf(maxTranDate), 0d);
			maxTranDate -= 1;
			if (maxTranDate % 100 == 0) {
				maxTranDate = (maxTranDate / 100 - 1) * 100 + 12;
			}
		}

		try {
			while (c != null && c.moveToNext()) {
				if (incomeMap.containsKey(String.valueOf(c.getLong(c
						.getColumnIndex("tranDate")) / 100))) {
					double sum = incomeMap.get((String.valueOf(c.getLong(c
							.getColumnIndex("tranDate")) / 100)));

					incomeMap.put(
							String.valueOf(c.getLong(c
									.getColumnIndex("tranDate")) / 100),
							sum + c.getDouble(c
									.getColumnIndex("amount")));
				} else {

					incomeMap
							.put(String
									.valueOf(c.getLong(c
											.getColumnIndex("tranDate")) / 100),
									c.getDouble(c
											.getColumnIndex("amount")));
				}
			}
		} finally {
			if (c != null)
				c.close();
		}

		return incomeMap;
	}

	/**
	 * Merges credit and debit expense totals per consumption type across all of the account's
	 * cards for the month strDate, given as yyyyMM, and turns each type into a pie slice.
	 */
	public static List<ShadePieChart.PieChartItem> getPieChartItems(Context context,
			long accountID, String strDate) {
		List<ShadePieChart.PieChartItem> pieChartItems = new ArrayList<ShadePieChart.PieChartItem>();
		ShadePieChart.PieChartItem dataBean = null;
		List<Long> cardIDList = Card.getCardIdList(context, accountID);
		Uri uri = CreditCardTrade.CONTENT_URI;

		HashMap<String, Float> incomeMap = new HashMap<String, Float>();

		for (int i = 0; i < cardIDList.size(); i++) {
			HashMap<String, Float> creditMap = getConsumptionType(context, uri,
					cardIDList.get(i), strDate);
			for (Iterator it = creditMap.keySet().iterator(); it.hasNext();) {
				String typeKey = it.next().toString();
				if (incomeMap.containsKey(typeKey)) {
					float sum = incomeMap.get(typeKey);
					incomeMap.put(typeKey, creditMap.get(typeKey) + sum);
				} else {
					incomeMap.put(typeKey, creditMap.get(typeKey));
				}
			}

			HashMap<String, Float> debitMap = getConsumptionType(context,
					DebitCardTrade.CONTENT_URI, cardIDList.get(i), strDate);
			for (Iterator it = debitMap.keySet().iterator(); it.hasNext();) {
				String typeKey = it.next().toString();
				if (incomeMap.containsKey(typeKey)) {
					float sum = incomeMap.get(typeKey);
					incomeMap.put(typeKey, debitMap.get(typeKey) + sum);
				} else {
					incomeMap.put(typeKey, debitMap.get(typeKey));
				}
			}
		}
		// Each type above OTHERS takes the next color index, and the index resets to 0 whenever
		// counter i reaches a multiple of 19: the first 18 such types get 0 to 17 and the
		// nineteenth gets 0. Other types reuse the current colorIndex, which is -1 before any such
		// type. HashMap iteration order is not defined, so which type gets which index can vary.
		int colorIndex = -1;
		int i = 0;
		for (Iterator it = incomeMap.keySet().iterator(); it.hasNext();) {
			dataBean = new ShadePieChart.PieChartItem();
			String typeKey = it.next().toString();
			if (Integer.parseInt(typeKey) > ConsumptionType.OTHERS) {
				colorIndex += 1;
				i += 1;
				if (i % 19 == 0) {
					colorIndex = 0;
				}
			}

			dataBean.typeText = ConsumptionType.getDescription(context,
					Integer.parseInt(typeKey));
			dataBean.color = context.getResources().getColor(
					ConsumptionType.getColorResId(context,
							Integer.parseInt(typeKey), colorIndex));

			dataBean.amount = incomeMap.get(typeKey);
			pieChartItems.add(dataBean);
		}
		return pieChartItems;
	}

	/**
	 * Reads only EXPEND rows of one card in month strDate and sums amount per consumptionType,
	 * with the type number as a string key.
	 */
	public static HashMap<String, Float> getConsumptionType(Context context,
			Uri uri, long cardID, String strDate) {
		HashMap<String, Float> typeAmountMap = new HashMap<String, Float>();

		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		cursor = resolver
				.query(uri,
						null,
						"cardKey=? AND tranDate>=? AND tranDate<=? AND tradeType=?",
						new String[] { String.valueOf(cardID), strDate + "01", strDate + "31", String.valueOf(TradeType.EXPEND) },
						null);

		try {
			while (cursor != null && cursor.moveToNext()) {
				int consumptionType = cursor.getInt(cursor
						.getColumnIndex("consumptionType"));

				if (typeAmountMap.containsKey(String
						.valueOf(consumptionType))) {
					float sum = typeAmountMap.get((String
							.valueOf(consumptionType)));

					typeAmountMap.put(
							String.valueOf(consumptionType),
							sum
									+ cursor.getFloat(cursor
											.getColumnIndex("amount")));
				} else {
					typeAmountMap
							.put(String.valueOf(consumptionType),
									cursor.getFloat(cursor
											.getColumnIndex("amount")));
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// 类型0并入类型11
		if (typeAmountMap.containsKey("0")) {
			// An existing OTHERS total gets type 0's amount added, otherwise type 0's total
			// becomes the OTHERS total; the "0" key is then removed, so callers never see type 0.
			if (typeAmountMap.containsKey(String.valueOf(ConsumptionType.OTHERS))) {
				float othersAmount = typeAmountMap.get(String.valueOf(ConsumptionType.OTHERS));

				typeAmountMap.put(String.valueOf(ConsumptionType.OTHERS),
						othersAmount + typeAmountMap.get("0"));
			} else {
				typeAmountMap.put(String.valueOf(ConsumptionType.OTHERS), typeAmountMap.get("0"));
			}
			typeAmountMap.remove("0");
		}
		return typeAmountMap;
	}
}
