/*
 * Lists every bill of one card as an expandable list: each group is a bill with its totals, period
 * and month, and each child is a trade on that bill. onCreate first builds per-year totals
 * synchronously with billStatsByYear, then starts the bill query in the background through
 * QueryHandler, whose result becomes the adapter's group cursor. getChildrenCursor loads each
 * group's trades when the adapter needs them. Tapping a trade opens ModifyConsumeTypeActivity and
 * remembers the group and bill. A successful return re-queries that group's trades through
 * QueryHandler and passes RESULT_OK up.
 */
package com.welmenix.finance.activity.cardinformation;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.CreditCardBill;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.StringTools;

import java.text.DecimalFormat;
import java.util.TreeMap;
import java.util.TreeSet;

public class CreditCardHistoryBillDetailActivity extends BaseActivity
		implements View.OnClickListener, ExpandableListView.OnChildClickListener {
    /**
     * Projection for the group query. "_id" must stay first, because getChildrenCursor reads
     * column 0 as the bill key and CursorTreeAdapter takes group ids from "_id".
     */
    private static final String[] BILL_STATISTICS_TITLE = {
        "_id",
        "depositTotal",
        "expendTotal",
        "stdate",
        "endate",
        "accdate",
    };

    private static final String[] BILL_TRADE_DETAIL_PROJECTION = {
        "_id",
        "consumptionType",
        "trandes",
        "tranDate",
        "amount",
        "tradeType",
    };

	/**
	 * Tokens tell onQueryComplete whether a cursor is the bill list or the trades of one group.
	 */
	private static final int TOKEN_GROUP = 0;
	private static final int TOKEN_CHILD = 1;

    private static final int MODIFY_CONSUMPTION = 1;

	private ExpandableListView mListView;
	private MyExpandableListAdapter mAdapter;
	private QueryHandler mQueryHandler;

	private long cardId;
	/**
	 * Saved by onChildClick so that onActivityResult knows which group's trades to reload.
	 */
	private long lastBillKey;
	private int lastGroupPosition;
	
	private void initAll() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_setting(R.drawable.card_bill_point);
		setTitleText(this.getResources().getString(R.string.history_bill));
		setmImgbtn_settingVisibily(false);
		title.setBackgroundResource(R.drawable.title_top_twobg);
		initOnClickListener();

	}

	/**
	 * description：添加返回的点击事件
	 */
	private void initOnClickListener() {
		setBackOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Initview();
		LayoutInflater inflater = LayoutInflater.from(this);
		cardId = getIntent().getExtras().getLong("_id");
		main_content.addView(inflater.inflate(
				R.layout.history_for_trade_layout, null));

		initAll();
		mAdapter = new MyExpandableListAdapter(null, this);
		// Year totals are set before the group cursor can arrive, so bindGroupView never sees a
		// null yearStats.
		mAdapter.setData(billStatsByYear(this));
		mQueryHandler = new QueryHandler(this, mAdapter);
		mListView = (ExpandableListView) findViewById(R.id.expandableList);
		mListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mListView.setAdapter(mAdapter);
		mListView.setOnChildClickListener(this);
		// Fetches this card's bills in the same "accdate DESC" order as billStatsByYear; the year
		// markers rely on that shared order.
		mQueryHandler.startQuery(TOKEN_GROUP, null, CreditCardBill.CONTENT_URI,
				BILL_STATISTICS_TITLE, "cardKey=?",
				new String[] { String.valueOf(cardId) },
				"accdate DESC");
	}

    //统计每一年的总支出和总收入，key为年
	private static class YearStats {
		/**
		 * Per-year sums keyed by the four-digit year string.
		 */
		private TreeMap<String, Double> expendStats = new TreeMap<String, Double>();
		private TreeMap<String, Double> depositStats = new TreeMap<String, Double>();
        /**
         * Holds, for each year, the id of the first bill passed to putExpend. bindGroupView shows
         * the year summary only on that bill's row.
         */
        public TreeSet<Long> ids = new TreeSet<Long>();

		/**
		 * The first call for a year stores the value and records the bill id; later calls only add
		 * to the sum. For example, bills 7 then 5 of one year with 100 and 40 give a sum of 140
		 * and ids {7}.
		 */
		public void putExpend(long billId, String year, double expend) {
			if (expendStats.containsKey(year)) {
				double old = expendStats.get(year);
				expendStats.put(year, old + expend);
			} else {
				expendStats.put(year, expend);
                ids.add(billId);
			}
		}

		/**
		 * Only sums; the year marker comes from putExpend, which is called first for every row.
		 */
		public void putDeposit(long billId, String year, double deposit) {
			if (depositStats.containsKey(year)) {
				double old = depositStats.get(year);
				depositStats.put(year, old + deposit);
			} else {
				depositStats.put(year, deposit);
			}
		}
	}

	/**
	 * Runs its query synchronously on the calling thread, which is the UI thread when called from
	 * onCreate.
	 */
	private YearStats billStatsByYear(Context context) {
		YearStats tradeStats = new YearStats();
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(CreditCardBill.CONTENT_URI, new String[] {
				"_id",
				"accdate", "depositTotal",
				"expendTotal" }, "cardKey=?",
				new String[] { String.valueOf(cardId) },
				"accdate DESC");
        try {
            // A null cursor yields empty stats.
            while (cursor != null && cursor.moveToNext()) {
                long billId = cursor.getLong(cursor.getColumnIndex(
                            "_id"));
                long accdate = cursor.getLong(cursor.getColumnIndex(
                            "accdate"));
                // The first four digits of accdate serve as the year; a value with fewer than four
                // digits throws StringIndexOutOfBoundsException.
                String year = String.valueOf(accdate).substring(0, 4);
                double expend = cursor.getDouble(cursor
                        .getColumnIndex("depositTotal"));
                tradeStats.putExpend(billId, year, expend);
                double deposit = cursor.getDouble(cursor
                        .getColumnIndex("expendTotal"));
                tradeStats.putDeposit(billId, year, deposit);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
		return tradeStats;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			finish();
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
        lastGroupPosition = groupPosition;
        // The group id is the bill's "_id", because CursorTreeAdapter reads group ids from that
        // column.
        lastBillKey = parent.getExpandableListAdapter().getGroupId(groupPosition);
        // The returned child cursor is already moved to the tapped trade's row.
        Cursor data = (Cursor) parent.getExpandableListAdapter().getChild(
                groupPosition, childPosition);
        long tradeId = data.getLong(data.getColumnIndex(
                    "_id"));
        int consumptionType = data.getInt(data.getColumnIndex(
                    "consumptionType"));
        Intent intent = new Intent(this, ModifyConsumeTypeActivity.class);
        intent.putExtra("_id", tradeId);
        intent.putExtra("consumptionType", consumptionType);
        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, MODIFY_CONSUMPTION);
		// Returning true marks the click as handled.
		return true;
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case MODIFY_CONSUMPTION:
                  // Reloads only the tapped group's trades, in the background, and flags the
                  // change to this activity's caller.
                  queryTradeDetail(lastGroupPosition, lastBillKey);
                  setResult(RESULT_OK);
                  break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes the bill cursor and every trade cursor the adapter holds.
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    /**
     * groupPosition travels as the boxed cookie and is unboxed in onQueryComplete to select which
     * group's children to replace.
     */
    private void queryTradeDetail(int groupPosition, long billKey) {
		mQueryHandler.startQuery(TOKEN_CHILD, groupPosition,
				CreditCardTrade.CONTENT_URI, BILL_TRADE_DETAIL_PROJECTION,
				"billKey=?",
				new String[] { String.valueOf(billKey) },
				"tranDate DESC");
    }

	/**
	 * 嵌套的ExpandableListView的Adapter
	 */
	public class MyExpandableListAdapter extends CursorTreeAdapter {

		// 按年统计的数据，由setData设置
		private YearStats yearStats = null;

		public MyExpandableListAdapter(Cursor cursor, Context context) {
			super(cursor, context);
		}

		public void setData(YearStats yearStats) {
			this.yearStats = yearStats;
		}

		// 查询孩子数据; a change of type later reloads them through QueryHandler
		@Override
		protected Cursor getChildrenCursor(Cursor groupCursor) {
			// Column 0 is "_id" from BILL_STATISTICS_TITLE, so this is the bill's key.
			long billKey = groupCursor.getLong(0);
			// This query runs synchronously on the UI thread; the returned cursor becomes that
			// group's children cursor in the adapter.
			return getContentResolver().query(CreditCardTrade.CONTENT_URI, BILL_TRADE_DETAIL_PROJECTION,
					"billKey=?", new String[] { String.valueOf(billKey) }, "tranDate DESC");
		}

		/**
		 *  生成父View
		 */
		@Override
		protected View newGroupView(Context context, Cursor cursor,
				boolean isExpanded, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(
					R.layout.bill_statistics_title, null);
		}

		private void setText( TextView tv, double d){
			DecimalFormat df =new DecimalFormat("##0.00");
			tv.setText(df.format(d));
		}

		@Override
		protected void bindGroupView(View convertGroupView, Context context,
				Cursor cursor, boolean isExpanded) {
			TextView expend = (TextView) convertGroupView.findViewById(R.id.expend_money);
			double expendMoney = cursor.getDouble(cursor.getColumnIndex("depositTotal"));
			expend.setText(StringTools.getStringFromDou(expendMoney));

			TextView deposit = (TextView) convertGroupView.findViewById(R.id.deposit_money);
			double depositMoney = cursor.getDouble(cursor.getColumnIndex("expendTotal"));
			deposit.setText(StringTools.getStringFromDou(depositMoney));

			TextView month_num = (TextView) convertGroupView.findViewById(R.id.month_num);
			String date = cursor.getString(cursor.getColumnIndex("accdate"));
			// Characters at index 4 and 5 of accdate are shown as the month, so the value needs at
			// least six characters.
			String month = date.substring(4, 6);
			month_num.setText(month);

            long billId = cursor.getLong(cursor.getColumnIndex("_id"));
            // Row views are recycled, so the year summary must be hidden explicitly on every row
            // whose bill is not the first of its year in descending order.
            if (yearStats.ids.contains(billId)) {
                View yearStatsView = convertGroupView.findViewById(R.id.trade_stats_year);
                yearStatsView.setVisibility(View.VISIBLE);
                String year = date.substring(0, 4);
                TextView yearTv = (TextView) yearStatsView.findViewById(R.id.history_year);
                yearTv.setText(year + context.getString(R.string.year_word));
                TextView expendTotalTv = (TextView) yearStatsView.findViewById(R.id.history_expend);
                // The Double is unboxed without a null check; the year is always present, because
                // the bill id was recorded alongside that year's first value.
                setText(expendTotalTv, yearStats.expendStats.get(year));
                TextView depositTotalTv = (TextView) yearStatsView.findViewById(R.id.history_deposit);
                setText(depositTotalTv, yearStats.depositStats.get(year));
            } else {
                View yearStatsView = convertGroupView.findViewById(R.id.trade_stats_year);
                yearStatsView.setVisibility(View.GONE);
            }

			TextView date_period= (TextView) convertGroupView.findViewById(R.id.date_period);
			String startDate = cursor.getString(cursor.getColumnIndex("stdate"));
			String endDate = cursor.getString(cursor.getColumnIndex("endate"));
			date_period.setText(startDate + "-" + endDate);

			LinearLayout jc_down = (LinearLayout) convertGroupView.findViewById(R.id.jc_down);
			LinearLayout dotted_line = (LinearLayout)convertGroupView.findViewById(R.id.dotted_line);
			// An expanded group swaps the jc_down view for the dotted line; a collapsed one shows
			// jc_down.
			if (isExpanded) {
				jc_down.setVisibility(View.GONE);
				dotted_line.setVisibility(View.VISIBLE);
			} else {
				jc_down.setVisibility(View.VISIBLE);
				dotted_line.setVisibility(View.GONE);
			}
		}

		/**
		 * 生成子View
		 */
		@Override
		protected View newChildView(Context context, Cursor cursor,
				boolean isLastChild, ViewGroup parent) {
			return LayoutInflater.from(context).inflate(
					R.layout.bill_trade_detail, null);
		}

		@Override
		protected void bindChildView(View newChildView, Context context,
				Cursor cursor, boolean isLastChild) {
			int consumption = cursor.getInt(cursor.getColumnIndex("consumptionType"));
			ImageView consumption_image = (ImageView) newChildView.findViewById(R.id.consumption_image);
			consumption_image.setImageResource(ConsumptionType.getDrawableResId(CreditCardHistoryBillDetailActivity.this, consumption));
				
			TextView trade_description = (TextView) newChildView.findViewById(R.id.trade_description);
			String description = cursor.getString(cursor.getColumnIndex("trandes"));
			trade_description.setText(description);
			TextView data_txt = (TextView) newChildView.findViewById(R.id.bill_listview_item_date);
			String tradedate = cursor.getString(cursor.getColumnIndex("tranDate"));
            // Dates shorter than eight characters show as empty. Longer ones are parsed as a long,
            // and any non-digit character would throw NumberFormatException.
            if (tradedate.length() >= 8) {
                data_txt.setText(DateTools.getMD(Long.parseLong(tradedate)));
            } else {
                data_txt.setText("");
            }
			TextView consume_type_txt = (TextView) newChildView.findViewById(R.id.bill_listview_item_type);
			consume_type_txt.setText("(" + ConsumptionType.getDescription(CreditCardHistoryBillDetailActivity.this, consumption) + ")");
			TextView amount = (TextView) newChildView.findViewById(R.id.amount);
			double amountMoney = cursor.getDouble(cursor.getColumnIndex("amount"));
			amount.setText(StringTools.getStringFromDou(amountMoney));
			TextView trade_type = (TextView) newChildView.findViewById(R.id.trade_type);
			int tradeType = cursor.getInt(cursor.getColumnIndex("tradeType"));
			if (1 == tradeType) {
				trade_type.setText(R.string.deposit_with_bracket);
			} else {
				trade_type.setText(R.string.expend_with_bracket);
			}
			LinearLayout driverline = (LinearLayout) newChildView.findViewById(R.id.driverline);
			LinearLayout jc_down = (LinearLayout) newChildView.findViewById(R.id.jc_down);
			// Only the last child of a group shows jc_down; the others show the divider line.
			if (isLastChild == false) {
				jc_down.setVisibility(View.GONE);
				driverline.setVisibility(View.VISIBLE);
			} else {
				jc_down.setVisibility(View.VISIBLE);
				driverline.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 异步线程，负责查询数据
	 */
	private static final class QueryHandler extends AsyncQueryHandler {

		/**
		 * 传递的Adapter
		 */
		private CursorTreeAdapter mAdapter;

		public QueryHandler(Context context,
				CursorTreeAdapter cursorTreeAdapter) {
			super(context.getContentResolver());
			this.mAdapter = cursorTreeAdapter;
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			// AsyncQueryHandler delivers this callback on the thread that created the handler,
			// here the UI thread, so the adapter is updated there.
			switch (token) {
			// 请求第一层Cursor
			case TOKEN_GROUP:
				// The bill cursor becomes the adapter's group cursor.
				mAdapter.setGroupCursor(cursor);
				break;

			// 请求第二层Cursor
			case TOKEN_CHILD:
                // The cookie is the group position passed from queryTradeDetail; setChildrenCursor
                // replaces that group's trade cursor.
                int groupPosition = (Integer) cookie;
                mAdapter.setChildrenCursor(groupPosition, cursor);
                break;
			}
		}
	}

}
