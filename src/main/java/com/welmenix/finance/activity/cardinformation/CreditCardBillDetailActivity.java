/*
 * Shows the trades of one credit card, either those not yet on a bill (type 0) or those on the
 * latest bill (type 1), together with deposit and expense totals and the latest bill's period.
 * onCreate reads the card id and mode from the intent and inflates the layout. initView then
 * builds the list through initBillData. Tapping a trade opens ModifyConsumeTypeActivity with a
 * request code chosen by mode. A successful return reloads the list and sets flag, so that leaving
 * the screen reports RESULT_OK to the caller.
 */
package com.welmenix.finance.activity.cardinformation;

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
import com.welmenix.finance.provider.CreditCardBill;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.views.adapter.TradeAdapterData;
import com.welmenix.finance.views.adapter.TradeListviewAdapter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

public class CreditCardBillDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static map put into the result intent under TYPE_MAP when the back key is pressed after a
	 * modification.
	 */
	private static HashMap<Integer, Integer> maps;
	/**
	 * Running totals that initBillData adds to and initView displays.
	 */
	private double deposit_money = 0;
	private double expend_money = 0;
	private TextView month_num = null;
	private TextView limit_data = null;
	private static final String TYPE_MAP = "typemap";
	private static final String POSITION = "position";
	/**
	 * Request codes indexed by type: type 0 uses 100 and type 1 uses 101. Any other type throws
	 * ArrayIndexOutOfBoundsException when a code is looked up.
	 */
	private static final int MODIFY_CONSUME_TYPE[] = {100,  101};
	/**
	 * Becomes true once a modification returns RESULT_OK, and tells onClick and onKeyDown to
	 * report RESULT_OK to the caller.
	 */
	private boolean flag = false;

	private ListView bill_trade_detailed_listview = null;
	private TradeListviewAdapter tradeAdapter = null;
	private long cardId;
	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The mode arrives as the intent's MIME type string. A non-numeric type throws
		// NumberFormatException here, so it must be "0" or "1".
		type = Integer.parseInt(getIntent().getType());
		cardId = bundle.getLong("_id");
		// Initview prepares the base frame and main_content, so it must run before the layout is
		// added and before initAll looks up views inside it.
		Initview();
		LayoutInflater inflater = LayoutInflater.from(this);
		main_content.addView(inflater.inflate(R.layout.bill_trade_detailed, null));
		initAll();
	}

	private void initAll() {
		initView(type);
		initOnClickListener();
	}
	
	private void setText( TextView tv, double d){
		// "##0.00" always prints two decimals and at least one integer digit: 5 gives "5.00" and
		// 0.5 gives "0.50".
		DecimalFormat df =new DecimalFormat("##0.00");
		tv.setText(df.format(d));
	}

	/**
	 * description：计算账单与未出账的总的收入与支出，列出账单中的详细交易内容
	 */
	private void initView(int type) {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_settingVisibily(false);
		if (type == 0)
			setTitleText(this.getResources().getString(R.string.notbill_xf_detaile));
		else if (type == 1)
			setTitleText(this.getResources().getString(R.string.hasbill_xf_detaile));
			
		
		title.setBackgroundResource(R.drawable.title_top_twobg);
		month_num = (TextView) findViewById(R.id.month_num);
		limit_data = (TextView) findViewById(R.id.limit_data);
		bill_trade_detailed_listview = (ListView) findViewById(R.id.bill_trade_detailed_listview);
		// This must run before the two setText calls below, because initBillData is what fills
		// deposit_money and expend_money.
		ArrayList<TradeAdapterData> data = initBillData(type);
		tradeAdapter = new TradeListviewAdapter(this, data);
		bill_trade_detailed_listview.setAdapter(tradeAdapter);
		TextView depositTv = (TextView) findViewById(R.id.deposit_money);
		setText(depositTv, deposit_money);
		TextView expendTv = (TextView) findViewById(R.id.expend_money);
		setText(expendTv, expend_money);
        // The month label is the first two characters of the first trade's date; with no trades it
        // keeps its layout text.
        if (data.size() > 0)
            month_num.setText(data.get(0).getDate().subSequence(0, 2));

		CreditCardBill latestBill = CreditCardBill.getLatestBill(this, cardId);
		if (latestBill != null)
			limit_data.setText(latestBill.startDate + "-" + latestBill.endDate);
		else
			limit_data.setText("");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result carrying this mode's request code triggers a reload.
		if (resultCode == RESULT_OK && MODIFY_CONSUME_TYPE[type] == requestCode) {
			flag = true;
			tradeAdapter = new TradeListviewAdapter(this, initBillData(type));
			bill_trade_detailed_listview.setAdapter(tradeAdapter);
		}
	}


	private ArrayList<TradeAdapterData> initBillData(int type) {
		ArrayList<CreditCardTrade> tradedataList = null;
		// Any type other than 0 or 1 leaves the list null, and the loop below would then throw
		// NullPointerException.
		if (type == 0) {
			tradedataList = (ArrayList<CreditCardTrade>) CreditCardTrade.getCreditCardTradeNotOnBill(this,
					cardId);
		} else if (type == 1) {
			tradedataList = (ArrayList<CreditCardTrade>) CreditCardTrade.getCreditCardTradeOnLatestBill(
					this, cardId);
		}
		ArrayList<TradeAdapterData> data = new ArrayList<TradeAdapterData>();
		for (CreditCardTrade creditCardTrade : tradedataList) {
			TradeAdapterData itemData = new TradeAdapterData();
			itemData.setTradeType(creditCardTrade.tradeType);
			itemData.setTradeId(creditCardTrade.mId);
			itemData.setDate(DateTools.getMD(creditCardTrade.tranDate));
			itemData.setMoney(creditCardTrade.amount);
			// tradeType 1 counts as a deposit and every other value as an expense. For example,
			// trades of 50 (type 1) and 20 (type 2) add 50 to deposit_money and 20 to
			// expend_money.
			if (1 == creditCardTrade.tradeType) {
				deposit_money += creditCardTrade.amount;
			} else {
				expend_money += creditCardTrade.amount;
			}
			itemData.setTitle(creditCardTrade.tranDescription);
			itemData.setConsumptionType(creditCardTrade.consumptionType);
			itemData.setType(ConsumptionType.getDescription(this,
					creditCardTrade.consumptionType));
			itemData.setImageId(ConsumptionType.getDrawableResId(this,
					creditCardTrade.consumptionType));
			data.add(itemData);
		}
		return data;
	}

	/**
	 * description：添加返回以及修改查询类型的点击事件
	 */
	private void initOnClickListener() {
		setBackOnClickListener(this);
		setSettingOnClickListener(this);
		bill_trade_detailed_listview.setOnItemClickListener(itemClickListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			// The caller learns of changed trades only if a modification succeeded.
			if(flag)
				setResult(RESULT_OK);
			finish();
			break;
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (parent.getId()) {
				case R.id.bill_trade_detailed_listview: {
					Intent intent = new Intent(CreditCardBillDetailActivity.this,ModifyConsumeTypeActivity.class);
					// The adapter item at the tapped position supplies the trade id and its
					// current consumption type.
					intent.putExtra("consumptionType", ((TradeAdapterData)tradeAdapter.getItem(position)).getConsumptionType());
					intent.putExtra("_id", ((TradeAdapterData)tradeAdapter.getItem(position)).getTradeId());
					intent.putExtra(POSITION, position);
					intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(intent,MODIFY_CONSUME_TYPE[type]);
					break;
				}
			}
		}	
		
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only sets the result here; super.onKeyDown still handles leaving the
		// activity.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && flag) {
			Intent intent = new Intent();
			intent.putExtra(TYPE_MAP, maps);
			setResult(RESULT_OK, intent);
		}
		return super.onKeyDown(keyCode, event);
	}
}
