/*
 * Shows one debit card's details: its alias, last four digits, balance, this month's income,
 * expense and expense rows, a histogram of monthly expense totals and a pie chart of one month's
 * spending by consumption type. Each onResume starts a background task that reads the card and
 * trade data and posts each result to mHandler, which alone updates the views on the UI thread.
 * The task's steps run in a fixed order, because the expense list is filled by the first step and
 * read by the later ones. modelList holds one pie model per month in ascending order and is
 * indexed by the histogram's selected bar position. Taps on the rows and title widgets either open
 * other card screens with the card's "_id" or show small popup windows for renaming the card and
 * for its opening-bank text.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.StringTools;
import com.welmenix.finance.views.adapter.TradeAdapterData;
import com.welmenix.finance.views.adapter.TradeListviewAdapter;
import com.welmenix.finance.views.chart.Histogram;
import com.welmenix.finance.views.chart.ShadePieChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DebitCardInfoActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String CARD_DEBIT_NUM = "card_num";
	
	private PopupWindow popupWindow;
	
	/**
	 * Header row that opens this month's full consumption detail when tapped.
	 */
	private RelativeLayout mRelativeTradeList;
	private RelativeLayout mRelativeHistoryTrade;
	private TextView mTextIncome;
	private TextView mTextExpend;
	private TextView mTextBalanceOne;
	private TextView mTextBalanceTwo;
	private TextView mTextMonthNum;
	private TextView mTextTradeCount;
	private RelativeLayout mRelativeAllTradeByPart;

	private ListView mListCardSaveDetailed;
    private ShadePieChart mShadePieC;
    private Histogram mHistogram;
    /**
     * Trades of the current month for this card; rebuilt on every data load and read by
     * getTradeListThisMonth and the title-row click.
     */
    private List<DebitCardTrade> mDebitTradeList;

    private Card card;
    /**
     * Row id read from the launching intent's "_id" extra; -1 makes the data loaders skip their
     * queries.
     */
    private long mCardID;
    private TextView cardName = null;
    private TextView cardLastFour = null;
    /**
     * Adapter for this month's expense rows; assigned only on the UI thread by the
     * REFRESH_LISTVIEW_PARAMS message and read by the row click listener.
     */
    private TradeListviewAdapter hastradeAdapter = null;
    /**
     * Replaced whole by the background task and read on the UI thread by the handler and by
     * onClick, so the reference is volatile.
     */
    private volatile List<ShadePieChart.PieChartDataModel> modelList = new ArrayList<ShadePieChart.PieChartDataModel>();
	
	//模块与模块之间使用
    private static final String POSITION = "position";
    private static final String CONSUM_DATE = "consum_date";
    private static final int ACT_FOR_RESULT = 100;
    
    /**
     * Message ids for mHandler; each one selects a single view update so the background task never
     * touches a view itself.
     */
    private final int REFRESH_NAME_NUM = 1000;
    private final int REFRESH_INCOME_EXPEND = 1001;
    private final int REFRESH_BALANCE = 1002;
    private final int REFRESH_MONTH = 1003;
    private final int REFRESH_COUNT = 1004;
    private final int REFRESH_LISTVIEW_PARAMS = 1005;
    private final int REFRESH_HISTOGRAM_DATA = 1006;
    private final int REFRESH_PIE_DATA = 1007;
    private final int REFRESH_SELECTED_HISTOGRAM = 1008;
    private final int REFRESH_PIE_DATA_NOIN = 1009;
    private final int REFRESH_PIE_NO_DATA = 1010;
    
    /**
     * Created when the activity object is built on the main thread, so handleMessage runs on the
     * main looper even though messages are sent from the background task.
     */
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_NAME_NUM:
				setCardNameAndNum(msg.getData().getString("NAME"),msg.getData().getString("NUM"));
				break;
				
			case REFRESH_INCOME_EXPEND:
				setInComeAndExpend(msg.getData().getString("INCOME"), msg.getData().getString("EXPEND"));
				break;
				
			case REFRESH_BALANCE:
				setCardBalance(msg.getData().getDouble("BALANCE"));
				break;
				
			case REFRESH_MONTH:
				setTradeMonth(msg.getData().getString("MONTH"));
				break;
			
			case REFRESH_COUNT:
				setTradeCount(msg.getData().getInt("COUNT"));
				break;
				
			// The adapter arrives in msg.obj and must be stored before initListViewParams, which
			// measures its rows and then attaches it.
			case REFRESH_LISTVIEW_PARAMS:
				hastradeAdapter = (TradeListviewAdapter) msg.obj;
				initListViewParams();
				break;
				
			case REFRESH_HISTOGRAM_DATA:
				initHistogram((Histogram.HistogramDataModel)msg.obj);
				break;
				
			// arg1 is a histogram bar position; it is ignored when modelList has no model at that
			// index, so a click on a stale bar does nothing.
			case REFRESH_PIE_DATA:
				if (modelList.size() != 0 && modelList.size() > msg.arg1 ) {
					mShadePieC.setChartData(modelList.get(msg.arg1));
					mShadePieC.invalidate();
					}
				break;
				
			// Selects the bar given in arg1 and scrolls the histogram to its right end.
			case REFRESH_SELECTED_HISTOGRAM:
				mHistogram.OnSelected(msg.arg1);
				mHistogram.scrollToRight();
				break;
			// Shows the last model in the list, which is the latest month because month keys were
			// sorted ascending.
			case REFRESH_PIE_DATA_NOIN:
				mShadePieC.setChartData(modelList.get(modelList.size() - 1));
				break;
			// An empty model clears the pie chart when no month has any expense.
			case REFRESH_PIE_NO_DATA:
				mShadePieC.setChartData(new ShadePieChart.PieChartDataModel());
				break;
			}

		}
		
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Initview();
		LayoutInflater inflater = LayoutInflater.from(this);
		main_content.addView(inflater.inflate(R.layout.card_save_detailed_layout_act, null));
		// Requires a long "_id" extra; without extras getExtras() returns null and the activity
		// fails here.
		mCardID = getIntent().getExtras().getLong("_id");
		initAllData();
	}
	
	/**
	 * Views must be bound by initView before the chart flag and click listeners are set on them.
	 */
	private void initAllData(){
		initView();
		initHistoryChart();
		initOnclickListener();
	}
	
	private void initView() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_setting(R.drawable.card_bill_point);
		setTitleText(getResources().getString(R.string.jjk_title_trade));
		cardName = (TextView)findViewById(R.id.card_name);
		cardLastFour = (TextView)findViewById(R.id.card_lastfour_num);
		mRelativeTradeList = (RelativeLayout) findViewById(R.id.relative_card_save_title);
		mTextIncome = (TextView) findViewById(R.id.text_card_save_jieji_income);
		mTextExpend = (TextView) findViewById(R.id.text_card_save_jieji_expend);
		mTextBalanceOne = (TextView) findViewById(R.id.text_card_save_jieji_balance);
		mTextBalanceTwo = (TextView) findViewById(R.id.text_card_save_jieji_balance_lasttwo);
		mTextMonthNum = (TextView) findViewById(R.id.tv_card_save_month_num);
		mTextTradeCount = (TextView) findViewById(R.id.tv_card_save_tren_num);
		mListCardSaveDetailed = (ListView) findViewById(R.id.listview_card_save_trendetailed_listview);
		mRelativeHistoryTrade = (RelativeLayout) findViewById(R.id.all_xf_detailed);
		mRelativeAllTradeByPart = (RelativeLayout) findViewById(R.id.all_categor);
		mHistogram = (Histogram) findViewById(R.id.hv);
	}
	
	private void initHistoryChart(){
		mHistogram.setScrollFlag();
	}
	
	private void initOnclickListener(){
		mRelativeTradeList.setOnClickListener(this);
		mRelativeHistoryTrade.setOnClickListener(this);
		mRelativeAllTradeByPart.setOnClickListener(this);
		setBackOnClickListener(this);
		setSettingOnClickListener(this);
		// Opens the consumption-type editor for the tapped expense row, passing its type, trade id
		// and list position; the result is handled in onActivityResult.
		mListCardSaveDetailed.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DebitCardInfoActivity.this,ModifyConsumeTypeActivity.class);
				intent.putExtra("consumptionType", ((TradeAdapterData)hastradeAdapter.getItem(position)).getConsumptionType());
				intent.putExtra("_id", ((TradeAdapterData)hastradeAdapter.getItem(position)).getTradeId());
				intent.putExtra(POSITION, position);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(intent, ACT_FOR_RESULT);
			}
		});
	}
	
	/**
	 * Measures every row with an unspecified measure spec; with more than three rows the height is
	 * three times the last row's height and dividers are left out, otherwise it is the rows' total
	 * plus one divider per row. Example: five rows of 60 give 180; two rows of 60 with a divider
	 * of 1 give 122.
	 */
	private ViewGroup.LayoutParams getListviewHight(ListView listview,TradeListviewAdapter adapter){
		int totalHeight = 0;
		int len = adapter.getCount();
		int oneHeight = 0;
		for (int i = 0; i < len; i++) {
			View listItem = adapter.getView(i, null, listview);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
			oneHeight = listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		if (adapter.getCount() > 3)
			params.height = oneHeight * 3;
		else
			params.height = totalHeight + (listview.getDividerHeight() * adapter.getCount());
		return params;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACT_FOR_RESULT:
				// Re-selecting the current bar redraws it after a row's consumption type was
				// changed in the editor.
				mHistogram.OnSelected(mHistogram.getSelectedPosition());
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.all_xf_detailed:
			// The history screen opens only once the pie models exist, that is, after at least one
			// month with expenses has been loaded.
			if(modelList != null && modelList.size() != 0) {
				Intent intent = new Intent(DebitCardInfoActivity.this, DebitHistoryConsumeDetailActivity.class);
				intent.putExtra("_id", mCardID);
				startActivity(intent);
			}
			break;
		// Reached from the menu row built in the imgbtn_main_addcard case, which sets the
		// popupWindow field that is dismissed here.
		case R.id.modify_cardinfo: {
			popupWindow.dismiss();
			LayoutInflater Inflater = LayoutInflater.from(this);
			View modify_cardalias_layout = Inflater.inflate(R.layout.modify_cardalias_layout, null);
			Button btn = (Button)modify_cardalias_layout.findViewById(R.id.modifys);
			Button btnc = (Button)modify_cardalias_layout.findViewById(R.id.close);
			final EditText edt = (EditText)modify_cardalias_layout.findViewById(R.id.set_cardname);
			// This local popupWindow shadows the field; only the rename popup itself is closed by
			// its buttons.
			final PopupWindow popupWindow = new PopupWindow(modify_cardalias_layout, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_bg));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(title);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String cardname = edt.getText().toString();
					// The alias is written to the provider and the view only when it passes both
					// length and pattern checks.
					if (checkName(edt)) {
						Card.updateCardAlias(DebitCardInfoActivity.this, mCardID, cardname);
						setCardName(cardname);
						popupWindow.dismiss();
					}
				}
			});
			
			btnc.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		}
			
		// Builds the settings menu under the settings button; its two rows send their clicks back
		// into this onClick.
		case R.id.imgbtn_main_addcard:			
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.about_debitcard_more_layout, null);
			RelativeLayout layout  = (RelativeLayout) view.findViewById(R.id.modify_cardinfo);
			RelativeLayout openbank_layout  = (RelativeLayout) view.findViewById(R.id.open_bankinfo);
			layout.setOnClickListener(this);
			openbank_layout.setOnClickListener(this);
			popupWindow = new PopupWindow(view,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(getmImgbtn_setting());
			break;
			
		// Finishes the activity.
		case R.id.imgbtn_main_more:
			finish();
			break;
        	
        // Closes the settings menu and shows the opening-bank text in a popup under the title.
        case R.id.open_bankinfo:
			popupWindow.dismiss();
			LayoutInflater layoutInflater = LayoutInflater.from(this);
			final  View open_bankinfo_layout = layoutInflater.inflate(R.layout.open_bankinfo_layout, null);
			Button close_popu = (Button)open_bankinfo_layout.findViewById(R.id.close_popu);
			TextView open_bank_tv = (TextView)open_bankinfo_layout.findViewById(R.id.open_bank_tv);
			PopupWindow popup = new PopupWindow(open_bankinfo_layout, ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			  popup.setFocusable(true);
			  popup.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_bg));
			  popup.setOutsideTouchable(true);
			popup.showAsDropDown(title);
			// card is loaded in onResume, so it is set before any click can arrive here.
			String openbankInfo = card.orgidname;
			openbankInfo = replaceBlank(openbankInfo).trim();
			// replaceBlank returns an empty string for null input; the literal text "null" also
			// counts as no bank info.
			if (openbankInfo == null || "".equals(openbankInfo) || "null".equals(openbankInfo)) {
				open_bank_tv.setText(getResources().getString(R.string.no_open_bank_info));
			} else {
				open_bank_tv.setText(openbankInfo.trim());
			}
			close_popu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					popup.dismiss();
				}
			});
			
        	break;
        	
		// Passes the selected month as year followed by month, for example "yyyy" plus "MM", taken
		// from the model at the histogram's selected position.
		case R.id.all_categor:
			if(modelList != null && modelList.size() != 0) {
				Intent intent = new Intent(DebitCardInfoActivity.this, DebitAllTypeDetailActivity.class);
				intent.putExtra("_id", mCardID);
				intent.putExtra(CONSUM_DATE, 
						modelList.get(mHistogram.getSelectedPosition()).year + modelList.get(mHistogram.getSelectedPosition()).month);
				startActivity(intent);
			}
			break;

		case R.id.relative_card_save_title:
			// Opens this month's consumption detail only when the current month has trades.
			if(mDebitTradeList != null && mDebitTradeList.size() != 0) {
				Intent intent = new Intent(DebitCardInfoActivity.this,DebitCardConsumeDetailActivity.class);
				intent.putExtra(CONSUM_DATE, DateTools.getRequestToday());
				intent.putExtra("_id", mCardID);
				startActivityForResult(intent, ACT_FOR_RESULT);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// Reloaded on every resume so an alias changed elsewhere shows at once; the card number
		// must hold at least four characters for the substring below.
		card = Card.getCard(this, mCardID);
		if(card.alias == null) {
			cardName.setText("");
		} else {
			cardName.setText(card.alias);
		}
		cardLastFour.setText(card.cardNumber.substring(card.cardNumber.length()-4, card.cardNumber.length()));
		super.onResume();
		// Starts a fresh background load on each resume; the "begin" argument is not read by
		// doInBackground.
		new ToGetDataAysnc().execute("begin");
	}
	
	private String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		while (dest.endsWith("\u3000")) {
			dest =	dest.substring(0, dest.length()-1);
		}
		return dest;
	}

	/**
	 * The length check runs first, so an overlong name shows only the too-long message.
	 */
	private boolean checkName(EditText view) {
		if (chickString(view.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.debit_card_name_to_long), Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!checkName(view.getText().toString())) {
			Toast.makeText(this, getResources().getString(R.string.debit_card_name_no_right), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}
	
	 public void setCardName(String name) {
		cardName.setText(name);
	 }
	 
	/**
	 * Counts each character by its byte length in the default charset (UTF-8 on Android), with
	 * three-byte characters counted as 2. Example: "abcde" scores 5 and passes; six CJK characters
	 * score 12 and exceed the limit of 10. Empty or null input returns false.
	 */
	private boolean chickString(final String str) {
		if (str == null || str.length() <= 0)
			return false;
		int num = 0;
		char[] chars = str.toCharArray();
		for (char one : chars) {
			final String ss = String.valueOf(one);
			if (ss.getBytes().length == 3) {
				num += 2;
			} else {
				num += ss.getBytes().length;
			}
		}
		if (num > 10)
			return true;
		else
			return false;
	}
	
	/**
	 * find() accepts the name if the resource pattern matches anywhere in it, not only the whole
	 * string.
	 */
	private boolean checkName(String name) {
		Pattern pattern = Pattern.compile(getResources().getString(R.string.debit_card_check_name_tiaojian));
		Matcher mat = pattern.matcher(name);
		return mat.find();
	}
	
	/**
	 * Order matters: getIncomeAndExpend fills mDebitTradeList, which getTradeListThisMonth reads;
	 * getCardBalance reads card set in onResume.
	 */
	private void getDataFromDB(){
		getIncomeAndExpend();
		getCardBalance();
		getTradeListThisMonth();
		getAllTradeThisCard();
	}
	
    /**
     * The old list is cleared and dropped first, so a card id of -1 leaves it null and
     * getTradeListThisMonth later substitutes an empty list.
     */
    private void getIncomeAndExpend(){
    	if(mDebitTradeList != null){
   		   	 mDebitTradeList.clear();
    		 mDebitTradeList = null;
    	}
    	if(mCardID != -1){
			// The map is keyed by month string; the key from DateTools.getRequestToday() picks the
			// current month, and a month without trades gives null, which is replaced by an empty
			// list.
			mDebitTradeList = DebitCardTrade.getDebitCardTradeMapByCardNO(DebitCardInfoActivity.this, mCardID).get(DateTools.getRequestToday());
			if (mDebitTradeList == null) {
				mDebitTradeList = new ArrayList<DebitCardTrade>();
			}
			// Both sums come from the provider, not from the list above, and are formatted as
			// strings so the UI side can split them at the decimal point.
			double income = DebitCardTrade.getDepositSumationOfThisMonth(DebitCardInfoActivity.this, mCardID);
			double expend = DebitCardTrade.getExpendSumationOfThisMonth(DebitCardInfoActivity.this, mCardID);
			Message msgC = mHandler.obtainMessage(REFRESH_INCOME_EXPEND);
			msgC.getData().putString("INCOME", StringTools.getStringFromDou(income));
			msgC.getData().putString("EXPEND", StringTools.getStringFromDou(expend));
			msgC.sendToTarget();
		}
    }
    
    /**
     * Reads balance and card number for the row with this id; a missing row sends no message, so
     * the views keep their previous text.
     */
    private void getCardBalance(){
		if(mCardID != -1) {
			Cursor cursor = getContentResolver().query(Card.CONTENT_URI,new String[]{"_id","balance","cardIdentifier","cardNumber"},"_id=? ",new String[]{String.valueOf(mCardID)},null);
			if (cursor == null || cursor.getCount() == 0) {
				if (cursor != null) {
					cursor.close();
				}
			} else {
				cursor.moveToFirst();
				double balance = cursor.getDouble(cursor.getColumnIndex("balance"));
				String cardNumber= cursor.getString(cursor.getColumnIndex("cardNumber"));
				Message msgN = mHandler.obtainMessage(REFRESH_NAME_NUM);
				msgN.getData().putString("NAME", card.alias);
				// Only the last four digits are shown; the number must have at least four
				// characters.
				msgN.getData().putString("NUM", cardNumber.substring(cardNumber.length()-4, cardNumber.length()));
				msgN.sendToTarget();
				Message msgB = mHandler.obtainMessage(REFRESH_BALANCE);
				msgB.getData().putDouble("BALANCE", balance);
				msgB.sendToTarget();
				cursor.close();
			}
		}
    }
	
	/**
	 * Turns the current month's expense trades into list rows and posts the month number, the
	 * adapter and the row count to the UI thread.
	 */
	private void getTradeListThisMonth(){
		if (mDebitTradeList == null) {
			mDebitTradeList = new ArrayList<DebitCardTrade>();
		}
		String today = DateTools.getRequestToday();
		// The last two characters of the month key give the month; parsing as an integer drops a
		// leading zero, so "03" is shown as "3".
		today = today.substring(today.length()-2, today.length());
		Message msgM = mHandler.obtainMessage(REFRESH_MONTH);
		msgM.getData().putString("MONTH", String.valueOf(Integer.valueOf(today)));
		msgM.sendToTarget();
		ArrayList<TradeAdapterData> data = new ArrayList<TradeAdapterData>();
		data.clear();
		// Only trades of type 2 become rows, so the count sent below is the number of expense
		// rows, not all trades.
		for (DebitCardTrade dct : mDebitTradeList) {
			// trade type 2 is an expense
			if (dct.tradeType == 2) {
				TradeAdapterData tad = new TradeAdapterData(); 
				tad.setTradeId(dct.mId);
				tad.setTradeType(dct.tradeType);
				String dateString = dct.tranDate;
				// tranDate must end in four digits month then day; for example an ending of "0315"
				// shows as "03" plus the month word plus "15" plus the day word.
				tad.setDate(dateString.substring(dateString.length()-4, dateString.length()-2) + getResources().getString(R.string.month_word)
						+ dateString.substring(dateString.length()-2, dateString.length())
						+ getResources().getString(R.string.debit_card_day_word));
				tad.setMoney(dct.amount);
				tad.setTitle(dct.remark);
				tad.setConsumptionType(dct.consumptionType);
				tad.setType(ConsumptionType.getDescription(DebitCardInfoActivity.this, dct.consumptionType));
				tad.setImageId(ConsumptionType.getDrawableResId(DebitCardInfoActivity.this, dct.consumptionType));
				data.add(tad);					
			}
		}
		// Adapter built here in the background and handed over in msg.obj; the UI thread measures
		// and attaches it.
		mHandler.obtainMessage(REFRESH_LISTVIEW_PARAMS, new TradeListviewAdapter(DebitCardInfoActivity.this,data)).sendToTarget();
		Message msgC = mHandler.obtainMessage(REFRESH_COUNT);
		msgC.getData().putInt("COUNT", data.size());
		msgC.sendToTarget();
	}
	
	/**
	 * Height is set before the adapter, so the list is sized to at most three rows.
	 */
	private void initListViewParams(){
		ViewGroup.LayoutParams  params = getListviewHight(mListCardSaveDetailed, hastradeAdapter);
		mListCardSaveDetailed.setLayoutParams(params);
		mListCardSaveDetailed.setAdapter(hastradeAdapter);
	}
    
	/**
	 * Builds both charts from all of the card's trades. The first pass sums expenses per month for
	 * the histogram, skipping months whose total is zero; the second pass groups each month's
	 * expenses by consumption type into one pie model per month.
	 */
	@SuppressLint("UseSparseArrays")
	private void getAllTradeThisCard(){
		Map<String, List<DebitCardTrade>> allDebitList = DebitCardTrade.getDebitCardTradeMapByCardNO(DebitCardInfoActivity.this, mCardID);
		Set<String> allDebitKey = allDebitList.keySet();
		Iterator<String> strsIter = allDebitKey.iterator();
		List<String> strsList = new ArrayList<String>();
		strsList.clear();
		while (strsIter.hasNext()) {
			strsList.add(strsIter.next());
		}
		final Histogram.HistogramDataModel data = new Histogram.HistogramDataModel();
		List<String> titles = new ArrayList<String>();
		titles.clear();
		List<Double> values = new ArrayList<Double>();
		values.clear();
		// Month keys sort as strings, which is chronological for the year-then-month form read by
		// substring(0,4) and substring(4,6).
		Collections.sort(strsList);
		for (int i = 0; i < strsList.size(); i++) {
			String key = strsList.get(i);
			List<DebitCardTrade> dctList = allDebitList.get(key);
			// The amount check below drops months whose expense total is zero, so months with only
			// income get no bar.
			if (dctList.size() == 0) {
				continue;
			}
			double allValue = 0.00d;
			for (int j = 0; j < dctList.size(); j++) {
				if(dctList.get(j).tradeType == 2) {
					allValue += dctList.get(j).amount;
				}
			}
			if (allValue == 0) {
				continue;
			}
			titles.add(key);
			values.add(allValue);
		}
		double max = 0.00d;
		for (double fl : values) {
			if (fl > max) {
				max = fl;
			}
		}
		data.title = "";
		// Example: a largest month total of 1000 gives a scale of 400.
		data.scaleUnit = getYScale(max);
		data.bottomTitles = titles;
		data.values = values;
		Message msg = mHandler.obtainMessage(REFRESH_HISTOGRAM_DATA);
		msg.obj = data;
		msg.sendToTarget();
		// Built apart and set whole below, so the UI thread never reads a list being rebuilt.
		List<ShadePieChart.PieChartDataModel> models = new ArrayList<ShadePieChart.PieChartDataModel>();
		// The pie chart view is looked up here, before any of the pie messages below is sent.
		mShadePieC = (ShadePieChart) findViewById(R.id.spc);
		// A tapped bar position is used directly as an index into modelList.
		mHistogram.setOnHistogramItemClickListener(new Histogram.OnHistogramItemClickListener() {

			public void onHistogramItemClick(int position) {
				Message msgSP = mHandler.obtainMessage(REFRESH_PIE_DATA);
				msgSP.arg1 = position;
				msgSP.sendToTarget();
			}
		});
		for (int i = 0; i < strsList.size(); i++) {
			String key = strsList.get(i);
			List<DebitCardTrade> dctList = allDebitList.get(key);
			// One entry per consumption type within this month, holding its colour, name and
			// running total.
			Map<Integer, PieConsumType> consumTypeMap = new HashMap<Integer, PieConsumType>();
			consumTypeMap.clear();
			if (dctList != null) {
				int j = 0;
				int index = -1;
				for (int m = 0; m < dctList.size(); m++) {
					DebitCardTrade dct = dctList.get(m);
					if( dct.tradeType == 2) {
						// Type 0 is counted as type 11; this changes the trade object in the list
						// returned by the query.
						if (dct.consumptionType == 0) {
							dct.consumptionType = 11;
						}
						PieConsumType pct;
						if(consumTypeMap.containsKey(dct.consumptionType)) {
							pct = consumTypeMap.get(dct.consumptionType);
						} else {
							// Types above 11 each take the next colour index; after 18 such types,
							// the 19th starts again at 0. Types 11 and below pass the current
							// index, which is -1 until a type above 11 has appeared.
							if (dct.consumptionType > 11) {
								index++;
								j++;
								if (j % 19 == 0) {
									index = 0;
								}
							}
							pct = new PieConsumType();
							pct.consumColor = getResources().getColor(ConsumptionType.getColorResId(DebitCardInfoActivity.this, dct.consumptionType, index));
							pct.ammountAll = 0d;
							pct.consumType = dct.consumptionType;
							pct.consumName = ConsumptionType.getDescription(DebitCardInfoActivity.this,dct.consumptionType);
							consumTypeMap.put(dct.consumptionType, pct);
						}
						pct.ammountAll += dct.amount;
					}
				}
			}
			// Month and year come from the key, and monthInEnglish picks the name by month number,
			// so "03" selects array entry 2.
			ShadePieChart.PieChartDataModel model = new ShadePieChart.PieChartDataModel();
			model.amountTitle = getResources().getString(R.string.tabhost_tab1_word1);
			model.month = key.substring(4,6);
			model.monthInEnglish = getResources().getStringArray(R.array.month_englist)[Integer.valueOf(model.month)-1];
			model.year = key.substring(0, 4);
			model.pieItemList = new ArrayList<ShadePieChart.PieChartItem>();
			Set<Integer> keyMap = consumTypeMap.keySet();
			Iterator<Integer> intIterator = keyMap.iterator();
			// A month with no expense trades produces no model, so it is left out of the pie list.
			if (keyMap.size() == 0) {
				continue;
			}
			List<Integer> keySortList = new ArrayList<Integer>();
			keySortList.clear();
			while (intIterator.hasNext()) {
				keySortList.add(intIterator.next());
			}
			// Slices are ordered by consumption type number, not by amount.
			Collections.sort(keySortList);
			for (int n = 0; n < keySortList.size(); n++) {
				PieConsumType pct = consumTypeMap.get(keySortList.get(n));
				if (pct == null) {
					ShadePieChart.PieChartItem item = new ShadePieChart.PieChartItem();
					item.amount = 0.00d;
					item.proportion = getResources().getString(R.string.debit_card_percen_zero);
					item.typeText = "";
					item.color = 0;
					model.pieItemList.add(item);
				} else {
					ShadePieChart.PieChartItem item = new ShadePieChart.PieChartItem();
					item.amount = pct.ammountAll;
					item.proportion = getResources().getString(R.string.debit_card_percen_zero);
					item.typeText = pct.consumName;
					item.color = pct.consumColor;
					model.pieItemList.add(item);
				}
			}
			models.add(model);
		}
		// The finished list replaces the old one in a single assignment.
		modelList = models;
		// With models, the latest month is shown and the previously selected bar is kept; on the
		// first load, where no bar is selected yet, the last bar is chosen.
		if (modelList.size() == 0) {
			mHandler.obtainMessage(REFRESH_PIE_NO_DATA).sendToTarget();
		} else {
			mHandler.obtainMessage(REFRESH_PIE_DATA_NOIN).sendToTarget();
			Message msgS = mHandler.obtainMessage(REFRESH_SELECTED_HISTOGRAM);
			if (mHistogram.getSelectedPosition() >= 0) {
				msgS.arg1 = mHistogram.getSelectedPosition();
			} else {
				msgS.arg1 = modelList.size() - 1; 
			}
			msgS.sendToTarget();
		}
	}
	
	/**
	 * Per-type accumulator used only while building one month's pie model.
	 */
	class PieConsumType {
		int consumColor;
		String consumName;
		int consumType;
		double ammountAll;
	}
	private void initHistogram(Histogram.HistogramDataModel data){
		mHistogram.setData(data);
	}
	
	public void setCardNameAndNum(String name,String num) {
		if (name != null) {
			cardName.setText(name);	
		} else {						//如果卡别名为空 则第一行什么也不显示
			cardName.setText("");
		}
		if(num != null) {
			cardLastFour.setText(num);
		}
	}
	
	public void setInComeAndExpend(String income,String expend) {
		if (income != null) {
			mTextIncome.setText(getShowValue(income));
		}
		if (expend != null) {
			mTextExpend.setText(getShowValue(expend));
		}
	}
	
	/**
	 * Expects a decimal point in the value; it rejoins the integer part and the first fraction
	 * part.
	 */
	private String getShowValue(String oldValue){
		String[] strs = oldValue.split("\\.");
		return strs[0] + "." + strs[1];
	}
	
	/**
	 * Splits the formatted balance into its integer part and its fraction, shown in two views; a
	 * zero balance is shown directly as "0" and ".00".
	 */
	public void setCardBalance(Double balance) {
		String[] strs=new String[2] ;
		String strBalance = StringTools.getStringFromDou(balance);
		if (balance == 0.00d) {
			strs[0] = "0";
			strs[1] = "00";
		} else {
			strs = strBalance.split("\\.");
		}
		mTextBalanceOne.setText(strs[0]);
		mTextBalanceTwo.setText("."+strs[1]);
	}
	
	public void setTradeMonth(String month) {
		if (month != null) {
			mTextMonthNum.setText(month);
		}
	}
	
	/**
	 * A count of -1 is shown as 0.
	 */
	public void setTradeCount(int count) {
		if (count == -1) {
			mTextTradeCount.setText("0");
		} else {
			mTextTradeCount.setText(String.valueOf(count));
		}
	}
	
    /**
     * Rounds a third of the largest value up to one leading digit followed by zeros, for the
     * histogram's y-axis step. Example: max 1000 gives 333, leading digit 3 becomes 4, padded to
     * "400"; max 27 gives 9, which becomes 10 with no padding; max 0 gives 1.
     */
    private int getYScale(double max) {
    	int scale = (int)(max / 3);
		String scaleStr = String.valueOf(scale);
		String first = scaleStr.substring(0, 1);
		int scaleLast = Integer.parseInt(first) + 1;
		String last = String.valueOf(scaleLast);
		for (int i = 0;i < scaleStr.length() - 1; i++) {
			last = last + "0";
		}
		return Integer.parseInt(last);
	}
    
    /**
     * Pads a one-character string with a leading zero, so "7" becomes "07"; longer strings are
     * returned unchanged.
     */
    public String substr(String s) {
		return (s.length() == 1) ? "0" + s : s;
	}
    
    /**
     * All database reads happen in doInBackground. Results reach the views only through mHandler
     * messages.
     */
    private class ToGetDataAysnc extends AsyncTask<String, String, String>{

		@Override
		protected String doInBackground(String... params) {
			// Runs every load step on the worker thread; the return value and onPostExecute carry
			// no data.
			getDataFromDB();
			return "end";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
		}
    	
    }
}
