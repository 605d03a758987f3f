/*
 * Lists one card's type-2 trades for a single month with their sum, and lets the user change a
 * trade's consumption type. onCreate reads the card id and month key, inflates
 * debit_trade_detailed into main_content, and runs initView. initView fills the header and builds
 * the adapter through initDebitData, which also adds up money_total. Tapping a row opens
 * ModifyConsumeTypeActivity for a result. A successful result sets flag, after which each onResume
 * rebuilds the adapter from storage, and leaving the screen returns RESULT_OK with TYPE_MAP.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.StringTools;
import com.welmenix.finance.views.adapter.TradeAdapterData;
import com.welmenix.finance.views.adapter.TradeListviewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DebitCardConsumeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String CONSUM_DATE = "consum_date";
	private static final String TYPE_MAP = "typemap";
	private static final String POSITION = "position";
	/**
	 * Request code that links startActivityForResult to the check in onActivityResult.
	 */
	private static final int MODIFY_CARD_RESULT = 100;
	private long cardId ;
	private String mRequestDate;
	private TextView money = null;
	private double money_total = 0.00f;
	private TextView month_num = null;
	private TextView limit_data = null;
	private ListView bill_trade_detailed_listview = null;
	private TradeListviewAdapter hastradeAdapter;
	/**
	 * Static, so it is shared by all instances; each onCreate replaces it.
	 */
	private static HashMap<Integer, Integer> maps;
	/**
	 * Becomes true after a successful modification; it decides whether onResume reloads and
	 * whether a result is returned.
	 */
	private boolean flag = false;

	@SuppressLint("UseSparseArrays")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		cardId = bundle.getLong("_id");
		mRequestDate = bundle.getString(CONSUM_DATE);
		maps = new HashMap<Integer, Integer>();
		Initview();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated before initAll because initView looks up its views by id inside this layout.
		main_content.addView(inflater
				.inflate(R.layout.debit_trade_detailed, null));
		initAll();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (flag) {
			initDebitCardConsumeAdapter();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return this runs before onResume, so setting flag here makes that onResume rebuild
		// the list.
		if (resultCode == RESULT_OK && requestCode == MODIFY_CARD_RESULT) {
			flag = true;
			hastradeAdapter.notifyDataSetChanged();
		}
	}

	private void initAll() {
		initView();
		initOnClickListener();
	}

	private void initView() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_settingVisibily(false);
		setTitleText(getResources().getString(R.string.debit_xf_detaile));
		money = (TextView) findViewById(R.id.money);
		month_num = (TextView) findViewById(R.id.month_num);
		limit_data = (TextView) findViewById(R.id.limit_data);
		bill_trade_detailed_listview = (ListView) findViewById(R.id.bill_trade_detailed_listview);
		// mRequestDate must hold at least six characters, year then month. For "201407", "07"
		// becomes 7 in month_num, but limit_data shows the raw "07".
		String month = mRequestDate.substring(4, 6);
		month_num.setText(String.valueOf(Integer.valueOf(month)));
		// Characters 6 to 8 of the returned date are taken as the last day of the month, e.g.
		// "31".
		String nowDay = DateTools.getLastDayInThisMonth(mRequestDate).substring(6,8);
		limit_data.setText(month
				+ getResources().getString(R.string.debit_card_begin_day)
				+ month
				+ getResources().getString(R.string.month_word)
				+ nowDay
				+ getResources().getString(R.string.debit_card_day_word));
		// The adapter is built before the total is shown because initDebitData fills money_total.
		initDebitCardConsumeAdapter();
		money.setText(StringTools.getStringFromDou(money_total));
	}

	private void initDebitCardConsumeAdapter() {
		ArrayList<TradeAdapterData> data = initDebitData();
		hastradeAdapter = new TradeListviewAdapter(this, data);
		bill_trade_detailed_listview.setAdapter(hastradeAdapter);
	}

	private ArrayList<TradeAdapterData> initDebitData() {
		// Reset so that rebuilding the list does not add to the previous total.
		money_total = 0.00f;
		Map<String, List<DebitCardTrade>> debitCardMap = DebitCardTrade
				.getDebitCardTradeMapByCardNO(this, cardId);
		List<DebitCardTrade> dctList = debitCardMap.get(mRequestDate);
		if (dctList == null) {
			dctList = new ArrayList<DebitCardTrade>();
		}
		ArrayList<TradeAdapterData> data = new ArrayList<TradeAdapterData>();
		for (DebitCardTrade debitCardTrade : dctList) {
			// Only type-2 trades are listed and summed; any other trade is neither shown nor
			// counted.
			if (debitCardTrade.tradeType == 2) {
				TradeAdapterData itemData = new TradeAdapterData();
				itemData.setTradeType(debitCardTrade.tradeType);
				// The stored trade id goes into each row so a click can name the trade to modify.
				itemData.setTradeId(debitCardTrade.mId);
				itemData.setDate(debitCardTrade.tranDate);
				itemData.setMoney(debitCardTrade.amount);
				money_total += debitCardTrade.amount;
				itemData.setTitle(debitCardTrade.remark);
				itemData.setConsumptionType(debitCardTrade.consumptionType);
				itemData.setType(ConsumptionType.getDescription(this,
						debitCardTrade.consumptionType));
				itemData.setImageId(ConsumptionType.getDrawableResId(this,
						debitCardTrade.consumptionType));
				data.add(itemData);
			}
		}
		return data;
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int listviewId = parent.getId();
			switch (listviewId) {
			case R.id.bill_trade_detailed_listview:
				Intent intent = new Intent(DebitCardConsumeDetailActivity.this,
						ModifyConsumeTypeActivity.class);
				// The current type and trade id come from the clicked adapter item, plus the row
				// position.
				intent.putExtra("consumptionType",
						((TradeAdapterData) hastradeAdapter.getItem(position))
								.getConsumptionType());
				intent.putExtra("_id",
						((TradeAdapterData) hastradeAdapter.getItem(position))
								.getTradeId());
				intent.putExtra(POSITION, position);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, MODIFY_CARD_RESULT);
				break;
			}
		}
	};

	private void initOnClickListener() {
		setBackOnClickListener(DebitCardConsumeDetailActivity.this);
		setSettingOnClickListener(DebitCardConsumeDetailActivity.this);
		bill_trade_detailed_listview.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			if (flag) {
				Intent intent = new Intent();
				intent.putExtra(TYPE_MAP, maps);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the back key and finishes, so the caller receives
		// it. Without a modification no result is set.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (flag) {
				Intent intent = new Intent();
				intent.putExtra(TYPE_MAP, maps);
				setResult(RESULT_OK, intent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
