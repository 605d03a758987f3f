/*
 * Robolectric tests of the finance-analysis screen and its three tabs: income (tab1), balance
 * (tab2) and expense (tab3). Each test reaches the screen through AppHost, either after a full
 * sign-in and sync opened from the menu grid, or with an account, a card and trades written
 * straight into the providers. The tests then read each tab's month strip, its bottom amount line
 * and the texts its pie chart draws. Expected figures are computed independently from the debit
 * and credit trade providers through byType, sum and biggestExpenseType. A tab must go through
 * showTab before it is read, because tapMonth aims by the label widths that showTab lays out.
 */
package com.welmenix.finance.activity.financeanalyse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.provider.DebitCardTrade;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The menu's finance analysis: monthly income, expense with its pie, and balance. */
@RunWith(RobolectricTestRunner.class)
public class FinanceAnalyseTest {

    /**
     * The Robolectric application, used for resources and as the content resolver for the
     * providers.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh host that echoes to standard output, and tearDown closes it.
        host = new AppHost(System.out);
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void eachTabShowsItsMonthlyFiguresOfTheSyncedTrades() {
        host.signInAndSync();
        host.tap("menus");
        GridView menu = (GridView) host.view("grid_pop_main_more");
        // Grid position 0 is the item that opens the analysis screen, clicked with row id 0.
        menu.performItemClick(menu.getChildAt(0), 0, 0);
        host.run(1000);
        assertTrue(host.current() instanceof FinanceAnalyseActivity);
        assertTrue(host.screenText(), host.screenText().contains("财务分析 | 收入 | 支出 | 结余"));

        String thisMonth = month(0);
        String lastMonth = month(-1);
        // Last month's totals are read once from the providers and reused by both the expense and
        // the balance checks.
        double lastIncome = sum(1, lastMonth);
        double lastExpense = sum(2, lastMonth);

        // Income: this month first, then one month back at a time, at least twelve.
        View income = showTab("tab1");
        List<String> months = months(income);
        assertTrue(months.size() >= 12);
        // Labels run newest first in "yyyy-MM" form, so index 0 is this month and index 11 is
        // eleven months back.
        assertEquals(dash(thisMonth), months.get(0));
        assertEquals(dash(lastMonth), months.get(1));
        assertEquals(dash(month(-11)), months.get(11));
        // Only the first label's colour is checked: it must match the black colour resource.
        assertEquals(app.getResources().getColor(R.color.black), monthLabel(income, 0).getCurrentTextColor());
        assertBottom(income, thisMonth, "收入", sum(1, thisMonth));
        // Tapping the second label moves the bottom line to last month, whose total is checked
        // against the provider sum.
        tapMonth(income, 1);
        assertBottom(income, lastMonth, "收入", lastIncome);

        // Expense, with the tapped month's pie: its year, month and biggest type.
        View expense = showTab("tab3");
        assertBottom(expense, thisMonth, "支出", sum(2, thisMonth));
        tapMonth(expense, 1);
        assertBottom(expense, lastMonth, "支出", lastExpense);
        // The pie is drawn after the tap, so its texts belong to last month, in order: year, month
        // number, English month name, and the description of the largest expense type.
        List<String> pie = drawnTexts(expense.findViewById(R.id.self_bingtu_analysis_spc));
        String[] english = app.getResources().getStringArray(R.array.month_englist);
        assertEquals(lastMonth.substring(0, 4), pie.get(0));
        assertEquals(lastMonth.substring(4), pie.get(1));
        // The month array is zero-based, so a month part of "03" picks index 2.
        assertEquals(english[Integer.parseInt(lastMonth.substring(4)) - 1], pie.get(2));
        assertEquals(biggestExpenseType(lastMonth), pie.get(3));

        // Balance: income less expense.
        View balance = showTab("tab2");
        // The expected balance is last month's income less its expense, both taken from the
        // providers and not from the screen.
        tapMonth(balance, 1);
        assertBottom(balance, lastMonth, "结余", lastIncome - lastExpense);
    }

    @Test
    public void balanceTabShowsASmallNegativeMonth() {
        // No sync here: one account, one debit card and two trades this month, 100.00 of income
        // and 100.50 of expense, give a balance of -0.50.
        long account = Account.newAccountIfNotExist(app, "u10001");
        Card card = new Card();
        card.accountKey = account;
        card.cardType = 1;
        card.cardNumber = "4563510800034919364";
        card.save(app);
        String thisMonth = month(0);
        trade(thisMonth + "03", 1, 100.00);
        trade(thisMonth + "05", 2, 100.50);

        host.open(new Intent(app, FinanceAnalyseActivity.class));
        View balance = showTab("tab2");
        assertBottom(balance, thisMonth, "结余", -0.50);
        TextView axisBottom = (TextView) balance.findViewById(R.id.tv_self_analysis_trend_ruler3);
        // The lowest axis label is parsed as a whole number and must lie below -0.5, so the scale
        // reaches at least -1 and stays under the negative month.
        assertTrue(axisBottom.getText().toString(), Long.parseLong(axisBottom.getText().toString()) < -0.5);
    }

    @Test
    public void withACommaLocaleEachTabSplitsItsAmountAtThePoint() {
        Locale before = Locale.getDefault();
        // German formatting uses a comma as the decimal mark, yet assertBottom still expects a
        // point, so each tab must split its amount at the point: 1234.50 - 100.25 = 1134.25 on the
        // balance tab.
        Locale.setDefault(Locale.GERMANY);
        try {
            long account = Account.newAccountIfNotExist(app, "u10001");
            Card card = new Card();
            card.accountKey = account;
            card.cardType = 1;
            card.cardNumber = "4563510800034919364";
            card.save(app);
            String thisMonth = month(0);
            trade(thisMonth + "03", 1, 1234.50);
            trade(thisMonth + "05", 2, 100.25);

            host.open(new Intent(app, FinanceAnalyseActivity.class));
            assertBottom(showTab("tab1"), thisMonth, "收入", 1234.50);
            assertBottom(showTab("tab3"), thisMonth, "支出", 100.25);
            assertBottom(showTab("tab2"), thisMonth, "结余", 1134.25);
        } finally {
            // The default locale is restored even when an assertion fails, so later tests format
            // as before.
            Locale.setDefault(before);
        }
    }

    @Test
    public void withoutTradesTheTwelveMonthsBeforeThisOneAreEmpty() {
        // Only the account exists, with no trades.
        Account.newAccountIfNotExist(app, "u10001");

        host.open(new Intent(app, FinanceAnalyseActivity.class));
        View income = showTab("tab1");
        List<String> months = months(income);
        // Unlike the synced case, the strip holds exactly twelve months and starts with last
        // month, so this month is absent.
        assertEquals(12, months.size());
        assertEquals(dash(month(-1)), months.get(0));
        assertEquals(dash(month(-12)), months.get(11));
        // An empty month shows an amount of 0, formatted as "0.00".
        assertBottom(income, month(-1), "收入", 0);
    }

    /**
     * Robolectric's TabHost keeps each tab's content, made by the activity's own factory, without
     * showing it: this puts it in the tab frame as TabHost does and draws it, which hands the
     * month strip's widths to the chart.
     */
    private View showTab(String tag) {
        TabHost tabs = (TabHost) host.view("tab_my_self");
        tabs.setCurrentTabByTag(tag);
        // The content view is taken from the spec's shadow, because the tab host itself never
        // attaches it.
        View content = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentView();
        FrameLayout frame = (FrameLayout) tabs.findViewById(android.R.id.tabcontent);
        // The frame is cleared first, so only the chosen tab's content is measured and drawn.
        frame.removeAllViews();
        frame.addView(content);
        host.run(300);
        // The content is drawn twice. The second pass draws again after the first pass has handed
        // over the strip widths.
        drawnTexts(content);
        drawnTexts(content);
        return content;
    }

    private static TextView monthLabel(View tab, int index) {
        // The scroll view's only child holds one TextView per month, in display order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.hsv_analysis_tren_bottom_scroll)).getChildAt(0);
        return (TextView) strip.getChildAt(index);
    }

    private static List<String> months(View tab) {
        ViewGroup strip = (ViewGroup) ((ViewGroup) tab.findViewById(R.id.hsv_analysis_tren_bottom_scroll)).getChildAt(0);
        List<String> months = new ArrayList<String>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            months.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return months;
    }

    /** A finger's tap on the chart above the month label at the index. */
    private void tapMonth(View tab, int index) {
        View chart = tab.findViewById(R.id.self_tren_analysis_center);
        // Every label is taken to be as wide as the first, so the tap lands at the centre of the
        // chosen one: for a 120 px label, index 1 gives x = 180. The vertical position is the
        // middle of the chart.
        float x = (0.5f + index) * monthLabel(tab, 0).getWidth();
        long t = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
        // A down event followed by an up event 80 ms later, at the same point, makes a single tap.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, x, chart.getHeight() / 2f, 0));
        host.run(300);
        // The tab is drawn again so the chart and the pie show the newly chosen month.
        drawnTexts(tab);
    }

    /** The bottom line: "yyyy年MM月", the tab's word and the amount split at the point. */
    private static void assertBottom(View tab, String yyyyMM, String word, double amount) {
        // For example, "202403" is expected as "2024年03月" (a sample month, not a real one).
        assertEquals(yyyyMM.substring(0, 4) + "年" + yyyyMM.substring(4) + "月", text(tab, R.id.tv_analysis_tabhost_bottom_year));
        assertEquals(word, text(tab, R.id.tv_analysis_tabhost_bottom_name));
        // The expected text uses Locale.US so it always has a point. The two amount views are
        // joined before comparing, so together they must read, for example, "-0.50".
        assertEquals(String.format(Locale.US, "%.2f", amount),
                text(tab, R.id.tv_tabhost_bottom_balance_one) + text(tab, R.id.tv_tabhost_bottom_balance_two));
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /** The texts a view draws, in order. */
    private static List<String> drawnTexts(View view) {
        final List<String> texts = new ArrayList<String>();
        // Bitmap creation rejects a zero width or height, so an unlaid view still gets a 1x1
        // bitmap.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888)) {
            // Only this drawText overload is intercepted, and it records the text without drawing
            // it. Text drawn through other overloads is not collected.
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        };
        view.draw(canvas);
        return texts;
    }

    /** yyyyMM of this month moved by the months given. */
    private static String month(int add) {
        Calendar c = Calendar.getInstance();
        // The day is set to 1 before the months are added, so the result depends only on the year
        // and month, even when today is a 31st.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, add);
        // Locale.US keeps the digits ASCII whatever the default locale is.
        return new SimpleDateFormat("yyyyMM", Locale.US).format(c.getTime());
    }

    private static String dash(String yyyyMM) {
        return yyyyMM.substring(0, 4) + "-" + yyyyMM.substring(4);
    }

    /** The month's total of the stored trades of that kind, debit and credit. */
    private double sum(int tradeType, String yyyyMM) {
        // Adds up the per-type totals from byType across every consumption type.
        double sum = 0;
        for (Map.Entry<Integer, Double> e : byType(tradeType, yyyyMM).entrySet()) {
            sum += e.getValue();
        }
        return sum;
    }

    private String biggestExpenseType(String yyyyMM) {
        // The type with the largest positive total wins. If no expense total is above zero, the
        // description of -1 is asked for.
        int biggest = -1;
        double most = 0;
        for (Map.Entry<Integer, Double> e : byType(2, yyyyMM).entrySet()) {
            if (e.getValue() > most) {
                most = e.getValue();
                biggest = e.getKey();
            }
        }
        return ConsumptionType.getDescription(app, biggest);
    }

    private Map<Integer, Double> byType(int tradeType, String yyyyMM) {
        Map<Integer, Double> sums = new HashMap<Integer, Double>();
        // Debit and credit trades are both queried, and totals for the same consumptionType from
        // either table are merged into one entry.
        for (Uri uri : new Uri[] {DebitCardTrade.CONTENT_URI, CreditCardTrade.CONTENT_URI}) {
            // tranDate is compared as a yyyyMMdd string, so the range yyyyMM01 to yyyyMM31 takes
            // in every day of the month, including shorter months.
            Cursor c = app.getContentResolver().query(uri, new String[] {"consumptionType", "amount"},
                    "tradeType=? AND tranDate>=? AND tranDate<=?",
                    new String[] {String.valueOf(tradeType), yyyyMM + "01", yyyyMM + "31"}, null);
            while (c.moveToNext()) {
                Double before = sums.get(c.getInt(0));
                // A type seen for the first time starts from 0 before the amount is added.
                sums.put(c.getInt(0), (before == null ? 0 : before) + c.getDouble(1));
            }
            c.close();
        }
        return sums;
    }

    private void trade(String yyyyMMdd, int tradeType, double amount) {
        // The trade is inserted into the debit table on card key 1 with consumption type 5, so
        // balanceTab and the comma-locale test put all their expense into one type.
        DebitCardTrade trade = new DebitCardTrade();
        trade.cardKey = 1;
        trade.tranDate = yyyyMMdd;
        trade.tradeType = tradeType;
        trade.amount = amount;
        trade.consumptionType = 5;
        app.getContentResolver().insert(DebitCardTrade.CONTENT_URI, trade.toContentValues());
    }
}
