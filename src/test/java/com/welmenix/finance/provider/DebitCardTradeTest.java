/*
 * Checks that a debit card's expense and deposit totals for this month count trades on the month's
 * first and last day, and none from the day before or after. Each trade is inserted through the
 * content resolver, so the sums are read back through the provider as the app reads them.
 */
package com.welmenix.finance.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The home screen's month totals of a debit card: every day of this month, and no other. */
@RunWith(RobolectricTestRunner.class)
public class DebitCardTradeTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private void trade(Calendar day, int tradeType, double amount) {
        DebitCardTrade trade = new DebitCardTrade();
        // Every trade goes to card 7, the key the totals are asked for; the date is written in
        // yyyyMMdd form.
        trade.cardKey = 7;
        trade.tranDate = new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime());
        trade.tradeType = tradeType;
        trade.amount = amount;
        trade.consumptionType = 11;
        context.getContentResolver().insert(DebitCardTrade.CONTENT_URI, trade.toContentValues());
    }

    @Test
    public void monthTotalsTakeTheFirstAndLastDayOfThisMonthOnly() {
        // Boundaries come from the current date: the 1st, the month's last day from
        // getActualMaximum, and one day outside on each side, which add rolls into the
        // neighbouring month.
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
        Calendar before = (Calendar) first.clone();
        before.add(Calendar.DAY_OF_MONTH, -1);
        Calendar after = (Calendar) last.clone();
        after.add(Calendar.DAY_OF_MONTH, 1);

        trade(first, FinanceContent.TradeType.EXPEND, 10.25);
        trade(last, FinanceContent.TradeType.EXPEND, 20.5);
        trade(before, FinanceContent.TradeType.EXPEND, 400);
        trade(after, FinanceContent.TradeType.EXPEND, 800);
        trade(last, FinanceContent.TradeType.DEPOSIT, 1000);

        // Only the two in-month expenses count: 10.25 + 20.5 = 30.75, not the 400 or the 800. The
        // 1000 deposit on the last day counts only in the deposit total.
        assertEquals(30.75, DebitCardTrade.getExpendSumationOfThisMonth(context, 7), 0.001);
        assertEquals(1000, DebitCardTrade.getDepositSumationOfThisMonth(context, 7), 0.001);
    }
}
