/*
 * Shows one bill's spending broken down by consumption type. For the bill id passed in, an
 * asynchronous query reads trade rows of tradeType 2 and turns each row into a TradeBean. The
 * beans are grouped into TypeBeans that hold a total and a percent share. Each group becomes a
 * TreeNode whose parent row summarizes the type and whose children are its trades. The node list
 * is sorted by share, then by name, and handed to the adapter through a handler message. The query
 * runs again on every resume, so returning to the screen reloads the data.
 */
package com.welmenix.finance.activity.cardinformation;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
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
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.tools.CharacterParser;
import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.tools.FormatUtil;
import com.welmenix.finance.tools.SqlLiteUtil;
import com.welmenix.finance.views.adapter.AllTypeDetailModel;
import com.welmenix.finance.views.adapter.TradeAdapterData;
import com.welmenix.finance.views.adapter.TreeNode;
import com.welmenix.finance.views.adapter.TreeViewAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AllTypeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Comparator results: BIG (-1) sorts a node earlier, SMALL (1) later, and EQUAL keeps the
     * pair's order.
     */
    private static final int BIG = -1;
    /**
     * Filled by initQueryCloum before the first query; the column names double as the keys read
     * back from each row map.
     */
    private static String[] BILL_TRADE_DETAIL_PROJECTION = null;
    private static final int CATEGORTYPE_CART = 1;
    private static final int EQUAL = 0;
    private static final int SMALL = 1;
    private QueryHandler mQueryHandler = null;
    private TreeViewAdapter adapter = null;
    private String mTradeValue;
    private List<TreeNode> treeNode;
    private ExpandableListView expandable = null;
    /**
     * Created without a looper argument, so it is bound to the thread that builds the activity.
     * Its empty message just triggers pushing the current treeNode list into the adapter.
     */
    @SuppressLint({"HandlerLeak"})
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AllTypeDetailActivity.this.adapter.updateTreeNode(AllTypeDetailActivity.this.treeNode);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "_id" extra reads as 0, so the query then runs with bill key "0".
        this.mTradeValue = String.valueOf(getIntent().getExtras().getInt("_id"));
        Initview();
        InitAll();
    }

    private void InitAll() {
        initQueryCloum();
        initView();
        initOnClickListener();
    }

    private void initView() {
        setmImgbtn_back(R.drawable.back);
        setmImgbtn_settingVisibily(false);
        setTitleText(getResources().getString(R.string.all_xf_category));
        this.title.setBackgroundResource(R.drawable.title_top_twobg);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
        // The list view and adapter are created once and reused if initView runs again.
        if (this.expandable == null) {
            this.expandable = new ExpandableListView(this);
        }
        this.expandable.setSelector(new ColorDrawable(0));
        this.expandable.setGroupIndicator(null);
        this.expandable.setDivider(null);
        this.expandable.setLayoutParams(layoutParams);
        if (adapter == null) {
            adapter = new TreeViewAdapter(this, this.expandable);
        }
        this.expandable.setAdapter(adapter);
        // Clearing first leaves the expandable list as the only child of main_content.
        this.main_content.removeAllViews();
        this.main_content.addView(this.expandable);
        this.main_content.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private static void initQueryCloum() {
        BILL_TRADE_DETAIL_PROJECTION = new String[]{"_id", "consumptionType", "trandes", "tranDate", "amount"};
    }

    private void initOnClickListener() {
        setBackOnClickListener(this);
        setSettingOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgbtn_main_more:
                finish();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume lets the breakdown reflect trades changed on other screens.
        if (this.mTradeValue != null) {
            toGetData(this.mTradeValue);
        }
    }

    private void toGetData(String billKey) {
        // One handler is created lazily and reused by every later query.
        if (mQueryHandler == null) {
            mQueryHandler = new QueryHandler(this);
        }
        // The token matches the case in onQueryComplete. Only tradeType 2 rows are read, newest
        // first; grouping keeps that order inside each group.
        mQueryHandler.startQuery(CATEGORTYPE_CART, null, CreditCardTrade.CONTENT_URI, BILL_TRADE_DETAIL_PROJECTION, "billKey=? AND tradeType=2", new String[]{billKey}, "tranDate DESC");
    }

    @SuppressLint({"HandlerLeak"})
    private final class QueryHandler extends AsyncQueryHandler {
        public QueryHandler(Context context) {
            super(context.getContentResolver());
        }

        @Override
        @SuppressLint({"UseSparseArrays"})
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            super.onQueryComplete(token, cookie, cursor);
            switch (token) {
                case CATEGORTYPE_CART:
                    ArrayList<HashMap<String, Object>> dataList = SqlLiteUtil.convertCursorToArrayListHashMap(cursor);
                    // When the cursor converts to null, nothing is rebuilt and the adapter keeps
                    // its previous tree.
                    if (dataList != null) {
                        List<TradeBean> tbList = new ArrayList<>();
                        Iterator<HashMap<String, Object>> rowIterator = dataList.iterator();
                        while (rowIterator.hasNext()) {
                            HashMap<String, Object> row = rowIterator.next();
                            FinanceLogger.w("gf", "id:" + row.get("_id") + "<CONSUMPTION_TYPE>" + row.get("consumptionType") + "<TRANDES>" + row.get("trandes") + "<TRADE_DATE>" + row.get("tranDate") + "<AMOUNT>" + row.get("amount"));
                            TradeBean tb = new TradeBean();
                            // The type column is read as a String and parsed as an int; a
                            // non-numeric value throws NumberFormatException.
                            tb.consumType = Integer.valueOf((String) row.get("consumptionType")).intValue();
                            tb.trandes = (String) row.get("trandes");
                            tb.trandDate = (String) row.get("tranDate");
                            tb.amount = Double.parseDouble(row.get("amount").toString());
                            tbList.add(tb);
                        }
                        Map<Integer, TypeBean> tbMap = new HashMap<>();
                        tbMap.clear();
                        double allTbAmount = 0;
                        Iterator<TradeBean> tradeIterator = tbList.iterator();
                        while (tradeIterator.hasNext()) {
                            TradeBean tb = tradeIterator.next();
                            TypeBean type = null;
                            // The first trade of each type creates its aggregate, so the icon and
                            // description lookups run once per type rather than once per trade.
                            if (!tbMap.containsKey(tb.consumType)) {
                                type = new TypeBean();
                                type.typeBitmapResource = ConsumptionType.getDrawableResId(AllTypeDetailActivity.this, tb.consumType);
                                type.typeName = ConsumptionType.getDescription(AllTypeDetailActivity.this, tb.consumType);
                                type.allAmount = 0;
                                type.tbList.clear();
                                tbMap.put(tb.consumType, type);
                            } else {
                                type = tbMap.get(tb.consumType);
                            }
                            // Example: trades of type 3 for 30 and 20 and of type 5 for 50 give
                            // totals of 50 and 50 and an overall total of 100.
                            type.allAmount += tb.amount;
                            allTbAmount += tb.amount;
                            type.tbList.add(tb);
                        }
                        Set<Integer> keys = tbMap.keySet();
                        for (Integer key : keys) {
                            TypeBean type = tbMap.get(key);
                            // The share is scaled by 10000 and truncated before formatting. With
                            // the example above, 50 / 100 * 10000 = 5000 is passed on; a share of
                            // 1/3 gives 3333.33, which becomes 3333. A zero overall total makes
                            // 0/0 NaN, which the int cast turns into 0.
                            type.percent = FormatUtil.getPercent((int) (type.allAmount / allTbAmount * 10000.0d)) + "%";
                        }
                        // Clearing the existing list keeps a reload from appending duplicate
                        // nodes.
                        if (AllTypeDetailActivity.this.treeNode == null) {
                            AllTypeDetailActivity.this.treeNode = new ArrayList<>();
                        } else {
                            AllTypeDetailActivity.this.treeNode.clear();
                        }
                        // HashMap iteration order is undefined, so nodes are built in any order
                        // and put in order by the sort below.
                        Iterator<Integer> keyIterator = tbMap.keySet().iterator();
                        while (keyIterator.hasNext()) {
                            TypeBean type = tbMap.get(keyIterator.next());
                            TreeNode node = new TreeNode();
                            AllTypeDetailModel par = new AllTypeDetailModel();
                            par.setImageId(type.typeBitmapResource);
                            par.setTitle(type.typeName);
                            par.setWeight(type.percent);
                            // The total is shown with String.valueOf on a double, so 50 appears as
                            // "50.0".
                            par.setMoney(String.valueOf(type.allAmount));
                            node.setParent(par);
                            // Children keep the query's newest-first order within their type.
                            for (TradeBean trade : type.tbList) {
                                TradeAdapterData tad = new TradeAdapterData();
                                tad.setConsumptionType(trade.consumType);
                                tad.setDate(trade.trandDate);
                                tad.setMoney(trade.amount);
                                tad.setTitle(trade.trandes);
                                tad.setType(ConsumptionType.getDescription(AllTypeDetailActivity.this, trade.consumType));
                                tad.setImageId(ConsumptionType.getDrawableResId(AllTypeDetailActivity.this, trade.consumType));
                                node.addChilds(tad);
                            }
                            AllTypeDetailActivity.this.treeNode.add(node);
                        }
                        // Orders nodes by descending numeric share; equal shares fall back to the
                        // CharacterParser text of their titles, ascending and case-insensitive.
                        Collections.sort(AllTypeDetailActivity.this.treeNode, new Comparator<TreeNode>() {
                            @Override
                            public int compare(TreeNode obj1, TreeNode obj2) {
                                int flag = EQUAL;
                                String weight1 = obj1.getParent().getWeight();
                                // Dropping the last character removes the "%" appended above; the
                                // remaining text must parse as a Double.
                                String share1 = weight1.substring(0, weight1.length() - 1);
                                String weight2 = obj2.getParent().getWeight();
                                String share2 = weight2.substring(0, weight2.length() - 1);
                                if (Double.valueOf(share1).doubleValue() < Double.valueOf(share2).doubleValue()) {
                                    return SMALL;
                                }
                                if (Double.valueOf(share1).doubleValue() > Double.valueOf(share2).doubleValue()) {
                                    return BIG;
                                }
                                String name1 = obj1.getParent().getTitle();
                                String name2 = obj2.getParent().getTitle();
                                CharacterParser characterParser = CharacterParser.getInstance();
                                String spelling1 = characterParser.getSelling(name1);
                                String spelling2 = characterParser.getSelling(name2);
                                int result = spelling1.compareToIgnoreCase(spelling2);
                                // Maps the sign of the string comparison onto the SMALL, EQUAL and
                                // BIG constants.
                                if (result >= 1) {
                                    flag = SMALL;
                                } else if (result == 0) {
                                    flag = EQUAL;
                                } else if (result < 0) {
                                    flag = BIG;
                                }
                                return flag;
                            }
                        });
                        // The rebuilt list reaches the adapter through mHandler's message rather
                        // than by a direct call here.
                        AllTypeDetailActivity.this.mHandler.obtainMessage().sendToTarget();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * One trade row.
     */
    private class TradeBean {
        public double amount;
        public int consumType;
        public String trandDate;
        public String trandes;
    }

    /**
     * Aggregate for one consumption type; percent holds the share text ending in "%".
     */
    private class TypeBean {
        public double allAmount;
        public String percent;
        public int typeBitmapResource;
        public String typeName;
        /**
         * Each TypeBean gets its own list, so trades of one type never mix with another's.
         */
        public List<TradeBean> tbList = new ArrayList<>();
    }
}
