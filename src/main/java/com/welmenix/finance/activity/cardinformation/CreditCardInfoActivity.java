/*
 * Shows one credit card's account screen: header figures from the card and its latest bill, short
 * lists of unbilled and latest-bill trades, a histogram of every bill's deposit total, and a pie
 * chart of one bill's spending by consumption type. onCreate reads the card _id from the intent,
 * then initAll builds the views, fills the header and both lists synchronously, and starts an
 * asynchronous bill query. QueryHandler routes each result by token: bill rows build the
 * histogram, and a bar click starts a trade query whose rows build the pie chart. Taps on list
 * rows and headers open other screens for a result, and onActivityResult reloads the list that was
 * affected.
 */
package com.welmenix.finance.activity.cardinformation;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.welmenix.finance.provider.CreditCardBill;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.tools.CharacterParser;
import com.welmenix.finance.tools.DateTools;
import com.welmenix.finance.tools.FormatUtil;
import com.welmenix.finance.tools.SqlLiteUtil;
import com.welmenix.finance.tools.StringTools;
import com.welmenix.finance.views.adapter.TradeAdapterData;
import com.welmenix.finance.views.adapter.TradeListviewAdapter;
import com.welmenix.finance.views.chart.Histogram;
import com.welmenix.finance.views.chart.ShadePieChart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 信用卡账单详情activity
 */
public class CreditCardInfoActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Request codes for startActivityForResult; onActivityResult groups them so 201, 101 and 110
	 * reload the billed list while 202 and 100 reload the unbilled list.
	 */
	private final static int CREDIT_CARD_NOT_BILL_DETAIL = 202;											//未出账单	页面标识
	private final static int CREDIT_CARD_YET_BILL_DETAIL = 201;											//已出账单	页面标识
	private final static int MODIFY_CONSUME_ON_YET_BILL = 101;											//修改消费类型、已出账单
	private final static int MODIFY_CONSUME_ON_NOT_BILL = 100;											//修改消费类型、未出账单
	private final static int HISTORY_DETAIL = 110;														//更多交易明细

	/**
	 * Query tokens for QueryHandler: 0 is the bill history query for the histogram, 1 is one
	 * bill's trade query for the pie chart.
	 */
	private final static int CATEGORTYPE_CART = 1;
	private final static int CATEGOR_CART = 0;
	
	/**
	 * Static, so it is shared by every instance of this activity; initAll replaces it with a new
	 * handler on each creation.
	 */
	private static QueryHandler mQueryHandler;															//异步查询
	private static Histogram histogram;
	/**
	 * Projection for the bill query; initHistoryChart reads _id, depositTotal and accdate from
	 * each returned row.
	 */
	private static String[] BILL_STATISTICS_TITLE = new String[] {"_id", "expendTotal",
		"depositTotal","stdate","endate","accdate" };

	/**
	 * Projection for the trade query; initCategorTypeChart reads amount and consumptionType, so
	 * both must stay in this list.
	 */
	private static String[] BILL_TRADE_DETAIL_PROJECTION = new String[] {
		"_id","consumptionType","trandes","tranDate","amount" };
	private static ShadePieChart spc;																			//饼状图自定义view

    private final static String CREDIT_CARD_NOT_BILL_DETAIL_TYPE = "0";									//账单详情type 未出账单
    private final static String CREDIT_CARD_YET_BILL_DETAIL_TYPE = "1";									//账单详情type 已出账单
    /**
     * Comparator return values: returning SMALL (1) puts the first entry after the second, so the
     * pie items end up in descending amount order.
     */
    private final static int BIG =-1;																	//比较数字大于
    private final static int EQUAL = 0;																	//比较数字等于
    private final static int SMALL = 1;																	//比较数字小于
    
	/**
	 * Settings menu popup, created by the imgbtn_main_addcard click and dismissed by the
	 * modify_cardinfo click, so the menu must be opened before that item can be tapped.
	 */
	private PopupWindow popupWindow;																			//pop框
	private TextView cardName = null;																	//卡名字
	private TextView cardLastFour = null;																//卡后四位
	private TextView xinyongCreditLimit = null;															//信用卡额度
	private TextView credit_balance = null;															   //余额
	private TextView xinyongRefundState = null;															//还账状态
	private TextView xinyongRefundDate = null;															//还账日期
	private TextView xinyongExpend = null;																//金额
	private TextView xinyongRemainDays = null;															//剩余天数
	private TextView xinyongDebtMoney = null;															//欠账金额
	private TextView debtmoney_point = null;															//小数点分离
	private RelativeLayout not_trade_title_relaytive = null;											//未出账单title
	private TextView not_trade_num = null;																//未出账单笔数
	private ListView not_tradedetailed_listview = null;													//未出账单listview
	private RelativeLayout has_trade_title_relaytive = null;											//已出账单title
	private TextView has_trade_num = null;																//已出账单笔数
	private TextView month_num = null;
	private ListView has_tradedetailed_listview = null;													//已出账单listview
	private RelativeLayout all_xf_detailed = null;														//直方图下面那条消费明细行
	private RelativeLayout all_categor_relaytive=null; 													//所有交易消费类型统计
	

	private TradeListviewAdapter nottradeAdapter;														//未出账单adapter
	private TradeListviewAdapter hastradeAdapter;														//已出账单adapter
	/**
	 * Full trade lists; the adapters show only the first three entries, but the count labels and
	 * the empty checks in onClick use these full lists.
	 */
	private List<CreditCardTrade> nottradedataList;														//未出账单填充数据
	private ArrayList<CreditCardTrade> hastradedataList;												//已出账单填充数据

	private Bundle bundle = null;																		//intent 数据
	
	private long cardId;
	/**
	 * Bill _id of the last histogram bar clicked; all_categor passes it to AllTypeDetailActivity,
	 * so it always follows the bill shown in the pie chart.
	 */
	private int billkey;
	private Card	 card = null;
	
	/**
	 * Set by initHistoryChart; onClick uses a null value or an empty values list to skip opening
	 * the history detail screen.
	 */
	private Histogram.HistogramDataModel data;															//历史账单直方图处理数据集合
	/**
	 * Set by initCategorTypeChart; a null model or an empty pieItemList keeps the all_categor row
	 * from opening anything.
	 */
	private  ShadePieChart.PieChartDataModel model; 													//根据类型筛选账单饼状图数据集合
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base layout is set up before this screen's layout is inflated into main_content;
		// initView then finds its views inside that inflated layout.
		Initview();
		
		LayoutInflater	 inflater = LayoutInflater.from(this);
		main_content.addView(inflater.inflate(R.layout.card_bill_layout, null));
		bundle = getIntent().getExtras();
		// The launching intent must carry the card id as a long extra named "_id"; every query and
		// lookup below is keyed on it.
		cardId = bundle.getLong("_id");
		initAll();
	}

	private void initAll() {
		// The handler has to exist before queryHistoryCategorData runs, and views must be bound
		// before any data step writes to them.
		mQueryHandler = new QueryHandler(this);
		initView();
		initCardData();																					//初始化卡片数据
		initNotTradeDetailed();																			//初始化未出账单数据
		initHasTradeDetailed();																			//初始化已出账单数据
		queryHistoryCategorData();
		initOnclickListener();	
	}
	
	/**
	 * 开始查询消费数据
	 */
	private void queryHistoryCategorData()
	{
		// Rows are sorted by accdate ascending, so the last row is the latest bill;
		// initHistoryChart relies on this to select the rightmost bar.
		mQueryHandler.startQuery(CATEGOR_CART, null, CreditCardBill.CONTENT_URI,
				BILL_STATISTICS_TITLE, "cardKey=?",
				new String[] { String.valueOf(cardId) },
				"accdate ASC");
	}
	
	/**
	 * 开始查询点击的筛选消费数据
	 * 
	 * @param billkey
	 * @param cookie
	 */
	private void queryHistoryCategorTypeData(int billkey,HashMap<String, Object> cookie)
	{
		// Only rows with tradeType 2 belonging to the clicked bill are fetched; the cookie carries
		// that bill's total and date through to onQueryComplete.
		mQueryHandler.startQuery(CATEGORTYPE_CART, cookie, CreditCardTrade.CONTENT_URI,
				BILL_TRADE_DETAIL_PROJECTION, "billKey=? AND tradeType=2",
				new String[] { String.valueOf(billkey) },
				"tranDate DESC");
	}
	/**
	 * 初始化信用卡历史账单图形
	 * 
	 * @param cursor
	 */
	private void initHistoryChart(Cursor cursor)
	{
		
	     if (data!=null) {
				data = null;
			}
	     data= new Histogram.HistogramDataModel();
		List<String> titles = new ArrayList<String>();
		List<Double> values = new ArrayList<Double>();
        // Each row becomes a map keyed by column name; the list is also captured by the click
        // listener below, so bar positions index straight into it.
        ArrayList<HashMap<String, Object>> cartdata = SqlLiteUtil.convertCursorToArrayListHashMap(cursor);	// 根据游标获取数据集合
		double max_depositTotal = 0;																			// 初始化最大消费金额
		for (HashMap<String, Object> map : cartdata) {
			
			String title = DateTools.getMonthTime((map.get("accdate")).toString());
			String year = DateTools.getYearTime((map.get("accdate")).toString());
			double value = Double.valueOf(map.get("depositTotal").toString());
			// Bar labels are two-digit months, and the first month of a year also carries the year
			// in front (see substr).
			titles.add(substr(title,year));
			values.add(value);
			if (max_depositTotal < value) {
				max_depositTotal = value;
			}
			
		}
		data.title = "";
		// The largest deposit total sets the y-axis unit through getYScale.
		data.scaleUnit = getYScale(max_depositTotal);
		data.bottomTitles = titles;
		data.values = values;
		histogram.setData(data);
		histogram.setOnHistogramItemClickListener(new Histogram.OnHistogramItemClickListener() {
			
			@Override
			public void onHistogramItemClick(int position) {
				histogram.setSelectedPosition(position);
				HashMap<String, Object> map = cartdata.get(position);
				// The bill _id is stored in the field so the all_categor click can open the same
				// bill later.
				billkey = Integer.parseInt(map.get("_id").toString());
				
				double expend_total = Double.parseDouble(map.get("depositTotal").toString());
				HashMap<String,Object> cookie = new HashMap<String,Object>();
				cookie.put("depositTotal",String.valueOf(expend_total));
				cookie.put("accdate",map.get("accdate"));
				queryHistoryCategorTypeData(billkey,cookie);
			}
		});
		// With no bills the month label falls back to the no-argument DateTools.getMonthTime(),
		// and no bar is selected.
		if (!(cartdata.size()>0)) {
			month_num.setText(DateTools.getMonthTime());
		}else{
		String accDate =cartdata.get(cartdata.size()-1).get("accdate").toString();
		String month = "";
		// Dates shorter than eight characters leave the month label empty instead of parsing them.
		if (accDate.length()>=8) {
			month = DateTools.getMonthTime(accDate);
		}
		month_num.setText(month);
		// The last bar is the latest bill because of the ascending accdate order; it is selected
		// and the chart scrolled right so it is visible.
		histogram.setSelectedPosition(titles.size() -1);
		histogram.OnSelected(titles.size() -1);
		histogram.scrollToRight();
		}
	}
	
	
	/**
	 * 处理数据，初始化百分比图表
	 * 
	 * @param cursor
	 * @param cookie 
	 */
	private void initCategorTypeChart (Cursor cursor, HashMap<String, Object> cookie) {
		
		   if (model!=null) {
			model=null;
			}
		     model =new ShadePieChart.PieChartDataModel();
		// The cookie built in the bar click listener supplies the bill total used as the
		// denominator for every share and the bill date for the chart title.
		ArrayList<HashMap<String, Object>> data =SqlLiteUtil.convertCursorToArrayListHashMap(cursor);
		HashMap<Integer, ShadePieChart.PieChartItem> history = new HashMap<Integer, ShadePieChart.PieChartItem>();
		model.pieItemList = new ArrayList<ShadePieChart.PieChartItem>();								 	  //初始化
		double ex_total = Double.parseDouble(cookie.get("depositTotal").toString());
		String tradedate = cookie.get("accdate").toString();
		// j counts distinct consumption types above 11 and i is the color index passed to
		// getColorResId; types 11 and below reuse whatever i currently is, which is -1 until the
		// first higher type appears.
		int j=0;
		int i=-1;
		for (HashMap<String, Object> map : data) {
			   float amount = Float.parseFloat(map.get("amount").toString());
			   int	consumptionType = Integer.parseInt(map.get("consumptionType").toString());
				ShadePieChart.PieChartItem item = new ShadePieChart.PieChartItem();
				// Repeated types are merged: the amount grows and the percentage is recomputed
				// from the running sum; for example, 150 then 100 of one type against a total of
				// 1000 give 10000 × 250 / 1000 = 2500 passed to getPercent.
				if (history.containsKey(consumptionType)) {
					item = history.get(consumptionType);
					 item.amount += amount;
					item.proportion=FormatUtil.getPercent((int)(10000.0*(item.amount/ex_total)))+"%";
					
				}else{								
						// For each new type above 11, i steps 0, 1, 2 and so on; on the 19th such
						// type j reaches 19 and i resets to 0, so the color index cycles through 0
						// to 17.
						if (consumptionType>11) {
							j++;
							i++;
							if (j%19==0) {
								i=0;
							}
						}
						 item.amount = amount;
					     item.proportion =FormatUtil.getPercent((int)(10000.0*(item.amount/ex_total)))+"%";
					     item.typeText = ConsumptionType.getDescription(this,consumptionType);				 	// 交易类型文本
					     item.color = getColorById(ConsumptionType.getColorResId(this, consumptionType,i));		 	// 根据消费类型获取饼图颜色
				}
				history.put(consumptionType,item);
			}
		
		List<Map.Entry<Integer, ShadePieChart.PieChartItem>> list = new 
				LinkedList<Map.Entry<Integer, ShadePieChart.PieChartItem>>();     
	            list.addAll(history.entrySet()); 
	            // 然后通过比较器来实现排序 
	            Collections.sort(list,new Comparator<Map.Entry<Integer,ShadePieChart.PieChartItem>>() { 
	                //按金额降序排序，金额相同时按类型拼音排序
					@Override
					public int compare(Map.Entry<Integer, ShadePieChart.PieChartItem> obj1,
							Map.Entry<Integer, ShadePieChart.PieChartItem> obj2) {
						// The first entry sorts later when its amount is smaller, giving
						// descending amounts; equal amounts fall through to the pinyin comparison
						// of the type texts.
						if (obj1.getValue().amount < obj2.getValue().amount) {
							return SMALL;
						}
						 if (obj1.getValue().amount == obj2.getValue().amount){
								ShadePieChart.PieChartItem item1 = obj1.getValue();
								ShadePieChart.PieChartItem item2 = obj2.getValue();
								CharacterParser characterParser = CharacterParser.getInstance();
								String spelling1 = characterParser.getSelling(item1.typeText);
								String spelling2 = characterParser.getSelling(item2.typeText);
							// Ties are ordered by pinyin spelling ascending, ignoring case, so two
							// types with equal totals always appear in the same order.
							int result=spelling1.compareToIgnoreCase(spelling2);
							if(result>=1)
							{
								return SMALL;
							}
							if(result==0)
							{
								return EQUAL;
							}
							if(result<0)
							{
								return BIG;
							}
						}
						// Reached when the first entry has the larger amount, so it sorts earlier.
						return BIG;
					}
			
	            }); 
	            for (Map.Entry<Integer, ShadePieChart.PieChartItem> map : list) {
	            	model.pieItemList.add(map.getValue());
				}
	            model.amountTitle="";
	            // Chart date fields need an accdate of at least eight characters; shorter values
	            // clear month, year and English month together.
	            if (tradedate.length()>=8) {    				
	            	model.month =DateTools.getMonthTime(tradedate);
	            	model.year= DateTools.getYearTime(tradedate);
	            model.monthInEnglish = DateTools.getEnglishMonthName(model.month);
	            }else {
	            	  	model.month ="";
		            	model.year ="";
		            	model.monthInEnglish = "";
				}
				spc.setChartData(model);
			}
		
	
	
	
	/**
	 * 获取资源对应的文本
	 * @param resId
	 * @return
	 */
	public String getconsumptionType(int resId) {
		return getResources().getString(resId);
	}
	/**
	 * 获取相应的文本颜色
	 * @param colorResId
	 * @return
	 */
	public int getColorById(int colorResId) {
		return getResources().getColor(colorResId);
	}
	
	
	/**
	 * Pads a one-digit month to two digits and prefixes the year only for month "01"; for example
	 * "3" gives "03", while "1" becomes "01" with the year string in front.
	 */
	public static String substr(String monthStr,String year)
	{
		if (monthStr.length()==1) {
			monthStr="0"+monthStr;
		}
		if (monthStr.equals("01")) {
			monthStr=year+monthStr;
		}
		return monthStr;
	}

	/**
	 * 获取y轴显示的刻度
	 * 
	 * @param max
	 * @return
	 */
	private int getYScale(double max) {
		// Rounds a third of the maximum up to one significant digit; for example max 2500 gives
		// 833, first digit 8 becomes 9, then two zeros are appended to give 900. A max of 0 gives
		// "0" and a unit of 1.
		String scaleStr = String.valueOf((int)(max/3));
		String maxStr = scaleStr.substring(0,1);
		int scaleUnit = Integer.parseInt(maxStr) + 1;
		maxStr = String.valueOf(scaleUnit);
		for (int i = 0; i < scaleStr.length()-1; i++) {
			maxStr += "0";
		}
		scaleUnit = Integer.parseInt(maxStr);
		
		return scaleUnit;
	}
	private void initView() {
		
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_setting(R.drawable.card_bill_point);
		setTitleText((getResources().getString(R.string.xyk_bill)));
		title.setBackgroundResource(R.drawable.title_top_twobg);
		
		
		
		
		cardName =  (TextView) findViewById(R.id.card_name);
		cardLastFour =  (TextView) findViewById(R.id.card_lastfour_num);
		xinyongCreditLimit =  (TextView) findViewById(R.id.text_item_main_xinyong_creditlimit);
		credit_balance =  (TextView) findViewById(R.id.credit_balance);
		xinyongRefundState =  (TextView) findViewById(R.id.text_item_main_xinyong_refundstade);
		xinyongRefundDate =  (TextView) findViewById(R.id.text_item_main_xinyong_refunddate);
		xinyongExpend =  (TextView) findViewById(R.id.text_item_main_xinyong_expend);
		xinyongRemainDays =  (TextView) findViewById(R.id.text_item_main_xinyong_remaindays);
		xinyongDebtMoney =  (TextView) findViewById(R.id.text_item_main_xinyong_debtmoney);
		debtmoney_point =  (TextView) findViewById(R.id.text_item_main_xinyong_debtmoney_point);
		not_trade_title_relaytive = (RelativeLayout) findViewById(R.id.not_bill_title_relaytive);
		not_trade_num =  (TextView) findViewById(R.id.not_num);
		not_tradedetailed_listview = (ListView) findViewById(R.id.not_billdetailed_listview);
		has_trade_title_relaytive =  (RelativeLayout) findViewById(R.id.has_bill_title_relaytive);
		has_trade_num =  (TextView) findViewById(R.id.has_num);
		month_num=(TextView) findViewById(R.id.month_num);
		has_tradedetailed_listview = (ListView) findViewById(R.id.has_billdetailed_listview);
		
		
		histogram =(Histogram) findViewById(R.id.hv);
		all_xf_detailed = (RelativeLayout) findViewById(R.id.all_xf_detailed);
		all_categor_relaytive = (RelativeLayout) findViewById(R.id.all_categor);
		spc=(ShadePieChart) findViewById(R.id.spc);
	}
	 /**
	  * Formats with exactly two decimals and Locale.US symbols, so the separator is always ".";
	  * initCardData depends on this when it splits the text at the dot.
	  */
	 private  void setTextTwo(TextView tv,double amount)
	  {	
		  DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
		  tv.setText(df.format(amount));
	 } 
	private void initCardData() {
		// Header values come from the card row; the last-four text requires cardNumber to have at
		// least four characters.
		card=Card.getCard(this, cardId);
		if (card.alias==null) {
				cardName.setText("");
			}else
		     {
			  cardName.setText(card.alias);
		     }
		 cardLastFour.setText(card.cardNumber.substring(card.cardNumber.length()-4, card.cardNumber.length()));
	     double balance =card.balance;
	     // A positive balance is labeled as an overdraft; otherwise the first character of its
	     // text is removed, so -120.5 shows as 120.5 and 0.0 becomes ".0", which parses back to 0.
	     if (balance>0) {
	    	 credit_balance.setText(StringTools.getStringFromDou(balance) + "(透支)");
		}else {
			String balanceStr = String.valueOf(balance);
			balanceStr = balanceStr.substring(1, balanceStr.length());
			credit_balance.setText(StringTools.getStringFromDou(Double.parseDouble(balanceStr)) + "(存款)");
		}
		CreditCardBill	 bill = CreditCardBill.getLatestBill(this, cardId);
		if (bill!=null) {
			setTextTwo(xinyongCreditLimit,bill.limitHightest);
			// A positive thisBalance marks the bill as unpaid; when it is zero or less the bill
			// counts as repaid and the remaining-days text is cleared.
			if (bill.thisBalance>0) {
				xinyongRefundState.setText(R.string.repay_status_undone);
			}
			else {
				xinyongRefundState.setText(R.string.repay_status_done);
				xinyongRemainDays.setText("");
			}
			xinyongRefundDate.setText(bill.repayDate + "");
			xinyongExpend.setText(getResources().getString(R.string.tabhost_content_word2) + StringTools.getStringFromDou(bill.depositTotal));
			double thisbalance = bill.thisBalance;
			setTextTwo(xinyongDebtMoney,thisbalance);
			// The two-decimal debt text is split at the dot into integer and fraction views; for
			// example 1234.5 becomes "1234.50", shown as "1234" and ".50".
			String thisbalanceStr = xinyongDebtMoney.getText().toString();
			xinyongDebtMoney.setText(thisbalanceStr.substring(0, thisbalanceStr.indexOf(".")));
			debtmoney_point.setText(thisbalanceStr.substring(thisbalanceStr.indexOf("."), thisbalanceStr.length()));
		} else {
			// Without any bill the header shows a zero limit, the repaid state and a debt of "0",
			// and hides the remaining-days view.
			setTextTwo(xinyongCreditLimit, 0);
			xinyongRefundState.setText(R.string.repay_status_done);
			xinyongExpend.setText(getResources().getString(R.string.money));
			xinyongRemainDays.setVisibility(View.GONE);
			xinyongDebtMoney.setText("0");
		}
	}

	private void initNotTradeDetailed() {
		
		nottradedataList = CreditCardTrade.getCreditCardTradeNotOnBill(this, cardId);
		
		// Only the first three trades become adapter rows, while the count label shows the full
		// list size.
		ArrayList<TradeAdapterData> data = gettradeData(nottradedataList);

		nottradeAdapter = new TradeListviewAdapter(this, data);
		// The list is given the full height of its rows so every row is laid out at once rather
		// than scrolled inside the list.
		android.view.ViewGroup.LayoutParams params = getListviewHight(not_tradedetailed_listview, nottradeAdapter);
		not_tradedetailed_listview.setLayoutParams(params);
		not_tradedetailed_listview.setAdapter(nottradeAdapter);
		not_tradedetailed_listview.setOnItemClickListener(itemClickListener);
		not_trade_num.setText(nottradedataList.size()+"");
	}

	private void initHasTradeDetailed() {
		// The old list is cleared and replaced, because onActivityResult calls this again after a
		// trade changes.
		if (hastradedataList!=null) {
			hastradedataList.clear();
			hastradedataList=null;
		}
		hastradedataList = (ArrayList<CreditCardTrade>) CreditCardTrade.getCreditCardTradeOnLatestBill(this, cardId);
		
		ArrayList<TradeAdapterData> data = gettradeData(hastradedataList);

		hastradeAdapter = new TradeListviewAdapter(this, data);
		android.view.ViewGroup.LayoutParams params = getListviewHight(has_tradedetailed_listview, hastradeAdapter);
		has_tradedetailed_listview.setLayoutParams(params);
		has_tradedetailed_listview.setAdapter(hastradeAdapter);
		has_tradedetailed_listview.setOnItemClickListener(itemClickListener);
		has_trade_num.setText(hastradedataList.size()+"");
	
		
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == RESULT_OK) {
			if(MODIFY_CONSUME_ON_YET_BILL == requestCode || CREDIT_CARD_YET_BILL_DETAIL == requestCode || HISTORY_DETAIL == requestCode){
				initHasTradeDetailed();
				// After a billed trade changes, the currently selected bar is selected again so
				// the chart for that bill can be rebuilt.
				histogram.OnSelected(histogram.getSelectedPosition());
			}else if(MODIFY_CONSUME_ON_NOT_BILL == requestCode || CREDIT_CARD_NOT_BILL_DETAIL == requestCode){
				initNotTradeDetailed();
			}
		}
	}

	private void initOnclickListener() {

		not_trade_title_relaytive.setOnClickListener(this);
		has_trade_title_relaytive.setOnClickListener(this);
		all_categor_relaytive.setOnClickListener(this);
		all_xf_detailed.setOnClickListener(this);
		setBackOnClickListener(this);
		setSettingOnClickListener(this);		
	}

	
	/**
	 * 转换列表显示数据
	 * @param hastradedataList
	 * @return
	 */
	
	private ArrayList<TradeAdapterData> gettradeData(List<CreditCardTrade> hastradedataList) {
		ArrayList<TradeAdapterData> data = new ArrayList<TradeAdapterData>();
		CreditCardTrade creditCardTrade;
		String tradedate;
		TradeAdapterData itemData;
		// Stops after three trades or at the end of the list, whichever comes first; an empty list
		// gives an empty result.
		for (int i = 0; i < 3 && i < hastradedataList.size(); i++) {
			creditCardTrade = hastradedataList.get(i);
			
			tradedate = String.valueOf( creditCardTrade.tranDate);
			itemData = new TradeAdapterData();
			itemData.setTradeType(creditCardTrade.tradeType);										// 交易类型
			itemData.setConsumptionType(creditCardTrade.consumptionType);							// 消费类型
			itemData.setTradeId(creditCardTrade.mId);												// 交易数据数据表ID
			
			// Trade dates shorter than eight characters get an empty date label instead of a
			// month-day string.
			if (tradedate.length()>=8) {
				itemData.setDate(DateTools.getMD(creditCardTrade.tranDate));  			    		// 月份和日期
			}else {
				itemData.setDate("");
			}
			itemData.setMoney(creditCardTrade.amount);												// 金额
			itemData.setTitle(creditCardTrade.tranDescription);										// 交易描述
			itemData.setType(ConsumptionType.getDescription(this,creditCardTrade.consumptionType));	// 交易类型文本
			itemData.setImageId(ConsumptionType.getDrawableResId(this,creditCardTrade.consumptionType));	// 画像
			data.add(itemData);
		}
		return data;
	}
	
	/**
	 * 计算listView展开全部条目所需的高度
	 * 
	 * @param listView
	 * @param adapter
	 * @return
	 */
	private ViewGroup.LayoutParams getListviewHight(ListView listView, TradeListviewAdapter adapter) {
		
		int totalHeight = 0;
		View listItem;
		// Each row is built and measured with unspecified measure specs to find its natural
		// height; for example three rows of 60 with a divider of 1 give 180 + 3 = 183.
		for (int i = 0, len = adapter.getCount(); i < len; i++) {
			listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight(); 	
		}
		
		
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount()));
		
		return params;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_cardinfo:
			// The settings menu popup is closed before the alias editor popup opens; this local
			// popupWindow shadows the field.
			this.popupWindow.dismiss();
			final View modify_cardalias_layout = LayoutInflater.from(this).inflate(R.layout.modify_cardalias_layout, null);
			Button btn = (Button) modify_cardalias_layout.findViewById(R.id.modifys);
			Button btnc = (Button) modify_cardalias_layout.findViewById(R.id.close);
			final EditText edt = (EditText) modify_cardalias_layout.findViewById(R.id.set_cardname);
			final PopupWindow popupWindow = new PopupWindow(modify_cardalias_layout,
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.more_bg));
			popupWindow.setOutsideTouchable(true);
			popupWindow.showAsDropDown(title);
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String cardname = edt.getText().toString();
					// The alias is saved to the provider and shown only when checkName passes;
					// otherwise the editor stays open after the toast.
					if (checkName(edt)) {
						Card.updateCardAlias(CreditCardInfoActivity.this, cardId, cardname);
						setCardName(cardname);
						popupWindow.dismiss();
					}
				}
			});
				btnc.setOnClickListener(new View.OnClickListener() {
  
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			break;
		case R.id.imgbtn_main_addcard:
			final View view = LayoutInflater.from(this).inflate(R.layout.modify_card_alias_layout, null);
			RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.modify_cardinfo);
			layout.setOnClickListener(this);
			this.popupWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			this.popupWindow.setFocusable(true);
			this.popupWindow.setTouchable(true);
			// The menu popup is given a background drawable together with setOutsideTouchable so
			// that touches outside it can dismiss it.
			this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
			this.popupWindow.setOutsideTouchable(true);
			this.popupWindow.showAsDropDown(getmImgbtn_setting());
			break;
		case R.id.imgbtn_main_more:
			finish();
			break;
		case R.id.all_xf_detailed:
			// History details open only once the histogram has loaded at least one bill.
			if (data!=null) {
				if (data.values.size()==0){
					break;
				}
				Intent intent = new Intent(CreditCardInfoActivity.this, CreditCardHistoryBillDetailActivity.class);
				intent.putExtra("_id", cardId);
				startActivityForResult(intent, HISTORY_DETAIL);
			}
			break;
		case R.id.all_categor:
			if (model!=null) {
				if (model.pieItemList.size()==0) {
					break;
				}
				Intent intent=new Intent(CreditCardInfoActivity.this,AllTypeDetailActivity.class);
				intent.putExtra("_id", billkey);
				startActivity(intent);
			}
			
			break;
		case R.id.has_bill_title_relaytive:
			if (hastradedataList!=null) {
				if (hastradedataList.size()==0) {
				break;
				}
				Intent intent = new Intent(CreditCardInfoActivity.this, CreditCardBillDetailActivity.class);
				intent.putExtra("_id", cardId);
				// The intent type string "1" or "0" tells the bill detail screen which trades to
				// show: billed or unbilled.
				intent.setType(CREDIT_CARD_YET_BILL_DETAIL_TYPE);
				startActivityForResult(intent, CREDIT_CARD_YET_BILL_DETAIL);
			}
			break;
		case R.id.not_bill_title_relaytive:
			if (nottradedataList!=null) {
				if (nottradedataList.size()==0) {
					break;
				}
				Intent intent = new Intent(CreditCardInfoActivity.this, CreditCardBillDetailActivity.class);
				intent.putExtra("_id", cardId);
				intent.setType(CREDIT_CARD_NOT_BILL_DETAIL_TYPE);
				startActivityForResult(intent, CREDIT_CARD_NOT_BILL_DETAIL);
			}
			break;
		}
	}
	

	/**
	 * 恢复时刷新直方图
	 */
	@Override
	protected void onResume() {
		super.onResume();
		histogram.setChange();
	}
	
	/**
	 * 卡名验证
	 * @param et
	 * @return
	 */
	private boolean checkName(EditText et){
		// The length limit is checked first, so a name that is too long reports only that error
		// even if it also breaks the pattern.
		boolean result = false;
		String name=et.getText().toString();
		if(chickString(name)){
			Toast.makeText(CreditCardInfoActivity.this,
					this.getResources().getString(R.string.debit_card_name_to_long), Toast.LENGTH_SHORT).show();
		}else if(!checkName(name)){
			Toast.makeText(CreditCardInfoActivity.this,
					this.getResources().getString(R.string.debit_card_name_no_right), Toast.LENGTH_SHORT).show();
		}else{
			result = true;
		}
		return result;
	}
	
	
	/**
	 * 修改卡名字
	 * @param name
	 */
    public void setCardName(String name){
    	cardName.setText(name);
    }
    
	/**
	 * 检测卡名长度是否超出限制（三字节字符按2计）
	 * @param str
	 * @return
	 */
	private boolean chickString(String str){
		boolean result = false;
		// 为空字符返回false
		if(str == null || str.length() <= 0){
			return result;
		}
			
	    int num = 0;
		char [] ch = str.toCharArray();
		for(char c : ch){
			String ss = String.valueOf(c);
			// Each char is encoded separately in the platform's default charset; three-byte
			// characters count as 2 and any other character counts as its byte length, so "abcd"
			// counts 4 and six three-byte characters count 12.
			if( ss.getBytes().length==3){
				num+=2;
			}else{
				num+=ss.getBytes().length;
			}
			
		}
		// Only totals above 10 are too long; five three-byte characters count exactly 10 and pass.
		if(num > 10 ){
			result = true;
		}
		return result;
	}
	
	/**
	 * 检测卡名是否符合规则
	 * @param str
	 * @return
	 */
	private boolean checkName(String str){
		// The pattern comes from a string resource and is applied with find, so a match anywhere
		// in the name is enough unless the pattern itself anchors it.
		Pattern p = Pattern.compile(this.getResources().getString(R.string.debit_card_check_name_tiaojian));
        Matcher m = p.matcher(str);
        return m.find();
	}
	
	
	/**
	 * 异步查询类
	 */
	private final class QueryHandler extends AsyncQueryHandler {
		
		public QueryHandler(Context context) {
			super(context.getContentResolver());
		}
		
		@SuppressWarnings("unchecked")
		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			super.onQueryComplete(token, cookie, cursor);
			
			// The token chooses the builder; the cookie is cast to a HashMap only for the trade
			// query, which is the one started with a cookie.
			switch(token){
			case CATEGOR_CART:
				initHistoryChart(cursor);
				break;
			case CATEGORTYPE_CART:
				initCategorTypeChart(cursor, (HashMap<String, Object>) cookie);
				break;
			}
		}
	}
	/**
	 * Shared by both trade lists; the clicked list's id decides which adapter supplies the trade
	 * and which request code comes back to onActivityResult.
	 */
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			int listviewId = parent.getId();
			Intent intent;
			
			switch(listviewId){
				case R.id.has_billdetailed_listview :
					intent = new Intent(CreditCardInfoActivity.this, ModifyConsumeTypeActivity.class);
					// The edit screen receives the current consumption type, the trade row id and
					// the row position.
					intent.putExtra("consumptionType", ((TradeAdapterData) hastradeAdapter.getItem(position)).getConsumptionType());
					intent.putExtra("_id", ((TradeAdapterData) hastradeAdapter.getItem(position)).getTradeId());
					intent.putExtra("position", position);
					intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					startActivityForResult(intent, MODIFY_CONSUME_ON_YET_BILL);
					break;
				case R.id.not_billdetailed_listview :
					intent = new Intent(CreditCardInfoActivity.this, ModifyConsumeTypeActivity.class);
					intent.putExtra("consumptionType", ((TradeAdapterData) nottradeAdapter.getItem(position)).getConsumptionType());
					intent.putExtra("_id", ((TradeAdapterData) nottradeAdapter.getItem(position)).getTradeId());
					intent.putExtra("position", position);
					startActivityForResult(intent, MODIFY_CONSUME_ON_NOT_BILL);
					break;
			}
		}
	};
}
