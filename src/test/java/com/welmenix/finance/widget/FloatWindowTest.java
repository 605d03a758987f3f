/*
 * Checks the float window end to end through AppHost. The tests turn it on from the personal
 * centre grid, check the big window's day, pie, top-five and recent-trade grids, close it with an
 * outside touch, and use its app entry button. They also check what sign-out and the toggle do to
 * both windows and to FloatWindowService. Expected values are rebuilt from the content provider
 * (TradeView, ConsumptionType) and compared with what the views hold; the pie's item list is read
 * by reflection. FloatWindowManager keeps its windows in static fields, so setUp clears them
 * before each new host. Every test signs in and syncs before turnOn.
 */
package com.welmenix.finance.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.guide.FlashActivity;
import com.welmenix.finance.activity.login.LoginActivity;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.provider.TradeView;
import com.welmenix.finance.tools.PreferenceUtil;
import com.welmenix.finance.views.chart.ShadePieChart;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The float window: the small one opens the big one with this month's pie and today's trades. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Formatted with Locale.US so the digits are ASCII. substring(6) is the two-digit day, and
     * substring(0, 6) + "01" is the first of the month, both in yyyyMMdd.
     */
    private final String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // A new process: no float window yet (the manager keeps its windows in static fields).
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "smallWindow", null);
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "bigWindow", null);
        // Cleared along with the two windows, so no window state from an earlier test's
        // application carries into this one.
        ReflectionHelpers.setStaticField(FloatWindowManager.class, "windowManager", null);
        host = new AppHost(System.out);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Turns the float window on in the personal centre; the small window shows within a second. */
    private void turnOn() {
        host.tap("menus");
        GridView grid = (GridView) host.view("grid_pop_main_more");
        // Clicks the third cell (position 2, id 2) of the grid the menus tap shows. The GridView
        // must already have created that child, or getChildAt returns null.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        host.run(1000);
        host.tap("float_window_toggle");
        host.run(1000);
        // Both the stored preference and the visible small window are required, so later steps
        // start from a window that is on and shown.
        assertTrue(PreferenceUtil.isFloatWindowEnabled(app));
        assertTrue(host.shows("small_window_layout"));
    }

    private List<ShadePieChart.PieChartItem> pie() {
        // Reads the chart's private pieItemList by reflection, giving the items in the chart's own
        // order.
        return ReflectionHelpers.getField(host.view("top_five_chart"), "pieItemList");
    }

    private List<String> texts(String gridId, String textId) {
        GridView grid = (GridView) host.view(gridId);
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // The text view id is resolved by name at run time. Only the cells the GridView has
            // created as children are read, in child order.
            texts.add(((TextView) grid.getChildAt(i).findViewById(
                    app.getResources().getIdentifier(textId, "id", app.getPackageName()))).getText().toString());
        }
        return texts;
    }

    @Test
    public void bigWindowShowsThisMonthsPieAndTodaysTrades() {
        host.signInAndSync();
        turnOn();
        host.tap("small_window_layout");

        // The date view must show only the day of the month, the last two characters of today.
        assertEquals(today.substring(6), ((TextView) host.view("float_date_view")).getText().toString());
        // The pie holds this month's expenses summed by type, as stored by the sync.
        Map<String, Double> month = new HashMap<String, Double>();
        // tranDate is a yyyyMMdd string, so comparing with >= against the first of the month
        // follows date order. tradeType 2 selects the rows the test counts as expenses.
        Cursor c = app.getContentResolver().query(TradeView.CONTENT_URI, null,
                "accountKey=? AND tradeType=2 AND tranDate>=?",
                new String[] { String.valueOf(Account.getCurrentLoginAccountId(app)), today.substring(0, 6) + "01" }, null);
        while (c.moveToNext()) {
            String type = ConsumptionType.getDescription(app, c.getInt(c.getColumnIndex("consumptionType")));
            Double sum = month.get(type);
            // Sums amounts per type description, starting from 0 the first time a type is seen, so
            // two trades of one type become one expected pie item.
            month.put(type, (sum == null ? 0 : sum) + c.getDouble(c.getColumnIndex("amount")));
        }
        c.close();
        List<ShadePieChart.PieChartItem> pie = pie();
        // Each pie item must match its type's sum within 0.001, with no type missing or extra. The
        // first five items in pie order must equal the top-five grid's labels, in the same order.
        assertEquals(month.size(), pie.size());
        List<String> topFive = new ArrayList<String>();
        for (ShadePieChart.PieChartItem item : pie) {
            assertEquals(month.get(item.typeText), item.amount, 0.001);
            if (topFive.size() < 5) {
                topFive.add(item.typeText);
            }
        }
        assertEquals(topFive, texts("top_five_consumption", "consumption_text"));
        // Today's expenses of the seed: 45.00 on a credit card, 36.50 and 12.00 on debit cards.
        List<String> todays = texts("three_recent_trade", "recent_trade_amount");
        // The recent-trade grid must hold exactly these three amounts, in any order, with the
        // empty view hidden.
        assertEquals(3, todays.size());
        assertTrue(todays.containsAll(Arrays.asList("45.00", "36.50", "12.00")));
        assertFalse(host.shows("no_trade_empty_view"));

        // A touch outside closes the big window; the small one comes back.
        host.view("float_window_big").getRootView().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
        // The ACTION_OUTSIDE event is sent to the root of the big window's view tree. It is the
        // event a window gets for a touch beyond its bounds.
        host.run(1000);
        assertFalse(host.shows("float_window_big"));
        assertTrue(host.shows("small_window_layout"));

        host.tap("small_window_layout");
        host.view("app_entry_btn").performClick();
        // The entry button must start FlashActivity with the launcher category. Three seconds
        // later the app must have moved on to LoginActivity.
        Intent entry = shadowOf(app).peekNextStartedActivity();
        assertEquals(FlashActivity.class.getName(), entry.getComponent().getClassName());
        assertTrue(entry.hasCategory(Intent.CATEGORY_LAUNCHER));
        host.run(3000);
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void signingOutRemovesTheWindowsAndStopsTheService() {
        host.signInAndSync();
        turnOn();
        host.tap("small_window_layout");
        assertTrue(host.shows("float_window_big"));
        // Back on the home screen: the first press closes the menu, the next two sign out.
        host.tap("personalcenter_to_back");
        for (int i = 0; i < 3; i++) {
            host.back();
        }
        // After sign-out both windows are gone, and host.service returns null for
        // FloatWindowService.
        host.run(1000);
        assertFalse(host.shows("float_window_big"));
        assertFalse(host.shows("small_window_layout"));
        assertNull(host.service(FloatWindowService.class));

        // Signing in again brings the window back: the choice is kept.
        host.relaunch(3000);
        host.tap("login");
        host.run(2000);
        assertTrue(host.shows("small_window_layout"));
    }

    @Test
    public void turningTheFloatWindowOffRemovesIt() {
        host.signInAndSync();
        turnOn();
        // A second tap of the toggle turns the window off: the preference becomes false, the
        // service is gone and the small window is removed.
        host.tap("float_window_toggle");
        host.run(1000);
        assertFalse(PreferenceUtil.isFloatWindowEnabled(app));
        assertNull(host.service(FloatWindowService.class));
        assertFalse(host.shows("small_window_layout"));
    }

    @Test
    public void pieTakesTwentyOwnTypesOfThisMonth() {
        host.signInAndSync();
        // Nineteen own types (the most the app lets a user keep) and one deleted earlier whose
        // trades stay: each with an expense today, the later ones larger and above the seed's.
        long account = Account.getCurrentLoginAccountId(app);
        // Saves descriptions 自定义0 to 自定义19 with colour names "0" to "19"; only index 0 is marked
        // deleted (if_del 1).
        for (int i = 0; i < 20; i++) {
            ConsumptionType type = new ConsumptionType();
            type.type_description = "自定义" + i;
            type.type_colorname = String.valueOf(i);
            type.accountKey = account;
            type.if_del = i == 0 ? 1 : 0;
            type.save(app);
        }
        // Trades go on the account's first debit card, so the sync must have left at least one.
        long card = Card.getDebitCardList(app, account).get(0).mId;
        // The query does not filter on if_del. The count of 20 therefore includes the deleted type
        // and requires that the account had no other non-default types.
        Cursor types = app.getContentResolver().query(ConsumptionType.CONTENT_URI, new String[] { "_id" },
                "accountKey=? AND system_default=?", new String[] { String.valueOf(account), "0" }, null);
        assertEquals(20, types.getCount());
        for (int n = 0; types.moveToNext(); n++) {
            DebitCardTrade trade = new DebitCardTrade();
            trade.cardKey = card;
            trade.tranDate = today;
            trade.tradeType = 2;
            // Amount 5000 + n for cursor position n, so the amounts run from 5000 to 5019.
            trade.amount = 5000 + n;
            trade.consumptionType = types.getInt(0);
            app.getContentResolver().insert(DebitCardTrade.CONTENT_URI, trade.toContentValues());
        }
        types.close();

        turnOn();
        host.tap("small_window_layout");
        // Every one of the 20 own types, the deleted one included, must appear in the pie.
        int own = 0;
        for (ShadePieChart.PieChartItem item : pie()) {
            own += item.typeText.startsWith("自定义") ? 1 : 0;
        }
        assertEquals(20, own);
        // The top five beside the pie take the colors of their sectors.
        Map<String, Integer> colors = new HashMap<String, Integer>();
        for (ShadePieChart.PieChartItem item : pie()) {
            colors.put(item.typeText, item.color);
        }
        GridView topFive = (GridView) host.view("top_five_consumption");
        // The top-five grid must hold exactly five cells even though the pie has more items.
        assertEquals(5, topFive.getChildCount());
        for (int i = 0; i < topFive.getChildCount(); i++) {
            View cell = topFive.getChildAt(i);
            String type = ((TextView) cell.findViewById(R.id.consumption_text)).getText().toString();
            // The cell's colour swatch must have a ColorDrawable background with the sector's
            // colour; the type label is the failure message.
            assertEquals(type, colors.get(type).intValue(),
                    ((ColorDrawable) cell.findViewById(R.id.consumption_color).getBackground()).getColor());
        }
    }
}
