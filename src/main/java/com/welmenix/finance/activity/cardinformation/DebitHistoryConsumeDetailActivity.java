/*
 * Shows a card's whole trade history as one flat expandable list, with each year's title row
 * followed by that year's month rows. On each onResume, toGetData groups the trade map's yyyyMM
 * keys by year and orders the years newest first. For each month it sums deposits and expenses and
 * attaches one child per trade, and each year's totals are stored on its title node after its
 * months. A message to mHandler then passes the list to DebitTreeViewAdapter. Tapping a trade row
 * opens ModifyConsumeTypeActivity.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.views.adapter.DebitTreeNote;
import com.welmenix.finance.views.adapter.DebitTreeViewAdapter;
import com.welmenix.finance.views.adapter.TradeAdapterData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebitHistoryConsumeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private static final String POSITION = "position";
	private long cardId;
	private ExpandableListView mListView;
	private DebitTreeViewAdapter mTreeAdapter;
	/**
	 * Flat display order: title nodes marked with setTitle(true), each followed by its month
	 * nodes.
	 */
	private List<DebitTreeNote> treeNodeList;

	private void initAll() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_setting(R.drawable.card_bill_point);
		setTitleText(getResources().getString(R.string.history_bill));
		setmImgbtn_settingVisibily(false);
		initOnClickListener();
	}

	private void initOnClickListener() {
		setBackOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before the layout is inflated into main_content, and the list view below is found
		// inside that inflated layout.
		Initview();
		LayoutInflater inflater = LayoutInflater.from(this);
		cardId = getIntent().getExtras().getLong("_id");
		main_content.addView(inflater.inflate(
				R.layout.layout_consum_history_trade, null));
		initAll();
		mTreeAdapter = new DebitTreeViewAdapter(this);
		mListView = (ExpandableListView) findViewById(R.id.expandable_consum_trade_history_list);
		mListView.setAdapter(mTreeAdapter);
		mListView.setSelector(new ColorDrawable(0));
		mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The tapped child is a TradeAdapterData; its consumption type and trade id go to
				// the editing screen.
				TradeAdapterData tad = (TradeAdapterData) mTreeAdapter
						.getChild(groupPosition, childPosition);
				Intent intent = new Intent(
						DebitHistoryConsumeDetailActivity.this,
						ModifyConsumeTypeActivity.class);
				intent.putExtra("consumptionType",
						tad.getConsumptionType());
				intent.putExtra("_id", tad.getTradeId());
				intent.putExtra(POSITION, tad.getConsumptionType());
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, 100);
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume so changes made in the editing screen show on return.
		if (cardId != -1) {
			toGetData(cardId);
		}
	}

	/**
	 * Bound to the main looper; the adapter update runs after toGetData returns.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mTreeAdapter.UpdateTreeNode(treeNodeList);
		}
	};

	private void toGetData(long cardId) {
		Map<String, List<DebitCardTrade>> allDebitTrade = DebitCardTrade
				.getDebitCardTradeMapByCardNO(this, cardId);
		Set<String> mapKeySet = allDebitTrade.keySet();
		Iterator<String> keyIterator = mapKeySet.iterator();
		String yearMonth;
		String yearKey;
		List<String> monthList;

		Map<String, List<String>> yearMap = new HashMap<String, List<String>>();
		yearMap.clear();
		while (keyIterator.hasNext()) {
			yearMonth = keyIterator.next();
			// The first four characters are the year: "201407" goes under "2014".
			yearKey = yearMonth.substring(0, 4);
			if (yearMap.containsKey(yearKey)) {
				monthList = yearMap.get(yearKey);
			} else {
				monthList = new ArrayList<String>();
				yearMap.put(yearKey, monthList);
			}
			monthList.add(yearMonth);
		}

		Set<String> mapYearMap = yearMap.keySet();
		String year;
		List<String> yearMonthList;
		Iterator<String> yearMapIterator = mapYearMap.iterator();
		List<String> yearList = new ArrayList<String>();
		yearList.clear();
		while (yearMapIterator.hasNext()) {
			yearList.add(yearMapIterator.next());
		}

		// Numeric descending order puts the newest year first, e.g. "2014" before "2013".
		Collections.sort(yearList, new Comparator<String>() {

			@Override
			public int compare(String lhs, String rhs) {
				int value1 = Integer.valueOf(lhs);
				int value2 = Integer.valueOf(rhs);
				return (value1 < value2) ? 1 : ((value1 > value2) ? -1 : 0);
			}

		});

		// The previous list is dropped and the whole tree is rebuilt.
		if (treeNodeList != null) {
			treeNodeList.clear();
			treeNodeList = null;
		}
		treeNodeList = new ArrayList<DebitTreeNote>();
		Iterator<String> yearIterator = yearList.iterator();
		while (yearIterator.hasNext()) {
			year = yearIterator.next();
			yearMonthList = yearMap.get(year);
			DebitTreeNote nodeTitle = new DebitTreeNote();
			nodeTitle.setTitle(true);
			nodeTitle.setYear(year);
			// Title nodes start with no children; their totals are set once all their months are
			// processed.
			nodeTitle.clearChilds();
			treeNodeList.add(nodeTitle);

			// Months are not sorted here; they follow the iteration order of the trade map's keys.
			Iterator<String> yearMonthIterator = yearMonthList.iterator();
			String monthKey;
			double expendTotal;
			double depositTotal;
			List<DebitCardTrade> dctList;
			double oneYearDepositTotal = 0.0;
			double oneYearExpendTotal = 0.0;
			while (yearMonthIterator.hasNext()) {
				monthKey = yearMonthIterator.next();
				DebitTreeNote node = new DebitTreeNote();
				node.setExpendTotal(0.00);
				// For "201407" this gives month "07" and year "2014"; the end day is characters 6
				// to 8 of the last-day date string.
				node.setMonth(monthKey.substring(4, 6));
				node.setYear(monthKey.substring(0, 4));
				node.setEndDay(DateTools.getLastDayInThisMonth(monthKey).substring(
						6, 8));
				dctList = allDebitTrade.get(monthKey);
				// A month whose trade list is empty gets no node.
				if (dctList.size() != 0) {
					expendTotal = 0.00f;
					depositTotal = 0.00f;
					node.clearChilds();

					for (DebitCardTrade dct : dctList) {
						// Type 1 counts as a deposit; every other type, including 2, counts as an
						// expense.
						if (1 == dct.tradeType) {
							depositTotal += dct.amount;
						} else {
							expendTotal += dct.amount;
						}
						TradeAdapterData tad = new TradeAdapterData();
						tad.setTradeType(dct.tradeType);
						tad.setTradeId(dct.mId);
						tad.setConsumptionType(dct.consumptionType);
						tad.setDate(dct.tranDate);
						tad.setMoney(dct.amount);
						tad.setType(ConsumptionType.getDescription(this,
								dct.consumptionType));
						tad.setTitle(dct.remark);
						tad.setImageId(ConsumptionType.getDrawableResId(this,
								dct.consumptionType));
						node.addChilds(tad);
					}
					// The month is added only when it has children, and only then are its totals
					// rolled into the year.
					if (node.getChilds().size() != 0) {
						oneYearDepositTotal += depositTotal;
						oneYearExpendTotal += expendTotal;
						node.setExpendTotal(expendTotal);
						node.setDepositTotal(depositTotal);
						treeNodeList.add(node);
					}
				}
			}
			// Year totals are the sums of the included months: expenses of 100 and 50 give 150.
			nodeTitle.setExpendTotal(oneYearExpendTotal);
			nodeTitle.setDepositTotal(oneYearDepositTotal);
		}
		// Posted after every year and month is built, so the adapter receives the complete list.
		mHandler.obtainMessage().sendToTarget();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			finish();
			break;
		}

	}
}
