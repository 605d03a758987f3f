package com.welmenix.finance.activity.cardinformation;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.Keyword;
import com.welmenix.finance.services.DownloadService;
import com.welmenix.finance.views.chart.HistogramViewItem;
import com.welmenix.finance.views.chart.ShadePieChart;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/** Steps the card screen tests share: the sync, opening a card, and reading lists and charts. */
final class CardScreenSteps {

    private CardScreenSteps() {
    }

    /** A test starts as a new process would: without the keyword cache an earlier test built. */
    static AppHost newHost() throws Exception {
        ReflectionHelpers.setStaticField(Keyword.class, "mKeywordCache", null);
        return new AppHost(System.out);
    }

    /**
     * The signed-in user's first sync, as the app's DownloadService runs it against the bank
     * stand-in, without the login screens.
     */
    static void signInAndSyncQuietly(AppHost host) {
        Application app = RuntimeEnvironment.getApplication();
        Account.newAccountIfNotExist(app, System.getProperty("welmenix.signin.user", "u10001"));
        app.startService(new Intent(DownloadService.UPDATE_ALL).setPackage(app.getPackageName()));
        host.run(100);
    }

    static long cardId(String lastFour) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Card.CONTENT_URI,
                new String[] {"_id"}, "cardNumber LIKE ?", new String[] {"%" + lastFour}, null);
        try {
            c.moveToFirst();
            return c.getLong(0);
        } finally {
            c.close();
        }
    }

    /** Opens the card's screen as the home list does, with its "_id". */
    static void open(AppHost host, Class<?> screen, String lastFour) {
        host.open(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("_id", cardId(lastFour)));
    }

    /** Taps the home list's row of the card with these last four digits. */
    static void tapHomeRow(AppHost host, String lastFour) {
        ListView list = (ListView) host.current().findViewById(android.R.id.list);
        for (int pos = 0; pos < list.getCount(); pos++) {
            list.setSelection(pos);
            host.run(100);
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            TextView four = row == null ? null : (TextView) row.findViewById(R.id.card_lastfour);
            if (four != null && lastFour.equals(four.getText().toString())) {
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                host.run(1000);
                return;
            }
        }
        throw new IllegalStateException("no home row for " + lastFour);
    }

    static String text(AppHost host, String idName) {
        return ((TextView) host.view(idName)).getText().toString();
    }

    /** The visible texts of a view and its children, joined by " | ". */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0) {
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText().toString().trim());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Each row of the list with this id, as the user sees it when scrolling to it. */
    static List<String> rows(AppHost host, String idName) {
        return rows((AdapterView<?>) host.view(idName));
    }

    /** Each row of the only list on the screen, which the screen put in main_content. */
    static List<String> rows(AppHost host) {
        return rows((AdapterView<?>) ((ViewGroup) host.view("main_content")).getChildAt(0));
    }

    static List<String> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(texts(adapter.getView(i, null, list)));
        }
        return rows;
    }

    static List<HistogramViewItem> bars(AppHost host) {
        List<HistogramViewItem> bars = new ArrayList<HistogramViewItem>();
        findBars(host.view("hv"), bars);
        return bars;
    }

    private static void findBars(View view, List<HistogramViewItem> bars) {
        if (view instanceof HistogramViewItem) {
            bars.add((HistogramViewItem) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findBars(((ViewGroup) view).getChildAt(i), bars);
            }
        }
    }

    /** What the pie draws. */
    static ShadePieChart.PieChartDataModel pie(AppHost host) {
        return ReflectionHelpers.getField(host.view("spc"), "chartData");
    }
}
