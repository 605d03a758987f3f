/*
 * Robolectric tests for the debit card screens of the seeded card ending 9364. Its trades are
 * stored as days before today, so the constructor loads the seed file and the helpers turn each
 * trade into a month and add up spending or income, giving the expected figures whatever the date.
 * Tests sign in and sync through the host, open the card and compare the info, detail, history and
 * by-type screens with those sums. One test draws the pie and histogram views directly, off
 * screen, to check how they are laid out.
 */
package com.welmenix.finance.activity.cardinformation;

import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.bars;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.cardId;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.open;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.pie;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.rows;
import static com.welmenix.finance.activity.cardinformation.CardScreenSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.views.chart.HistogramView;
import com.welmenix.finance.views.chart.HistogramViewItem;
import com.welmenix.finance.views.chart.ShadePieChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

/**
 * The debit card screens (issue 10) over the bank stand-in's card ...9364. Its trades are dated
 * back from today, so the month figures are summed here from stubs/bank-seed.json. On 16 December
 * this month's spending, worked by hand, was 36.50 + 68 + 300 + 50 + 128.90 + 25 + 2000 + 218 =
 * 2826.40 in 8 trades, against one salary of 8500.00.
 */
@RunWith(RobolectricTestRunner.class)
public class DebitCardScreensTest {

    private final AppHost host;
    /**
     * This card's trades from the seed file, read once per test instance; the helpers read them as
     * daysAgo and a signed amount.
     */
    private final JSONArray seedTrades;

    public DebitCardScreensTest() throws Exception {
        host = CardScreenSteps.newHost();
        // The seed path can be overridden by the welmenix.bank.seed system property and otherwise
        // is resolved against the working directory.
        String seed = new String(Files.readAllBytes(new File(System.getProperty("welmenix.bank.seed",
                "stubs/bank-seed.json")).toPath()), StandardCharsets.UTF_8);
        JSONArray cards = new JSONObject(seed).getJSONArray("users").getJSONObject(0).getJSONArray("cards");
        JSONArray trades = null;
        for (int i = 0; i < cards.length(); i++) {
            // Matching on the number's ending picks the card; if several matched, the last one
            // would win, and if none matched, seedTrades would stay null.
            if (cards.getJSONObject(i).getString("cardNumber").endsWith("9364")) {
                trades = cards.getJSONObject(i).getJSONArray("trades");
            }
        }
        seedTrades = trades;
    }

    @After
    public void close() {
        host.close();
    }

    /**
     * Today moved back daysAgo days and formatted with US symbols, so month and year boundaries
     * follow the real calendar.
     */
    private static String date(int daysAgo, String pattern) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return new SimpleDateFormat(pattern, Locale.US).format(day.getTime());
    }

    private static String thisMonth() {
        return date(0, "yyyyMM");
    }

    /** The seed's spending (sign -1) or income (sign 1) of the months starting with prefix. */
    private double seedTotal(String prefix, int sign) throws Exception {
        double total = 0;
        for (int i = 0; i < seedTrades.length(); i++) {
            JSONObject trade = seedTrades.getJSONObject(i);
            if (date(trade.getInt("daysAgo"), "yyyyMM").startsWith(prefix) && trade.getDouble("amount") * sign > 0) {
                total += Math.abs(trade.getDouble("amount"));
            }
        }
        return total;
    }

    /**
     * Counts the trades of exactly one yyyyMM month; with spendingOnly false, income is counted
     * too.
     */
    private int seedCount(String month, boolean spendingOnly) throws Exception {
        int count = 0;
        for (int i = 0; i < seedTrades.length(); i++) {
            JSONObject trade = seedTrades.getJSONObject(i);
            if (date(trade.getInt("daysAgo"), "yyyyMM").equals(month) && (!spendingOnly || trade.getDouble("amount") < 0)) {
                count++;
            }
        }
        return count;
    }

    /** The months with spending, oldest first, as the histogram's bars. */
    private List<String> seedMonths() throws Exception {
        // A sorted set drops duplicate months, and yyyyMM strings sort in date order, so index 0
        // is the oldest month with spending.
        TreeSet<String> months = new TreeSet<String>();
        for (int i = 0; i < seedTrades.length(); i++) {
            if (seedTrades.getJSONObject(i).getDouble("amount") < 0) {
                months.add(date(seedTrades.getJSONObject(i).getInt("daysAgo"), "yyyyMM"));
            }
        }
        return new java.util.ArrayList<String>(months);
    }

    private static String money(double amount) {
        // US formatting keeps a point and two decimals, matching the screens' text.
        return String.format(Locale.US, "%.2f", amount);
    }

    private static double pieTotal(ShadePieChart.PieChartDataModel pie) {
        double total = 0;
        for (ShadePieChart.PieChartItem item : pie.pieItemList) {
            total += item.amount;
        }
        return total;
    }

    private static void draw(View view, int width, int height) {
        // Measuring with exact specs, laying out and drawing to a bitmap makes the view run its
        // own drawing code without a window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void chartsShowOrdinaryAmountsInFull() {
        // Shares whose float angles fall just short of a full turn: the turn still ends on a sector.
        ShadePieChart pie = new ShadePieChart(RuntimeEnvironment.getApplication(), null);
        ShadePieChart.PieChartDataModel model = new ShadePieChart.PieChartDataModel();
        model.year = "2026";
        model.month = "12";
        model.monthInEnglish = "December";
        // The three amounts sum to 5497.21.
        for (double amount : new double[] {5375.05, 61.08, 61.08}) {
            ShadePieChart.PieChartItem item = new ShadePieChart.PieChartItem();
            item.amount = amount;
            item.typeText = "食品酒水";
            model.pieItemList.add(item);
        }
        pie.setChartData(model);
        assertEquals(2, pie.getPointPart());
        // A legend with less room than one character draws the ellipsis alone.
        draw(pie, 75, 75);

        // Each bar stands as high as its value; the highest fills the room above the bottom band.
        HistogramView histogram = new HistogramView(RuntimeEnvironment.getApplication());
        List<HistogramView.HistogramModel> values = new ArrayList<HistogramView.HistogramModel>();
        for (int value : new int[] {100, 200}) {
            HistogramView.HistogramModel bar = new HistogramView.HistogramModel();
            bar.value = value;
            values.add(bar);
        }
        histogram.setValue(values);
        draw(histogram, 600, 300);
        // The bar rectangles are private to the view, so they are read by reflection after
        // drawing.
        List<RectF> bars = ReflectionHelpers.getField(histogram, "validRects");
        // With 300 px of height, the larger value's bar is 260 px tall, and 100 is half of 200, so
        // its bar is 130 px; each is allowed 1 px either way.
        assertEquals(130, bars.get(0).height(), 1);
        assertEquals(260, bars.get(1).height(), 1);
    }

    private void openCard() {
        CardScreenSteps.signInAndSyncQuietly(host);
        open(host, DebitCardInfoActivity.class, "9364");
    }

    @Test
    public void aDebitRowOpensTheCardWithThisMonthAndAPiePerMonth() throws Exception {
        host.signInAndSync();
        CardScreenSteps.tapHomeRow(host, "9364");

        assertTrue(host.current() instanceof DebitCardInfoActivity);
        assertEquals("9364", text(host, "card_lastfour_num"));
        assertEquals(money(seedTotal(thisMonth(), 1)), text(host, "text_card_save_jieji_income"));
        assertEquals(money(seedTotal(thisMonth(), -1)), text(host, "text_card_save_jieji_expend"));
        // The balance is split into a whole part and, in the next view, its cents with the point.
        assertEquals("12580", text(host, "text_card_save_jieji_balance"));
        assertEquals(".36", text(host, "text_card_save_jieji_balance_lasttwo"));
        // The "M" pattern has no leading zero, so a single-digit month shows as one digit.
        assertEquals(date(0, "M"), text(host, "tv_card_save_month_num"));
        assertEquals(String.valueOf(seedCount(thisMonth(), true)), text(host, "tv_card_save_tren_num"));

        List<String> months = seedMonths();
        List<HistogramViewItem> bars = bars(host);
        assertEquals(months.size(), bars.size());
        // The last bar is the newest month with spending, selected on open.
        assertTrue(bars.get(bars.size() - 1).isSelected);
        ShadePieChart.PieChartDataModel pie = pie(host);
        // Joining year and month must give yyyyMM, which requires the pie's month to have two
        // digits.
        assertEquals(thisMonth(), pie.year + pie.month);
        assertEquals(seedTotal(thisMonth(), -1), pieTotal(pie), 0.01);

        // The first bar is the oldest month, whose pie must add up to that month's seed spending.
        bars.get(0).performClick();
        host.run(300);
        pie = pie(host);
        assertEquals(months.get(0), pie.year + pie.month);
        assertEquals(seedTotal(months.get(0), -1), pieTotal(pie), 0.01);
    }

    @Test
    public void theMenuRenamesTheCardAndShowsItsOpeningBank() {
        openCard();
        host.tap("imgbtn_main_addcard");
        host.tap("modify_cardinfo");
        host.type("set_cardname", "工资卡工资卡");
        host.tap("modifys");
        assertEquals("卡片名称不能超过5个汉字或10个字母", ShadowToast.getTextOfLatestToast());
        host.type("set_cardname", "工资卡");
        host.tap("modifys");
        assertEquals("工资卡", text(host, "card_name"));
        assertEquals("工资卡", Card.getCard(RuntimeEnvironment.getApplication(), cardId("9364")).alias);

        host.tap("imgbtn_main_addcard");
        host.tap("open_bankinfo");
        assertEquals("北京上地支行", text(host, "open_bank_tv"));
    }

    @Test
    public void theOpeningBankLosesItsTabsAndLineBreaksOrShowsThatThereIsNone() {
        CardScreenSteps.signInAndSyncQuietly(host);
        // Pairs of stored opening-bank text and what the popup should show: tabs and line breaks
        // are removed, and an empty value shows the no-information message.
        String[][] shown = {{"北京\t上地支行\r\n", "北京上地支行"}, {"", "暂无开户行信息"}};
        for (String[] one : shown) {
            ContentValues values = new ContentValues();
            values.put("orgidname", one[0]);
            // Writes the value straight into the card provider row, so each round opens the screen
            // over newly stored data.
            RuntimeEnvironment.getApplication().getContentResolver().update(Card.CONTENT_URI, values,
                    "_id=?", new String[] {String.valueOf(cardId("9364"))});
            open(host, DebitCardInfoActivity.class, "9364");
            host.tap("imgbtn_main_addcard");
            host.tap("open_bankinfo");
            assertEquals(one[1], text(host, "open_bank_tv"));
            // Closing the popup and going back returns to the start so the next pair opens a fresh
            // screen.
            host.tap("close_popu");
            host.back();
        }
    }

    @Test
    public void thisMonthsDetailListsItsSpendingWithTotalAndPeriod() throws Exception {
        openCard();
        host.tap("relative_card_save_title");

        assertTrue(host.current() instanceof DebitCardConsumeDetailActivity);
        assertEquals("本月消费明细", text(host, "mTv_title"));
        assertEquals(money(seedTotal(thisMonth(), -1)), text(host, "money"));
        Calendar now = Calendar.getInstance();
        String mm = date(0, "MM");
        // The period runs from the 1st to the month's actual last day, 28 to 31 depending on the
        // month.
        assertEquals(mm + "月1日至" + mm + "月" + now.getActualMaximum(Calendar.DAY_OF_MONTH) + "日", text(host, "limit_data"));
        // One row for each spending trade of this month; income is not listed.
        assertEquals(seedCount(thisMonth(), true), rows(host, "bill_trade_detailed_listview").size());

        ListView list = (ListView) host.view("bill_trade_detailed_listview");
        list.performItemClick(list.getChildAt(0), 0, 0);
        host.run(300);
        assertTrue(host.current() instanceof ModifyConsumeTypeActivity);
    }

    @Test
    public void historyShowsTheYearAndEachMonthWithTotalsAndEveryTrade() throws Exception {
        openCard();
        host.tap("all_xf_detailed");

        assertTrue(host.current() instanceof DebitHistoryConsumeDetailActivity);
        List<String> rows = rows(host, "expandable_consum_trade_history_list");
        String year = date(0, "yyyy");
        // The first row is the year's summary, with spending and income of every seed trade dated
        // in this year.
        assertEquals(year + " | 年 | 支出合计 | " + money(seedTotal(year, -1)) + " | 存入合计 | " + money(seedTotal(year, 1)),
                rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith(date(0, "MM") + " | 月 | "));
        assertTrue(rows.get(1), rows.get(1).endsWith("支出合计 | ￥ | " + money(seedTotal(thisMonth(), -1))
                + " | 存入合计 | " + money(seedTotal(thisMonth(), 1))));

        ExpandableListView history = (ExpandableListView) host.view("expandable_consum_trade_history_list");
        // Group 1 is this month, following the year row at index 0.
        history.expandGroup(1);
        host.run(300);
        // Expanding the month adds one row for each of its trades, income included.
        assertEquals(rows.size() + seedCount(thisMonth(), false), rows(host, "expandable_consum_trade_history_list").size());
    }

    @Test
    public void byTypeGroupsTheSelectedMonthsSpendingWithShares() throws Exception {
        openCard();
        List<String> months = seedMonths();
        bars(host).get(0).performClick();
        host.run(300);
        host.tap("all_categor");

        assertTrue(host.current() instanceof DebitAllTypeDetailActivity);
        double total = 0;
        for (String type : rows(host)) {
            String[] parts = type.split(" \\| ");
            // Each share is shown as a percentage with two decimals.
            assertTrue(type, parts[1].matches("\\d+\\.\\d\\d%"));
            total += Double.parseDouble(parts[2]);
        }
        // The type amounts must add up to the oldest month's seed spending, the month selected by
        // the first bar.
        assertEquals(seedTotal(months.get(0), -1), total, 0.01);

        // a month without trades shows no type
        host.back();
        host.open(new Intent(RuntimeEnvironment.getApplication(), DebitAllTypeDetailActivity.class)
                .putExtra("_id", cardId("9364")).putExtra("consum_date", "190001"));
        assertTrue(host.current() instanceof DebitAllTypeDetailActivity);
        assertEquals(0, rows(host).size());
    }
}
