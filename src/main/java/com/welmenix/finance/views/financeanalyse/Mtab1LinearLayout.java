/*
 * Shows a trade trend for the logged-in account: the trend chart with the pie chart hidden, plus a
 * footer with the selected month and amount. initView inflates the layout, registers a callback
 * that rewrites the footer for a tapped index, loads the list through initData and hands it to the
 * chart. The footer is first written for index 0 inside initData and then again for the first bean
 * flagged showState, if there is one. setBalance splits the amount into whole part and cents for
 * two text views, and setMonthYear builds the month label from a dash-separated date.
 */
package com.welmenix.finance.views.financeanalyse;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.FinanceAnalysis;
import com.welmenix.finance.tools.FinanceLogger;
import com.welmenix.finance.views.adapter.TrenShowDataBean;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 资金变化趋势图
 *
 */
public class Mtab1LinearLayout extends LinearLayout {
    private Context mContext;
    private TextView mTextBottomShowYearMonth;
    private TextView mTextBottomBalanceOne;
    private TextView mTextBottomBalanceTwo;
    private TextView mTextBottomName;
    /**
     * Holds the chart's points in the same order; the callback reads this field when a tap
     * arrives, so it sees the list that initData assigned.
     */
    private List<TrenShowDataBean> trenShowList = new ArrayList<TrenShowDataBean>();

    public Mtab1LinearLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Mtab1LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.tabhost_content_all, this);
        findViewById(R.id.self_bingtu_analysis_spc).setVisibility(View.GONE);
        findViewById(R.id.linear_tabhost_bottom_balance).setVisibility(View.VISIBLE);
        mTextBottomShowYearMonth = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_year);
        mTextBottomBalanceOne = (TextView) findViewById(R.id.tv_tabhost_bottom_balance_one);
        mTextBottomBalanceTwo = (TextView) findViewById(R.id.tv_tabhost_bottom_balance_two);
        mTextBottomName = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_name);
        mTextBottomName.setText(getResources().getString(R.string.assets_word));
        AnalysisTrenFrameLayout atfl = (AnalysisTrenFrameLayout) findViewById(R.id.self_finance_steward_trendchart);
        // Sets the trend line colour through the chart's colorSet with type 3.
        atfl.setPagType(3);
        atfl.initCallback(new AnalysisTrenFrameLayout.Callback() {
            @Override
            public void callback(int num) {
                // The chart's index points into the same list passed to setShowData below, so the
                // list must not be reordered or replaced after that call.
                setBalance(String.valueOf(trenShowList.get(num).getValueData()));
                setMonthYear(trenShowList.get(num).getShowDate());
            }
        });
        initData();
        atfl.setShowData(trenShowList);
        for (TrenShowDataBean ts : trenShowList) {
            if (ts.isShowState()) {
                setBalance(String.valueOf(ts.getValueData()));
                setMonthYear(ts.getShowDate());
                break;
            }
        }
    }

    private void initData() {
        // clear only empties the list held before; the field then points to the list returned for
        // type 1.
        trenShowList.clear();
        trenShowList = FinanceAnalysis.getTradeDataBeans(mContext,
                Account.getCurrentLoginAccountId(mContext), 1);
        if (trenShowList != null && trenShowList.size() > 0) {
            setBalance(String.valueOf(trenShowList.get(0).getValueData()));
            setMonthYear(trenShowList.get(0).getShowDate());
        }
        for (int i = 0; i < trenShowList.size(); i++) {
            FinanceLogger
                    .log(String.valueOf(trenShowList.get(i).getShowDate())
                            + getResources().getString(R.string.tabhost_tab1_income) +
                            trenShowList.get(i).getValueData());
        }
    }

    /**
     * 初始化年月
     *
     * @param str
     */
    private void setMonthYear(String str) {
        // Needs at least two dash-separated parts: the first part, the year word, the second part
        // and the month word are joined, so "YYYY-MM" becomes year, year word, month, month word.
        String strs[] = str.split("-");
        String monthYear = strs[0] + getResources().getString(R.string.year_word) + strs[1]
                + getResources().getString(R.string.month_word);
        mTextBottomShowYearMonth.setText(monthYear);
    }

    /**
     * 设置资金
     *
     * @param bal
     */
    private void setBalance(String bal) {
        String balance[] = new String[2];
        // The "##0.00" pattern with US symbols always writes two decimals and a dot, with no
        // grouping, and rounds half-even. 1234.5 becomes "1234.50" and is split into "1234." and
        // "50".
        DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        String s = df.format(Double.parseDouble(bal));
        if (s.contains(".")) {
            balance[0] = s.split("\\.")[0] + ".";
            balance[1] = s.split("\\.")[1];
        }
        mTextBottomBalanceOne.setText(balance[0]);
        mTextBottomBalanceTwo.setText(balance[1]);
    }
}
