/*
 * Builds a floating panel for the logged-in account: today's day of month, a pie chart of this
 * month's expense totals per consumption type, a legend of the five largest types and up to three
 * of today's expenses. The constructor calls initPieChart before initTopFive. The chart pass fills
 * sumInConsumptions and colorIndexes, which the legend then sorts and reads, so legend colours
 * follow the chart's. A touch outside the panel removes the big window through FloatWindowManager.
 * The entry button launches FlashActivity. Detaching from the window releases the recent-trades
 * cursor.
 */
package com.welmenix.finance.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.widget.CursorAdapter;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.guide.FlashActivity;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.FinanceContent.TradeType;
import com.welmenix.finance.provider.ProviderUtils;
import com.welmenix.finance.provider.TradeView;
import com.welmenix.finance.tools.CharacterParser;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.views.chart.ShadePieChart;
import com.welmenix.finance.views.chart.ShadePieChart.PieChartItem;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FloatWindowBigView extends LinearLayout implements View.OnClickListener {

	/**
	 * Holds the running expense total of one consumption type while initPieChart walks the month's
	 * rows.
	 */
	private static final class SumInConsumption implements Comparable<SumInConsumption> {
		public final int consumption;
		public double totalAmount = 0;
		public SumInConsumption(int consumption) {
			this.consumption = consumption;
		}
		@Override
		public int compareTo(SumInConsumption another) {
			// Orders larger totals first: 30.0 against 12.5 returns -1. sortConsumptions uses its
			// own comparator instead.
			return (this.totalAmount > another.totalAmount ? -1 : (this.totalAmount < another.totalAmount ? 1 : 0));
		}
		@Override
		public String toString() {
			return "ConsumptionType: " + consumption + " | Amount: " + totalAmount;
		}
	}
	
	/**
	 * Binds each row of today's trades cursor (amount and consumptionType) to one grid cell.
	 */
	private static class RecentTradeAdapter extends CursorAdapter {
		private LayoutInflater mInflater = null;
    	public RecentTradeAdapter(Context context, Cursor c, boolean autoRequery) {
    		super(context, c, autoRequery);
    		mInflater = LayoutInflater.from(context);
    	}
    	
    	@Override
    	public void bindView(View view, Context context, Cursor cursor) {
    		int consumptionType;
    		double amount;
    		TextView trade = (TextView)view.findViewById(R.id.recent_trade_amount);
    			// Columns are looked up by name on every bind, so the cursor must project "amount"
    			// and "consumptionType", as initRecentTrades does.
    			amount = cursor.getDouble(cursor
    					.getColumnIndex("amount"));
    			setText(trade, amount);

    		TextView consumption = (TextView) view.findViewById(R.id.recent_trade_consumption);
    		consumptionType = cursor.getInt(cursor
    				.getColumnIndex("consumptionType"));
    		consumption.setText(ConsumptionType.getDescription(context, consumptionType));
    		
    		
    		FinanceLogger.log("type:" + consumptionType + ", amount:" + amount);

    		// The separator is set on both branches because a recycled cell may still have it
    		// hidden from an earlier binding as the last row.
    		if (cursor.isLast()) {
    			View separator = view.findViewById(R.id.trade_separator);
    			separator.setVisibility(View.GONE);
    		} else {
    			view.findViewById(R.id.trade_separator).setVisibility(View.VISIBLE);
    		}
    		
    	}
    	
    	private void setText(TextView view, double value) {
			// Always shows two decimals and at least one integer digit: 5 becomes "5.00" and
			// 1234.5 becomes "1234.50".
			DecimalFormat df = new DecimalFormat("##0.00");
			view.setText(df.format(value));
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			return mInflater.inflate(R.layout.float_recent_three_trade_item, null);
		}
	}
	
	/**
	 * Legend adapter over type ids. colorIndexes is the view's own map, shared by reference, so it
	 * reflects whatever initPieChart stored.
	 */
	private static class ConsumptionAdapter extends BaseAdapter {

		private Context context = null;
		private List<Integer> consumptions = null;
		private SparseIntArray colorIndexes = null;
		
		public ConsumptionAdapter (Context context, List<Integer> consumptions, SparseIntArray colorIndexes) {
			this.context = context;
			this.consumptions = consumptions;
			this.colorIndexes = colorIndexes;
		}
		
		@Override
		public int getCount() {
			return consumptions.size();
		}

		@Override
		public Object getItem(int position) {
			return consumptions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every type here comes from sumInConsumptions, and initPieChart stored each of those
			// types in colorIndexes. The lookup below therefore never falls back to
			// SparseIntArray's default of 0.
			int consumption = consumptions.get(position);
			// The pie's color index of this type, so the legend matches its sector.
			int index = colorIndexes.get(consumption);
			
			View consumptionItemView = null;
			// Reuses a recycled cell when the GridView offers one, and otherwise inflates a new
			// one.
			if (convertView != null) {
				consumptionItemView = convertView;
			} else {
				LayoutInflater inflater = LayoutInflater.from(context);
				consumptionItemView = inflater.inflate(R.layout.top_five_consumption_item, null);
			}
			int colorResId = ConsumptionType.getColorResId(context, consumption, index);
			int color = context.getResources().getColor(colorResId);
            View colorView = consumptionItemView.findViewById(R.id.consumption_color);
            colorView.setBackgroundColor(color);
            TextView descriptionView = (TextView) consumptionItemView.findViewById(R.id.consumption_text);
            descriptionView.setText(ConsumptionType.getDescription(context, consumption));
            return consumptionItemView;
		}
		
	}
	
	/**
	 * Static, so the values are shared by all instances, and each construction overwrites them.
	 */
	public static int viewWidth = 0;
	public static int viewHeight = 0;
	
	private List<SumInConsumption> sumInConsumptions = new ArrayList<SumInConsumption>();
	private SparseIntArray colorIndexes = new SparseIntArray();
	/**
	 * Read once at construction, so a panel that stays alive past midnight still queries and
	 * labels the day it was built.
	 */
	private String dateString = DateTools.getYYYYMMddString(DateTools.getCurrentTime()); // YYYYMMdd format
	private String yearString = dateString.substring(0, 4); // YYYY format
	private String monthString = dateString.substring(4, 6); // MM format
	private String dayString = dateString.substring(6); // dd format
	
	public FloatWindowBigView(Context context) {
		super(context);
		
		// Inflating with this as the root attaches the layout's views to this LinearLayout, which
		// lets the findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.float_window_big, this);
		
		View view = findViewById(R.id.float_window_big);
		view.setOnClickListener(this);
		
        // These are the declared layout params of the inflated root, read before any measure pass,
        // not measured sizes.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        
        ShadePieChart pieChart = (ShadePieChart) findViewById(R.id.top_five_chart);
        // Must run before initTopFive, which sorts the sumInConsumptions that this call fills.
        // Reversed, the legend would be empty.
        initPieChart(pieChart);
        
        GridView topFive = (GridView) findViewById(R.id.top_five_consumption);
        initTopFive(topFive);
        
        TextView date = (TextView) findViewById(R.id.float_date_view);
        date.setText(dayString);
        
        GridView recentTradesView = (GridView) findViewById(R.id.three_recent_trade);
        TextView emptyView = (TextView) findViewById(R.id.no_trade_empty_view);
        initRecentTrades(recentTradesView, emptyView);
        
		Button appEntryBtn = (Button) view.findViewById(R.id.app_entry_btn);
		appEntryBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_OUTSIDE is handled. Every event, including that one, still reaches the
		// LinearLayout handling.
		switch (event.getAction()) {
		
		case MotionEvent.ACTION_OUTSIDE:
			FloatWindowManager.removeBigWindow(getContext());
			break;
		
		}
		return super.onTouchEvent(event);
	}
	
	private void initRecentTrades(GridView recentTradesView, TextView emptyView) {
		Context context = getContext();
		ContentResolver resolver = context.getContentResolver();
		
		String accountKey = String.valueOf(Account.getCurrentLoginAccountId(getContext()));
		
		Uri threeTradesUri = ProviderUtils.uriWithLimit(TradeView.CONTENT_URI, 3);
		// Restricts rows to the current account, expense trades and a tranDate equal to today's
		// string. Because every row shares that date, the DESC sort leaves the order among them to
		// the provider.
		Cursor cursor = resolver.query(threeTradesUri, new String[] {
				"_id", "amount", "consumptionType"
		}, "accountKey=? AND tradeType=? AND tranDate=?", new String[] {
				accountKey, 
				String.valueOf(TradeType.EXPEND),
				dateString
		}, "tranDate DESC");
		// An empty result is closed at once, and the empty view replaces the grid.
		if (cursor != null && cursor.getCount() == 0) {
			cursor.close();
			emptyView.setVisibility(VISIBLE);
			recentTradesView.setVisibility(GONE);
		} else {
			// The adapter takes the cursor and keeps it until onDetachedFromWindow swaps it out.
			RecentTradeAdapter adapter = new RecentTradeAdapter(getContext(), cursor, false);
			recentTradesView.setAdapter(adapter);
		}
	}
	
	/**
	 * Sorts by total, largest first. For example, 40 comes before 25. Equal totals are ordered by
	 * each type's description after CharacterParser.getSelling, compared ignoring case.
	 */
	private void sortConsumptions(List<SumInConsumption> datas) {
		Collections.sort(datas, new Comparator<SumInConsumption>() {
			@Override
			public int compare(SumInConsumption value1,
					SumInConsumption value2) {
				if (value1.totalAmount < value2.totalAmount) {
					return 1;
				} else if(value1.totalAmount > value2.totalAmount){
					return -1;
				} else {
						String description1 = ConsumptionType.getDescription(
								FloatWindowBigView.this.getContext(),
								value1.consumption);
						String description2 = ConsumptionType.getDescription(
								FloatWindowBigView.this.getContext(),
								value2.consumption);
						CharacterParser parser = CharacterParser.getInstance();
						description1 = parser.getSelling(description1);
						description2 = parser.getSelling(description2);
						return description1.compareToIgnoreCase(description2);
					}
			}

		});
	}
	
	private void initTopFive(GridView topFive) {
		sortConsumptions(sumInConsumptions);
		// Print the debug information for consumption sort.
		for (SumInConsumption item : sumInConsumptions) {
			FinanceLogger.log(item.toString());
		}
		List<Integer> topFiveConsumptions = new ArrayList<Integer>();
		// Takes at most five: three summed types give three entries, and a month with no trades
		// gives an empty legend.
		for (int i = 0; i < 5 && i < sumInConsumptions.size(); ++i) {
			topFiveConsumptions.add(sumInConsumptions.get(i).consumption);
		}
		topFive.setAdapter(new ConsumptionAdapter(getContext(), topFiveConsumptions, colorIndexes));
	}
	
	private void initPieChart(ShadePieChart pieChart) {
		ShadePieChart.PieChartDataModel dataModel = new ShadePieChart.PieChartDataModel();
		dataModel.year = this.yearString;
		dataModel.month = monthString;
		dataModel.monthInEnglish = DateTools.getEnglishMonthName(monthString);
		String accountKey = String.valueOf(Account.getCurrentLoginAccountId(getContext()));
		ContentResolver resolver = getContext().getContentResolver();
		// The month bounds are compared as strings. This selects the month only if stored tranDate
		// values order as text in date order, as the YYYYMMdd form does.
		Cursor cursor = resolver.query(TradeView.CONTENT_URI, 
				new String[] {
					"amount",
					"consumptionType"
				},
				"accountKey=? AND tradeType=? AND tranDate>=? AND tranDate<=?",
				new String[] {
					accountKey, 
					String.valueOf(TradeType.EXPEND),
					DateTools.getFirstDayInThisMonth(dateString),
					DateTools.getLastDayInThisMonth(dateString)
				},
				null);
		// sumInConsumptions stays empty on this path, so the legend built afterwards shows
		// nothing.
		if (cursor == null || cursor.getCount() == 0) {
			FinanceLogger.log("No trade in this month: " + monthString + "/" + yearString);
			if (cursor != null) {
				cursor.close();
			}
			TextView monthNoTradeEmptyView = (TextView) findViewById(R.id.month_no_trade_empty_view);
			monthNoTradeEmptyView.setVisibility(VISIBLE);
			pieChart.setVisibility(GONE);
		} else {
			SparseArray<SumInConsumption> sumList = new SparseArray<SumInConsumption>();
			try {
				while ((cursor != null) && cursor.moveToNext()) {
					int consumptionType = cursor.getInt(cursor.getColumnIndex("consumptionType"));
					double amount = cursor.getDouble(cursor.getColumnIndex("amount"));
					// The default object is stored only the first time a type appears. Later rows
					// add to the same object. For example, rows (type 3, 10) and (type 3, 5.5)
					// leave type 3 at 15.5.
					SumInConsumption sum = sumList.get(consumptionType, new SumInConsumption(consumptionType));
					sum.totalAmount += amount;
					sumList.put(consumptionType, sum);
				}
			} catch (RuntimeException e) {
				// The exception is rethrown unchanged. The catch adds nothing beyond letting the
				// finally close the cursor on both paths.
				throw e;
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			
			// SparseArray iterates in ascending key order, so sumInConsumptions starts in type
			// order, before initTopFive sorts it.
			for (int i = 0; i < sumList.size(); ++i) {
				this.sumInConsumptions.add(sumList.valueAt(i));
			}
			List<PieChartItem> consumes = new ArrayList<ShadePieChart.PieChartItem>();
			int index = -1;
			for (int i = 0; i < sumList.size(); ++i) {
				int consumptionType = sumList.keyAt(i);
				// Keys ascend, so every type up to 11 comes first and is passed index -1. Types
				// above 11 take indexes 0, 1, ... 18 of my_consumptiontype, and the 20th such type
				// restarts at 0.
				if (consumptionType > ConsumptionType.OTHERS) {
					index++;
					if (index > 18) {
						index = 0;
					}
				}
				// The same index goes into the chart item's colour and into colorIndexes for the
				// legend.
				colorIndexes.put(consumptionType, index);
				ShadePieChart.PieChartItem item = new ShadePieChart.PieChartItem();
				item.amount = sumList.get(consumptionType).totalAmount;
				item.color = getColor(ConsumptionType.getColorResId(getContext(), consumptionType, index));
				item.typeText = ConsumptionType.getDescription(getContext(), consumptionType);
				consumes.add(item);
			}
			for (PieChartItem item : consumes) {
				FinanceLogger.log(getClass(), "type:" + item.typeText + ", amount:" + item.amount);
			}
			dataModel.pieItemList = consumes;
			pieChart.setDrawRightText(false);
	        pieChart.setChartData(dataModel);
		}
	}

	private String getString(int textResId) {
		return getContext().getString(textResId);
	}

	private int getColor(int colorResId) {
		return getContext().getResources().getColor(colorResId);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The window is not shown again once removed, so today's trades cursor is closed here.
		GridView recentTradesView = (GridView) findViewById(R.id.three_recent_trade);
		// There is no adapter when today had no trades, because that branch never set one.
		// changeCursor(null) closes the adapter's previous cursor.
		if (recentTradesView.getAdapter() != null) {
			((CursorAdapter) recentTradesView.getAdapter()).changeCursor(null);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Launches FlashActivity as a MAIN/LAUNCHER intent. NEW_TASK is required because the
		// view's context need not be an Activity, and RESET_TASK_IF_NEEDED lets an existing task
		// be reused.
		case R.id.app_entry_btn:
			Intent intent =new Intent(getContext(), FlashActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
			break;

		default:
			break;
		}
	}
	
}
