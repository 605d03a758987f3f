/*
 * Shows monthly spending as a trend chart, with a pie chart of the selected month's items, and
 * keeps the pie chart visible. initShowData loads type 2 trade beans and flags the first one as
 * selected. For each month it attaches a pie model with year, month, English month name and the
 * items fetched for that month. A tap on the chart rewrites the footer amount and month and swaps
 * the pie chart's data for that bean's model. Amounts appear as whole part and cents in two views,
 * and dates as a year-and-month label.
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
import com.welmenix.finance.views.chart.ShadePieChart;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 消费情况统计图
 *
 */
public class Mtab3LinearLayout extends LinearLayout {
    private Context mContext;
    private TextView mTextBottomShowYearMonth;
    private TextView mTextBottomBalanceOne;
    private TextView mTextBottomBalanceTwo;
    private TextView mConsumptionTitle;
    private TextView mConsumptionName;

    /**
     * Shows the item breakdown of the selected month; each tap replaces its data.
     */
    ShadePieChart spc;
    private List<Integer> chartColors = new ArrayList<Integer>();

    public Mtab3LinearLayout(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public Mtab3LinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.tabhost_content_all, this);
        findViewById(R.id.linear_tabhost_bottom_balance).setVisibility(View.VISIBLE);
        mConsumptionTitle = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_title);
        mTextBottomShowYearMonth = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_year);
        mConsumptionName = (TextView) findViewById(R.id.tv_analysis_tabhost_bottom_name);
        mConsumptionName.setText(getResources().getString(R.string.expend_word));
        mTextBottomBalanceOne = (TextView) findViewById(R.id.tv_tabhost_bottom_balance_one);
        mTextBottomBalanceTwo = (TextView) findViewById(R.id.tv_tabhost_bottom_balance_two);
        final AnalysisTrenFrameLayout atfl = (AnalysisTrenFrameLayout) findViewById(R.id.self_finance_steward_trendchart);
        chartColors.add(this.getResources().getColor(R.color.piechart_color0));
        chartColors.add(this.getResources().getColor(R.color.piechart_color1));
        chartColors.add(this.getResources().getColor(R.color.piechart_color2));
        chartColors.add(this.getResources().getColor(R.color.piechart_color3));
        chartColors.add(this.getResources().getColor(R.color.piechart_color4));
        chartColors.add(this.getResources().getColor(R.color.piechart_color5));
        chartColors.add(this.getResources().getColor(R.color.piechart_color6));
        chartColors.add(this.getResources().getColor(R.color.piechart_color7));
        chartColors.add(this.getResources().getColor(R.color.piechart_color8));
        chartColors.add(this.getResources().getColor(R.color.piechart_color9));
        chartColors.add(this.getResources().getColor(R.color.piechart_color10));
        spc = (ShadePieChart) findViewById(R.id.self_bingtu_analysis_spc);
        spc.setCanRotate();
        // Built before setShowData, so every bean already carries its pie model when the chart
        // first draws; this call also writes the footer for index 0.
        final List<TrenShowDataBean> dataList = initShowData();
        atfl.setPagType(2);
        atfl.initCallback(new AnalysisTrenFrameLayout.Callback() {
            @Override
            public void callback(int num) {
                setBalance(String.valueOf(dataList.get(num).getValueData()));
                // The pie chart's centre selection is reset before its data changes to the tapped
                // month.
                spc.setCenterClickedNo();
                if (dataList.size() != 0) {
                    spc.setChartData(dataList.get(num).getModel());
                }
                setMonthYear(dataList.get(num).getShowDate());
            }
        });
        atfl.setShowData(dataList);
        // initShowData flags index 0, so this loop stops at index 0. The month label set during
        // loading already matches, which is why only the amount and the pie chart are refreshed
        // here.
        if (dataList.size() > 0) {
            for (TrenShowDataBean tsdb : dataList) {
                if (tsdb.isShowState()) {
                    setBalance(String.valueOf(tsdb.getValueData()));
                    spc.setChartData(tsdb.getModel());
                    break;
                }
            }
        }
    }

    private List<TrenShowDataBean> initShowData() {
        String[] monthArray = getResources().getStringArray(R.array.month_englist);
        // Requests type 2 trade data, where the funds trend view requests type 1.
        List<TrenShowDataBean> trenList = FinanceAnalysis.getTradeDataBeans(mContext,
                Account.getCurrentLoginAccountId(mContext), 2);
        if (trenList != null && trenList.size() > 0) {
            setBalance(String.valueOf(trenList.get(0).getValueData()));
            setMonthYear(trenList.get(0).getShowDate());
        }
        for (int i = 0; i < trenList.size(); i++) {
            FinanceLogger
                    .log(String.valueOf(trenList.get(i).getShowDate())
                            + getResources().getString(R.string.tabhost_tab3_expend) +
                            trenList.get(i).getValueData());
            TrenShowDataBean tsdb = trenList.get(i);
            // Only the first bean is flagged here; setShowData keeps the last flagged index, so
            // the chart starts at index 0 unless the loaded beans already carry later flags.
            if (i == 0) {
                tsdb.setShowState(true);
            }
            ShadePieChart.PieChartDataModel model = new ShadePieChart.PieChartDataModel();
            model.amountTitle = getResources().getString(R.string.tabhost_tab1_word1);
            // showDate is read with the year in characters 0 to 3, a separator at 4 and the month
            // from 5 on, so "YYYY-MM" gives "MM".
            model.month = tsdb.getShowDate().substring(5);
            // A month such as "07" loses its zero and 7 - 1 = 6 picks the seventh name in
            // month_englist. Months outside 1 to 12 make the array lookup throw.
            if (model.month.startsWith("0")) {
                model.monthInEnglish = monthArray[Integer.parseInt(model.month.substring(1)) - 1];
            } else {
                model.monthInEnglish = monthArray[Integer.parseInt(model.month) - 1];
            }
            model.rightBottomTitle = getResources().getString(R.string.tabhost_tab1_word2);
            model.year = tsdb.getShowDate().substring(0, 4);
            // The pie items are fetched once per month, with the year and month joined and the
            // separator dropped, so "YYYY-MM" becomes "YYYYMM".
            model.pieItemList = FinanceAnalysis.getPieChartItems(mContext,
                    Account.getCurrentLoginAccountId(mContext),
                    tsdb.getShowDate().substring(0, 4) + tsdb.getShowDate().substring(5));
            tsdb.setModel(model);
        }
        return trenList;
    }

    private void setBalance(String bal) {
        String balance[] = new String[2];
        DecimalFormat df = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
        // Always yields exactly two decimals after a dot, rounding half-even, so 12.345 shows as
        // "12." and "34".
        String s = df.format(Double.parseDouble(bal));
        if (s.contains(".")) {
            balance[0] = s.split("\\.")[0] + ".";
            balance[1] = s.split("\\.")[1];
        }
        mTextBottomBalanceOne.setText(balance[0]);
        mTextBottomBalanceTwo.setText(balance[1]);
    }

    private void setMonthYear(String str) {
        // The date must hold a dash; the first two parts become the year and month around the
        // localized words.
        String strs[] = str.split("-");
        String monthYear = strs[0] + getResources().getString(R.string.year_word) + strs[1]
                + getResources().getString(R.string.month_word);
        mTextBottomShowYearMonth.setText(monthYear);
    }
}
