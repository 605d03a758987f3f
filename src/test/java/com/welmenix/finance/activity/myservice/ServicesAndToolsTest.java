/*
 * Drives the app through the AppHost harness to test the services screen and the financial tools
 * screen, each reached from the home menu. setUp builds a fresh host, which signs in and syncs,
 * and tearDown closes it, so no test sees another's screens. The helpers stand in for a finger or
 * the back key, and each runs the host for 300 ms so that posted work finishes before the
 * assertions. The services test checks the list's adapter binding, expands a row, records the dial
 * intent and backs out twice. The rotation test builds the services screen directly with
 * Robolectric, without the host, and the tools test reads the URL the web view was asked to load.
 */
package com.welmenix.finance.activity.myservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.financialtool.FinancialToolActivity;
import com.welmenix.finance.activity.main.MainActivity;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.views.financialtool.FinancialtoolWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/**
 * Issue 14: the hotline list of "my services" and the financial tools, each reached from the
 * home screen's menu after a real sign-in and first sync against the bank stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesAndToolsTest {
    /**
     * These are cell positions in the home menu grid "grid_pop_main_more". The tests below show
     * that 1 opens MoreServerActivity and 4 opens FinancialToolActivity.
     */
    private static final int MENU_MY_SERVICE = 1;
    private static final int MENU_FINANCIAL_TOOLS = 4;

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(System.out);
        // signInAndSync returns the current activity, so this check makes every test begin on the
        // home screen.
        assertTrue(host.signInAndSync() instanceof MainActivity);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /**
     * Opens the popup menu first, because the grid is only looked up after "menus" is tapped.
     */
    private void openMenuItem(int position) {
        host.tap("menus");
        tapItem((AdapterView<?>) host.view("grid_pop_main_more"), position);
    }

    /** Taps the row or cell at the position, as a finger on it would. */
    private View tapItem(AdapterView<?> list, int position) {
        // getChildAt takes an index among the children on screen, not an adapter position, so the
        // first visible position is subtracted. For example, position 3 with first visible
        // position 1 is child 2.
        View item = list.getChildAt(position - list.getFirstVisiblePosition());
        System.out.println("-> tap item " + position);
        list.performItemClick(item, position, list.getItemIdAtPosition(position));
        // Lets the handlers posted by the click run before the caller asserts.
        host.run(300);
        return item;
    }

    /** The back key as the device sends it: a down and an up event. */
    private void pressBack() {
        System.out.println("-> back key");
        // Dispatching both halves to the current activity reaches key handling that waits for the
        // up event, not only a down.
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.run(300);
    }

    /**
     * Searches depth first, checking a view before its children, for the first TextView whose text
     * equals text exactly. It returns null when none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String titleOf(View item) {
        TextView title = (TextView) item.findViewById(R.id.listitem_title);
        // List rows carry listitem_title and grid cells carry ItemText, so the method falls back
        // to the second id. It throws NullPointerException if neither id is present.
        return (title != null ? title : (TextView) item.findViewById(R.id.ItemText)).getText().toString();
    }

    private static int arrowOf(View row) {
        ImageView arrow = (ImageView) row.findViewById(R.id.listitem_drop);
        // The Robolectric shadow gives the resource id the drawable was created from, so it can be
        // compared with R.drawable ids.
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myServicesDialsTheHotlineTapped() {
        openMenuItem(MENU_MY_SERVICE);
        assertTrue(host.current() instanceof MoreServerActivity);
        tapItem((AdapterView<?>) host.view("server_grid"), 0);
        AdapterView<?> list = (AdapterView<?>) host.view("self_service_listview");
        assertEquals(3, list.getCount());
        assertTrue(host.screenText().contains("个人业务 | 公司业务 | 综合金融"));
        // Rows and cells bound again, new or reused for another position, show their own data.
        Adapter rows = list.getAdapter();
        // A null convertView builds a fresh view. Building row 1 between the steps means the later
        // reuse of first must be rebound, not left holding stale data.
        View first = rows.getView(0, null, list);
        rows.getView(1, null, list);
        assertEquals("个人业务", titleOf(first));
        GridView cells = (GridView) first.findViewById(R.id.selfservice_list_item_gridview);
        // The cell built for position 0 is passed back as convertView for position 1. Its title
        // must then equal that of a freshly built cell for position 1.
        View cell = cells.getAdapter().getView(0, null, cells);
        String cellText = titleOf(cells.getAdapter().getView(1, null, cells));
        assertEquals(cellText, titleOf(cells.getAdapter().getView(1, cell, cells)));
        assertEquals("公司业务", titleOf(rows.getView(1, first, list)));

        // The first tap on row 0 expands it, which shows its inner grid and sets the down arrow.
        // The same tap again collapses it, which hides the grid and sets the right arrow.
        View row = tapItem(list, 0);
        View grid = row.findViewById(R.id.selfservice_list_item_gridview);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(R.drawable.item_down, arrowOf(row));
        withText(grid, "挂失").performClick();
        host.run(300);
        // host.external records intents that leave the app, so the last entry is the one the cell
        // just sent.
        Intent dial = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:95566,,,1,1,0,5,5", dial.getDataString());

        tapItem(list, 0);
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(R.drawable.item_right, arrowOf(row));

        // The first back only closes the list panel inside MoreServerActivity and shows the grid
        // again. The second back returns to MainActivity.
        pressBack();
        assertTrue(host.current() instanceof MoreServerActivity);
        assertFalse(host.shows("self_service_listview"));
        assertTrue(host.shows("server_grid"));
        pressBack();
        assertTrue(host.current() instanceof MainActivity);
    }

    @Test
    public void myServicesComeBackAfterARotation() {
        // setup runs the activity through create, start and resume. recreate then rebuilds it the
        // way a configuration change such as a rotation does.
        ActivityController<MoreServerActivity> screen = Robolectric.buildActivity(MoreServerActivity.class).setup();
        screen.recreate();
        tapItem((AdapterView<?>) screen.get().findViewById(R.id.server_grid), 0);
        // This second recreate happens while the list panel is open, so the panel must come back
        // after the rebuild.
        screen.recreate();
        host.run(300);
        ViewGroup box = (ViewGroup) screen.get().findViewById(R.id.more_server);
        // The list is looked up inside the last child of more_server, which is the panel stacked
        // last in that container.
        AdapterView<?> list = (AdapterView<?>) box.getChildAt(box.getChildCount() - 1).findViewById(R.id.self_service_listview);
        View row = tapItem(list, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.selfservice_list_item_gridview).getVisibility());
        // more_to_back removes the panel. Afterwards no list view can be found, and the grid shows
        // again.
        screen.get().findViewById(R.id.more_to_back).performClick();
        host.run(300);
        assertTrue(screen.get().findViewById(R.id.self_service_listview) == null);
        assertTrue(screen.get().findViewById(R.id.server_grid).isShown());
    }

    @Test
    public void financialToolOpensItsPageInTheWebView() {
        openMenuItem(MENU_FINANCIAL_TOOLS);
        assertTrue(host.current() instanceof FinancialToolActivity);
        assertTrue(host.screenText().contains("金融工具 | 汇率计算 | 贷款计算 | 存款计算 | 理财计算"));

        // The first child of main_content is the tools list. Position 1 opens the web view screen.
        tapItem((AdapterView<?>) ((ViewGroup) host.view("main_content")).getChildAt(0), 1);
        assertTrue(host.current() instanceof FinancialtoolWebView);
        WebView web = (WebView) host.view("webview_dialog_web");
        ShadowWebView page = shadowOf(web);
        // getLastLoadedUrl returns the URL last passed to the web view. Only the entrance
        // parameter differs between tools: loan for position 1, invest for position 3.
        assertEquals("https://finance-tools.example/WeiBankFront/index.html?entrance=loan&debug=t",
                page.getLastLoadedUrl());
        // the page's engine reports its title and the end of loading
        page.getWebChromeClient().onReceivedTitle(web, "贷款计算器");
        // A progress of 100 marks the end of loading, which must hide the progress bar. The title
        // callback must also fill tv_dialog_title.
        page.getWebChromeClient().onProgressChanged(web, 100);
        host.run(300);
        assertEquals("贷款计算器", ((TextView) host.view("tv_dialog_title")).getText().toString());
        assertFalse(host.shows("progressbar_dialog_web"));

        // The close button returns to the tools screen, which must still answer to a tap on
        // another position.
        host.tap("btn_web_close");
        assertTrue(host.current() instanceof FinancialToolActivity);
        tapItem((AdapterView<?>) ((ViewGroup) host.view("main_content")).getChildAt(0), 3);
        assertEquals("https://finance-tools.example/WeiBankFront/index.html?entrance=invest&debug=t",
                shadowOf((WebView) host.view("webview_dialog_web")).getLastLoadedUrl());
        // Back closes the web screen just as the close button does.
        pressBack();
        assertTrue(host.current() instanceof FinancialToolActivity);
    }
}
