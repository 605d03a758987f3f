/*
 * Robolectric tests that drive the credit card screens for the seeded card ending 9384 and check
 * the figures shown against amounts worked out by hand. Each test builds a fresh host in the
 * constructor and closes it afterwards. Most tests sign in, sync and open the card's info screen
 * before tapping into the bill detail, history, by-type or rename views. Month labels are computed
 * from today's calendar, so the expected strings move with the clock while the amounts stay fixed.
 */
package com.welmenix.finance.activity.cardinformation;

import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.bars;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.cardId;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.open;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.pie;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.rows;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.CursorTreeAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.views.chart.HistogramViewItem;
import com.welmenix.finance.views.chart.ShadePieChart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The credit card screens (issue 9) over the bank stand-in's card ...9384 (stubs/bank-seed.json):
 * its five bills of the last five months and six unbilled trades. Last month's bill, worked by
 * hand from the seed: spending 312.60 + 300 + 168 + 90 + 1200 + 699 + 36 = 2805.60, a repayment
 * of 3350.10 (the bill before), so 2805.60 is owed.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardScreensTest {

    /**
     * One app host per test instance; JUnit makes a new instance for each test, so no screen state
     * carries over between tests.
     */
    private final AppHost host;

    public CreditCardScreensTest() throws Exception {
        host = CardScreenSteps.newHost();
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Formats the first day of the month monthsAgo before the current one, with US symbols; for
     * example, in March, month(1, "MM") gives "02".
     */
    private static String month(int monthsAgo, String pattern) {
        Calendar month = Calendar.getInstance();
        // Pinning the day to the first means the result depends only on how many months are
        // subtracted, not on today's day of the month.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, -monthsAgo);
        return new SimpleDateFormat(pattern, Locale.US).format(month.getTime());
    }

    /**
     * Signs in and syncs without asserting, then opens the info screen straight on the card rather
     * than through the home list.
     */
    private void openCard() {
        CardScreenSteps.signInAndSyncQuietly(host);
        open(host, CreditCardInfoActivity.class, "9384");
    }

    @Test
    public void aCreditRowOpensTheCardWithItsLatestBillAndABarShowsItsBillsPie() {
        host.signInAndSync();
        CardScreenSteps.tapHomeRow(host, "9384");

        assertTrue(host.current() instanceof CreditCardInfoActivity);
        assertEquals("9384", text(host, "card_lastfour_num"));
        assertEquals("30000.00", text(host, "text_item_main_xinyong_creditlimit"));
        // owed 2805.60 plus the unbilled 45 + 256.80 + 300 + 1280 + 88 - 100
        assertEquals("4675.40(透支)", text(host, "credit_balance"));
        assertEquals("未还清", text(host, "text_item_main_xinyong_refundstade"));
        assertEquals(month(0, "yyyyMM") + "20", text(host, "text_item_main_xinyong_refunddate"));
        assertEquals("￥2805.60", text(host, "text_item_main_xinyong_expend"));
        // The owed amount is shown in two views, the whole part here and the cents with their
        // point in the next.
        assertEquals("2805", text(host, "text_item_main_xinyong_debtmoney"));
        assertEquals(".60", text(host, "text_item_main_xinyong_debtmoney_point"));
        assertEquals("6", text(host, "not_num"));
        assertEquals("8", text(host, "has_num"));
        // Parsing and re-printing drops the leading zero, so "02" becomes "2".
        assertEquals(String.valueOf(Integer.parseInt(month(1, "MM"))), text(host, "month_num"));

        List<HistogramViewItem> bars = bars(host);
        assertEquals(5, bars.size());
        // Five bars, oldest first, with the newest (last month's bill) selected when the screen
        // opens.
        assertTrue(bars.get(4).isSelected);
        ShadePieChart.PieChartDataModel pie = pie(host);
        assertEquals(month(1, "yyyy"), pie.year);
        assertEquals(6, pie.pieItemList.size());
        assertEquals("金融保险", pie.pieItemList.get(0).typeText);
        // The largest type is 1200 of 2805.60: 1200 / 2805.60 = 0.42772, shown as 42.77%.
        assertEquals("42.77%", pie.pieItemList.get(0).proportion);

        // two months ago: 300 + 1560 (航空售票) by car and air are the largest of 3350.10
        bars.get(3).performClick();
        host.run(300);
        pie = pie(host);
        assertEquals(String.valueOf(Integer.parseInt(month(2, "MM"))), pie.month);
        assertEquals("行车交通", pie.pieItemList.get(0).typeText);
        assertEquals(1860, pie.pieItemList.get(0).amount, 0.01);
        // 1860 / 3350.10 = 0.55521, shown as 55.52%.
        assertEquals("55.52%", pie.pieItemList.get(0).proportion);
    }

    @Test
    public void aCommaLocaleStillShowsTheLatestBillsAmountsWithAPoint() {
        Locale locale = Locale.getDefault();
        // Germany's locale writes decimals with a comma, so this checks that the amounts are
        // formatted without depending on the default locale; the finally block restores the
        // default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            openCard();
            assertEquals("30000.00", text(host, "text_item_main_xinyong_creditlimit"));
            assertEquals("2805", text(host, "text_item_main_xinyong_debtmoney"));
            assertEquals(".60", text(host, "text_item_main_xinyong_debtmoney_point"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void renameRefusesALongOrOddNameAndShowsAGoodOne() {
        openCard();
        host.tap("imgbtn_main_addcard");
        host.tap("modify_cardinfo");

        // Seven Chinese characters, beyond the limit in the toast text.
        host.type("set_cardname", "我的信用卡很长");
        host.tap("modifys");
        assertEquals("卡片名称不能超过5个汉字或10个字母", ShadowToast.getTextOfLatestToast());
        // Within the length limit but holding a space, which the second rule refuses.
        host.type("set_cardname", "my card");
        host.tap("modifys");
        assertEquals("卡片名称只能由汉字、字母或数字组成", ShadowToast.getTextOfLatestToast());
        // After both refusals the shown name is still empty, so a refused name is not applied.
        assertEquals("", text(host, "card_name"));

        host.type("set_cardname", "日常卡");
        host.tap("modifys");
        assertEquals("日常卡", text(host, "card_name"));
        // The alias is read back from the card provider, so the rename must be stored as well as
        // shown.
        assertEquals("日常卡", Card.getCard(RuntimeEnvironment.getApplication(), cardId("9384")).alias);
    }

    @Test
    public void billDetailListsEveryTradeOfTheUnbilledOrTheLatestBillWithTotals() {
        openCard();

        host.tap("not_bill_title_relaytive");
        assertTrue(host.current() instanceof CreditCardBillDetailActivity);
        assertEquals("未出账单明细", text(host, "mTv_title"));
        // 45 + 256.80 + 300 + 1280 + 88 = 1969.80 of spending over five trades, plus the single
        // 100.00 deposit, makes six rows.
        assertEquals(6, rows(host, "bill_trade_detailed_listview").size());
        assertEquals("1969.80", text(host, "expend_money"));
        assertEquals("100.00", text(host, "deposit_money"));
        host.back();

        host.tap("has_bill_title_relaytive");
        assertEquals("已出账单明细", text(host, "mTv_title"));
        List<String> trades = rows(host, "bill_trade_detailed_listview");
        // The seven spending trades plus the automatic repayment of the previous bill.
        assertEquals(8, trades.size());
        assertTrue(trades.toString(), trades.contains("自动还款 | " + month(1, "MM") + "月20日 | (其他杂项) | 3350.10 | (存入)"));
        assertEquals("2805.60", text(host, "expend_money"));
        assertEquals("3350.10", text(host, "deposit_money"));
        // the bill's period: its month's first to last day
        Calendar last = Calendar.getInstance();
        // Setting the first of this month and stepping back a day lands on last month's final day,
        // 28 to 31, which ends the expected period.
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(month(1, "yyyyMM") + "01-" + month(1, "yyyyMM") + last.get(Calendar.DAY_OF_MONTH),
                text(host, "limit_data"));

        // a row opens the change of type; the new type shows here and, back, on the card's screen
        ListView list = (ListView) host.view("bill_trade_detailed_listview");
        // Clicks the first row of the bill's list, which is expected to be the coffee shop trade
        // dated the 27th.
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(300);
        assertTrue(host.current() instanceof ModifyConsumeTypeActivity);
        // The type list is the first child of the content view; picking its first type and
        // confirming the dialog changes the trade's type.
        ListView types = (ListView) ((ViewGroup) host.view("main_content")).getChildAt(0);
        types.performItemClick(types.getChildAt(0), 0, 0);
        host.run(300);
        host.tap("dialog_btn_ok");
        assertTrue(rows(host, "bill_trade_detailed_listview").get(0).contains("(交流通讯)"));
        host.tap("imgbtn_main_more");
        assertTrue(host.current() instanceof CreditCardInfoActivity);
        // Back on the info screen the same trade carries the new type, so the change reached the
        // stored trade and not only the detail list.
        assertTrue(rows(host, "has_billdetailed_listview").get(0).startsWith("转角咖啡馆 | " + month(1, "MM") + "月27日 | (交流通讯)"));
    }

    @Test
    public void historyShowsEachBillAndTheYearsTotalsAndAGroupsTradesWhenItOpens() {
        openCard();
        host.tap("all_xf_detailed");
        assertTrue(host.current() instanceof CreditCardHistoryBillDetailActivity);
        ExpandableListView history = (ExpandableListView) host.view("expandableList");
        assertEquals(5, history.getExpandableListAdapter().getGroupCount());

        // the spending of the seed's bills, one to five months ago
        double[] spent = {2805.60, 3350.10, 1359.30, 2314.00, 3561.20};
        double year = 0;
        for (int ago = 1; ago <= 5; ago++) {
            // Only bills in the same calendar year as last month count; in February, for example,
            // only the 2805.60 of January falls in that year.
            year += month(ago, "yyyy").equals(month(1, "yyyy")) ? spent[ago - 1] : 0;
        }
        String newest = rows(host, "expandableList").get(0);
        assertTrue(newest, newest.startsWith(month(1, "yyyy") + "年 | 支出合计 | "
                + String.format(Locale.US, "%.2f", year) + " | 存入合计 | "));
        assertTrue(newest, newest.contains(month(1, "MM") + " | 月 | " + month(1, "yyyyMM") + "01-"));
        // The newest group's row ends with that bill's own spending and the 3350.10 repayment.
        assertTrue(newest, newest.endsWith("支出合计 | ￥ | 2805.60 | 存入合计 | 3350.10"));

        history.expandGroup(0);
        host.run(300);
        List<String> rows = rows(host, "expandableList");
        // Five bill groups plus the eight trades of the expanded first group.
        assertEquals(5 + 8, rows.size());
        assertTrue(rows.get(1), rows.get(1).startsWith("转角咖啡馆 | " + month(1, "MM") + "月27日 | (食品酒水) | 36.00 | (支出)"));

        // leaving the screen closes the bills' cursor and the open group's trades
        Cursor bills = ((CursorTreeAdapter) history.getExpandableListAdapter()).getCursor();
        // Both cursors are taken before leaving, since once the activity is gone the adapter can
        // no longer be reached through the view.
        Cursor trades = (Cursor) history.getExpandableListAdapter().getChild(0, 0);
        host.back();
        assertTrue(bills.isClosed());
        assertTrue(trades.isClosed());
    }

    @Test
    public void byTypeGroupsTheSelectedBillsExpensesWithTheirCents() {
        openCard();
        host.tap("all_categor");
        assertTrue(host.current() instanceof AllTypeDetailActivity);
        List<String> types = rows(host);
        // 1200 / 2805.60 = 42.77%, the same split as the info screen's pie.
        assertEquals("金融保险 | 42.77% | ￥1200.00", types.get(0));
        // 上地华联超市 312.60: its cents are kept
        assertTrue(types.toString(), types.contains("居家物业 | 11.14% | ￥312.60"));
        assertEquals(6, types.size());

        // opened again, the screen lists them in its own views
        host.back();
        host.tap("all_categor");
        assertEquals(types, rows(host));
        ExpandableListView list = (ExpandableListView) ((ViewGroup) host.view("main_content")).getChildAt(0);
        // The group view must be built with the current activity as its context, which checks that
        // the reopened screen builds its rows through its own views.
        assertSame(host.current(), list.getExpandableListAdapter().getGroupView(0, false, null, list).getContext());
    }
}
