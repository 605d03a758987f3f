/*
 * Shows the account balance trend: the same layout with the pie chart hidden, a trend chart in
 * colour type 1 and a footer for the chosen month. Balance beans come from getBalanceDataBeans for
 * the logged-in account, and their order is the index order used by the chart's tap callback. The
 * footer is written for index 0 while loading, then for the first bean marked showState, and again
 * on each tap. Amounts are split at the decimal point into two text views, and dates are turned
 * into a year-and-month label.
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
 * 余额变化趋势图
 *
 */
public class Mtab2LinearLayout extends LinearLayout {
    private Context mContext;
    private TextView mTextBottomShowYearMonth;
    private TextView mTextBottomBalanceOne;
    private TextView mTextBottomBalanceTwo;
    private TextView mTextBottomName;

    /**
     * Read by the tap callback at click time, so it must hold the list given to the chart, not the
     * empty list it starts with.
     */
    private List<TrenShowDataBean> trenShowList = new ArrayList<TrenShowDataBean>();

    public Mtab2LinearLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Mtab2LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.tabhost_content_all, this);
        findViewById(R.id.self_bingtu_analysis_spc).setVisibility(View.GONE);
        findViewById(R.id.linear_tabhost_bottom_balance).setVisibility(View.VISIBLE);
        mTextBottomShowYearMonth = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_year);
        mTextBottomBalanceOne = (TextView) findViewById(R.id.tv_tabhost_bottom_balance_one);
        mTextBottomBalanceTwo = (TextView) findViewById(R.id.tv_tabhost_bottom_balance_two);
        mTextBottomName = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_name);
        mTextBottomName.setText(getResources().getString(R.string.assets_only_word));
        AnalysisTrenFrameLayout atfl = (AnalysisTrenFrameLayout) findViewById(R.id.self_finance_steward_trendchart);
        atfl.setPagType(1);
        atfl.initCallback(new AnalysisTrenFrameLayout.Callback() {
            @Override
            public void callback(int num) {
                // The tapped index selects the bean in this list, so the list must keep the order
                // it had when passed to setShowData.
                setBalance(String.valueOf(trenShowList.get(num).getValueData()));
                setMonthYear(trenShowList.get(num).getShowDate());
            }
        });
        // Loading has to finish before setShowData, since the chart copies its dates and values
        // from this list.
        initData();
        atfl.setShowData(trenShowList);
        // Only the first flagged bean updates the footer; if none is flagged, the index 0 values
        // from initData stay in place.
        for (TrenShowDataBean ts : trenShowList) {
            if (ts.isShowState()) {
                setBalance(String.valueOf(ts.getValueData()));
                setMonthYear(ts.getShowDate());
                break;
            }
        }
    }

    private void initData() {
        // Empties the previous list before the field takes the list returned for the current
        // account.
        trenShowList.clear();
        trenShowList = FinanceAnalysis.getBalanceDataBeans(mContext,
                Account.getCurrentLoginAccountId(mContext));
        if (trenShowList != null && trenShowList.size() > 0) {
            setBalance(String.valueOf(trenShowList.get(0).getValueData()));
            setMonthYear(trenShowList.get(0).getShowDate());
        }
        for (int i = 0; i < trenShowList.size(); i++) {
            FinanceLogger
                    .log(String.valueOf(trenShowList.get(i).getShowDate())
                            + getResources().getString(R.string.tabhost_tab2_balance) +
                            trenShowList.get(i).getValueData());
        }
    }

    private void setMonthYear(String str) {
        // Splits on "-" and uses the first two parts as year and month, with the localized year
        // and month words after each.
        String strs[] = str.split("-");
        String monthYear = strs[0] + getResources().getString(R.string.year_word) + strs[1]
                + getResources().getString(R.string.month_word);
        mTextBottomShowYearMonth.setText(monthYear);
    }

    private void setBalance(String bal) {
        String balance[] = new String[2];
        // Formatting with a fixed US pattern keeps a dot as the separator whatever the device
        // locale, so the split below finds it: -3.456 becomes "-3.46", shown as "-3." and "46".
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
