/*
 * Builds a per-category breakdown of one card's spending for a single month and shows it in an
 * expandable list. onCreate reads the card id and month key, and initView puts a list view with a
 * new AllTradeTreeViewAdapter into main_content. Each onResume then rebuilds the data in
 * toGetData. That method filters the month's trades, groups them by consumption type, and works
 * out each group's total and share. It turns each group into a TreeNode parent with one child per
 * trade, sorts the parents, and posts a message so mHandler passes the list to the adapter.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.tools.CharacterParser;
import com.welmenix.finance.tools.FormatUtil;
import com.welmenix.finance.tools.StringTools;
import com.welmenix.finance.views.adapter.AllTradeTreeViewAdapter;
import com.welmenix.finance.views.adapter.AllTypeDetailModel;
import com.welmenix.finance.views.adapter.TradeAdapterData;
import com.welmenix.finance.views.adapter.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DebitAllTypeDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String CONSUM_DATE = "consum_date";
	private long mCardId;
	/**
	 * Month key shaped like 201407; onResume loads nothing while it is null.
	 */
	private String mTradeDate; // ex:201407
	private List<DebitCardTrade> mDebitTradeList;
	private class TradeBean {
		public String trandDate;
		public double amount;
		public int consumType;
		public String trandes;
	}

	/**
	 * One consumption-type group: its trades, their summed amount, icon, label and formatted share
	 * of the month total.
	 */
	private class  TypeBean
	{
		public List<TradeBean> tbList = new ArrayList<TradeBean>();
		public double allAmount;
		public int typeBitmapResource;
		public String typeName;
		public String percent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCardId = getIntent().getExtras().getLong("_id");
		mTradeDate = getIntent().getExtras().getString(CONSUM_DATE);
		Initview();
		initAll();
	}

	private void initAll() {
		initView();
		initOnclickListener();
	}

	private void initView() {
		setmImgbtn_back(R.drawable.back);
		setmImgbtn_settingVisibily(false);
		setTitleText(getResources().getString(R.string.all_xf_category));
		
		AbsListView.LayoutParams eLayoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.FILL_PARENT,
				AbsListView.LayoutParams.FILL_PARENT);
		// An existing list view is kept, while the adapter below is always replaced.
		if (expandable == null) {
			expandable = new ExpandableListView(this);
		}
		expandable.setGroupIndicator(null);
		expandable.setDivider(null);
		expandable.setLayoutParams(eLayoutParams);
		// ColorDrawable(0) is fully transparent, so pressed rows get no highlight.
		expandable.setSelector(new ColorDrawable(0));
		
		if (adapter != null) {
			adapter = null;
		}
		adapter = new AllTradeTreeViewAdapter(this);
		expandable.setAdapter(adapter);

		main_content.removeAllViews();
		main_content.addView(expandable);
		main_content.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	private void initOnclickListener() {
		setBackOnClickListener(this);
		setSettingOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgbtn_main_more:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading here instead of in onCreate means the trades are read again every time the
		// screen comes back to the front.
		if (mCardId != -1 && mTradeDate != null) {
			toGetData(mCardId);	
		}
	}

	private ExpandableListView expandable = null;
	private AllTradeTreeViewAdapter adapter = null;
	private List<TreeNode> treeNode;

	/**
	 * Created by a field initializer on the UI thread, so the handler runs on the main looper and
	 * the adapter update happens on a later pass, after toGetData has returned.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.UpdateTreeNode(treeNode);
		}
	};

	@SuppressLint("UseSparseArrays")
	private void toGetData(long cardId) {

		// The previous list is dropped so each resume starts again from stored data.
		if (mDebitTradeList != null) {
			mDebitTradeList.clear();
			mDebitTradeList = null;
		}
		// Trades are looked up by the month key passed as CONSUM_DATE, in the same form as
		// mTradeDate. A month with no trades becomes an empty list.
		mDebitTradeList = DebitCardTrade.getDebitCardTradeMapByCardNO(this,
				cardId).get(mTradeDate);
		if (mDebitTradeList == null) {
			mDebitTradeList = new ArrayList<DebitCardTrade>();
		}
		List<TradeBean> tbList = new ArrayList<TradeBean>();
		for (DebitCardTrade dct : mDebitTradeList) {
			// Only trades of type 2 are kept; the history screen counts every type other than 1 as
			// an expense.
			if (dct.tradeType == 2)
			{
				TradeBean tb = new TradeBean();
				tb.consumType = dct.consumptionType;
				tb.trandes = dct.remark;
				tb.trandDate = dct.tranDate;
				tb.amount = dct.amount;
				tbList.add(tb);
			}
		}		
		
		Map<Integer, TypeBean> tbMap = new HashMap<Integer, TypeBean>();
		tbMap.clear();
		TypeBean type;
		// Denominator for every group's share; accumulated as a float.
		float allTbAmount = 0;
		for (TradeBean tb : tbList) {
			// Type 0 trades are filed under type 11. The trade's own consumType changes too, so
			// its child row later shows type 11's label and icon.
			if (tb.consumType == 0) {
				tb.consumType = 11;
			}
			// The first trade of a type creates the group and looks up its icon and label once.
			if (!tbMap.containsKey(tb.consumType)) {
				type = new TypeBean();
				type.typeBitmapResource = ConsumptionType.getDrawableResId(this,tb.consumType);
				type.typeName = ConsumptionType.getDescription(this,tb.consumType);
				type.allAmount = 0;
				type.tbList.clear();
				tbMap.put(tb.consumType, type);
			} else {
				type = tbMap.get(tb.consumType);									
			}
			type.allAmount += tb.amount;
			allTbAmount += tb.amount;
			type.tbList.add(tb);
		}
		
		Set<Integer> keys = tbMap.keySet();
		int key;
		Iterator<Integer> keyIterator = keys.iterator();
		while(keyIterator.hasNext())
		{
			key = keyIterator.next();
			type = tbMap.get(key);
			// Share in hundredths of a percent, truncated: 30 of 120 gives 0.25 * 10000 = 2500 for
			// getPercent. With no trades the map is empty, so this never divides by a zero total.
			type.percent = FormatUtil.getPercent((int)(type.allAmount/allTbAmount * 10000)) + getResources().getString(R.string.debit_card_percent_word);
		}
		
		if (treeNode != null) {
			treeNode.clear();
			treeNode = null;
		}

		treeNode = new ArrayList<TreeNode>();

		keyIterator = tbMap.keySet().iterator();
		while(keyIterator.hasNext())
		{
			key = keyIterator.next();
			type = tbMap.get(key);
			TreeNode node = new TreeNode();
			AllTypeDetailModel par = new AllTypeDetailModel();
			par.setImageId(type.typeBitmapResource);
			par.setTitle(type.typeName);
			par.setWeight(type.percent);
			par.setMoney(StringTools.getStringFromDou(type.allAmount));
			node.setParent(par);
			for (TradeBean trade : type.tbList) {
				TradeAdapterData tad = new TradeAdapterData();
				tad.setConsumptionType(trade.consumType);
				tad.setDate(trade.trandDate);
				tad.setMoney(trade.amount);
				tad.setTitle(trade.trandes);
				tad.setType(ConsumptionType.getDescription(this,trade.consumType));
				tad.setImageId(ConsumptionType.getDrawableResId(this,trade.consumType));
				node.addChilds(tad);
			}
			treeNode.add(node);
		}
		
		// Larger shares come first. Equal shares are ordered by the CharacterParser spelling of
		// their titles, compared case-insensitively in ascending order.
		Collections.sort(treeNode,new Comparator<TreeNode>(){
			public int compare(TreeNode obj1, TreeNode obj2) {
				int result;
				String value1 = obj1.getParent().getWeight();
				// Drops the last character of the weight text and parses the rest as a double.
				// This depends on the appended percent word being exactly one character.
				value1 = value1.substring(0, value1.length()-1);
				
			    String value2 = obj2.getParent().getWeight();
				value2 = value2.substring(0, value2.length()-1);

				if (Double.valueOf(value1) < Double.valueOf(value2)) {
					result = 1;
				} else if (Double.valueOf(value1) > Double.valueOf(value2)) {
					result = -1;
				} else {
					String name1 = obj1.getParent().getTitle();
				    String name2 = obj2.getParent().getTitle();
				    
				    CharacterParser parser = CharacterParser.getInstance();
					String spelling1 = parser.getSelling(name1);
					String spelling2 = parser.getSelling(name2);
					result = spelling1.compareToIgnoreCase(spelling2);
					// 上面的方法忽略大小写
					if (result >= 1) {
						result = 1;
					} else if (result == 0) {
						result = 0;
					} else if (result < 0) {
						result = -1;
					}
				}
				return result;
			}			
		});

		// Posted only after sorting, so the adapter always receives the ordered list.
		mHandler.obtainMessage().sendToTarget();
	}
}
