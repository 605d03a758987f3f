/*
 * Robolectric tests of login, register, the first sync, the home screen and the later update sync,
 * run against the bank served through host.bank and seeded from stubs/bank-seed.json. setUp builds
 * an AppHost whose printed lines go both to an in-memory log and to standard output, and tests
 * search that log for "service started" lines. The helpers read the home card list row by row
 * through setSelection and collect, and they press keys and tap rows as a user would. UpdateTask
 * and DialogAsync are also driven directly, outside any screen. tearDown closes the host and
 * clears the sign-in-user property that one test sets.
 */
package com.welmenix.finance.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.bocop.sdk.util.AccessTokenKeeper;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.cardinformation.CreditCardInfoActivity;
import com.welmenix.finance.activity.login.LoginActivity;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.services.FinanceAsyncTask;
import com.welmenix.finance.services.UpdateTask;
import com.welmenix.finance.views.DialogAsync;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * Issue 6: login, register, the first sync and the home screen, run from the app's start
 * against the bank stand-in (stubs/bank-seed.json).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginSyncHomeTest {

    /**
     * Receives every line the host prints, so tests can tell which download service was started.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws IOException {
        final PrintStream console = System.out;
        // Only println(String) echoes to the console. Anything else the host writes goes to the
        // log alone.
        host = new AppHost(new PrintStream(log, true) {
            @Override
            public void println(String line) {
                super.println(line);
                console.println(line);
            }
        });
    }

    @After
    public void tearDown() {
        host.close();
        // Cleared so a sign-in user chosen by one test does not carry over to the next.
        System.clearProperty(BOCOPPayApi.SIGNIN_USER_PROPERTY);
    }

    @Test
    public void loginSignsInKeepsTheTokenAndAsksForTheFirstSync() {
        toLoginScreen();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline attempt.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        host.tap("login");
        // Offline, the login button only shows a connection-error toast and the screen stays.
        assertEquals(app.getString(R.string.login_connect_error), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        host.tap("login");
        host.run(1000);
        // Once the network is back, the login goes on to the first-sync prompt and stores both the
        // account and the session token for u10001.
        assertTrue(host.current() instanceof UserCommitActivity);
        assertTrue(host.screenText().contains(app.getString(R.string.tip_bind_message)));
        assertEquals("u10001", Account.getCurrentLoginAccount(app).mUserId);
        assertEquals("u10001", AccessTokenKeeper.readAccessToken(app).getUserId());
        assertTrue(AccessTokenKeeper.readAccessToken(app).isSessionValid());
    }

    @Test
    public void loginWithTokenExtrasUploadsTheTokenAndShowsARefusal() {
        // An unknown user's token is refused by the bank: its message shows and the login stays.
        host.open(tokenIntent("nobody"));
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return "用户不存在".equals(ShadowToast.getTextOfLatestToast());
            }
        }, 20000);
        assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof LoginActivity);

        host.open(tokenIntent("u10001"));
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.current() instanceof UserCommitActivity;
            }
        }, 20000);
        assertTrue(host.current() instanceof UserCommitActivity);
        assertEquals("u10001", Account.getCurrentLoginAccount(app).mUserId);
        // The stored token is the one from the extras, "token-" followed by the user.
        assertEquals("token-u10001", AccessTokenKeeper.readAccessToken(app).getToken());
    }

    @Test
    public void registerOpensTheRegisterPageInABrowser() {
        toLoginScreen();
        host.tap("register");
        // The register page leaves the app as the latest external ACTION_VIEW intent.
        Intent browser = host.external.get(host.external.size() - 1);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(OPURL.REGISTER_URL, browser.getDataString());
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void firstSyncShowsItsProgressThenOpensHomeAndAsksForTheTradeDownload() {
        // "Not now" opens the home screen at once, and the next login asks again.
        toLoginScreen();
        host.tap("login");
        // Cancelling the sync prompt opens home with no cards stored, and the account still needs
        // its first sync.
        host.tap("dialog_btn_cancel");
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(Account.needCommitToSync(app));
        assertEquals(0, Card.getCardList(app, Account.getCurrentLoginAccountId(app)).size());

        // The app is launched again, and the next login asks for the sync once more.
        host.relaunch(3000);
        waitFor("login");
        host.tap("login");
        assertTrue(host.current() instanceof UserCommitActivity);
        final TextView percent = (TextView) host.view("tv_progress");
        final List<String> shown = new ArrayList<String>();
        // Records each distinct percentage text once, in the order it first appears, so repeated
        // updates do not inflate the count.
        percent.addTextChangedListener(new android.text.TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(android.text.Editable s) {
                if (!shown.contains(s.toString())) {
                    shown.add(s.toString());
                }
            }
        });
        // OK starts the sync. The test waits up to 60000 ms for home, then runs 1000 ms more so
        // late progress updates can land.
        host.tap("dialog_btn_ok");
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.current() instanceof MainActivity;
            }
        }, 60000);
        host.run(1000);
        assertTrue(host.current() instanceof MainActivity);
        assertEquals("100%", percent.getText().toString());
        // More than three distinct percentages show that progress was reported step by step, not
        // in one jump.
        assertTrue(shown.toString(), shown.size() > 3);
        assertFalse(Account.needCommitToSync(app));
        // The first sync ends by starting the download service with the card-trade download
        // action.
        assertTrue(log.toString().contains("service started: DownloadService com.welmenix.finance.intent.CARD_TRADE_DOWNLOAD"));

        // the sync stores the bound cards and binds the debit card the bank had not bound
        List<String> numbers = new ArrayList<String>();
        for (Card card : Card.getCardList(app, Account.getCurrentLoginAccountId(app))) {
            numbers.add(card.cardNumber);
        }
        // Five cards, including the debit card the sync bound itself.
        assertEquals(5, numbers.size());
        assertTrue(numbers.contains("4563510800034920776"));
        // unbilled credit trades are stored unsigned, their direction in tradeType (2 spent, 1 back)
        long cardId = Card.lookupCardIdByCardNumber(app, "5201880000309384");
        // Trades with billKey -1 are what this test counts as unbilled. Sorted by amount, each is
        // read as "amount/tradeType" to match the expected list.
        Cursor c = app.getContentResolver().query(CreditCardTrade.CONTENT_URI, new String[] {"amount", "tradeType"},
                "cardKey=? AND billKey=?", new String[] {String.valueOf(cardId), "-1"}, "amount");
        List<String> unbilled = new ArrayList<String>();
        while (c.moveToNext()) {
            unbilled.add(c.getDouble(0) + "/" + c.getInt(1));
        }
        c.close();
        assertEquals("[45.0/2, 88.0/2, 100.0/1, 256.8/2, 300.0/2, 1280.0/2]", unbilled.toString());
    }

    @Test
    public void homeShowsTotalsAndCardRowsAndUpdatesOnTheNextLogin() throws Exception {
        host.signInAndSync();
        // seed: debit 12580.36 + 3421.50 + 860.00; credit 4675.40 + 737.10 owed
        String text = host.screenText();
        // The seed gives 12580.36 + 3421.50 + 860.00 = 16861.86 in assets, 4675.40 + 737.10 =
        // 5412.50 in debt, and a net value of 16861.86 - 5412.50 = 11449.36.
        assertTrue(text, text.contains("总资产 | 16861.86 | 总负债 | 5412.50 | 净资产 | 11449.36"));
        // the totals box spans the screen
        ViewGroup box = (ViewGroup) host.view("relative_main_advertisement");
        assertEquals(box.getWidth(), box.getChildAt(0).getWidth());
        List<String> rows = cardRows();
        assertEquals(rows.toString(), 5, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("9364") && rows.get(0).contains("余额 | 12580.36"));
        String credit = rows.get(3);
        // collect joins TextViews with " | ", so "2805 | .60" means the available amount is split
        // into two views at the point.
        assertTrue(credit, credit.contains("9384") && credit.contains("30000.00") && credit.contains("4675.40(透支)")
                && credit.contains(app.getString(R.string.repay_status_undone)) && credit.contains("2805 | .60"));

        tapRow(3);
        assertTrue(host.current() instanceof CreditCardInfoActivity);
        // The card screen is opened with the card's row id in the "_id" extra.
        assertEquals(Card.lookupCardIdByCardNumber(app, "5201880000309384"), host.current().getIntent().getLongExtra("_id", -1));
        host.back();
        assertTrue(host.current() instanceof MainActivity);

        // back once warns, back again leaves
        pressBackKey();
        assertEquals(app.getString(R.string.ensure_leave_hint), ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof MainActivity);
        pressBackKey();
        assertEquals(null, host.current());

        // the bank binds a new credit card elsewhere; the next login's UPDATE_ALL brings it home
        post("sendCheckMsgOnBindCard", "{\"userId\":\"u10001\",\"cardNumber\":\"5201880000777777\"}");
        post("checkBindCardMsg", "{\"userId\":\"u10001\",\"cardNumber\":\"5201880000777777\",\"checkCode\":\""
                + host.bank.lastSmsCode("u10001", "5201880000777777") + "\"}");
        host.relaunch(3000);
        waitFor("login");
        host.tap("login");
        host.run(3000);
        assertTrue(host.current() instanceof MainActivity);
        // A login after the first sync starts the UPDATE_ALL download, which adds the new card as
        // a sixth row with no debt.
        assertTrue(log.toString().contains("service started: DownloadService com.welmenix.finance.intent.UPDATE_ALL"));
        rows = cardRows();
        assertEquals(rows.toString(), 6, rows.size());
        assertTrue(rows.get(5), rows.get(5).contains("7777") && rows.get(5).contains("0.00(存款)"));
    }

    @Test
    public void homeUnderACommaLocaleAndTotalsBuiltAgain() {
        Locale before = Locale.getDefault();
        // Under German formatting the credit row must still split at a point. The locale is
        // restored before the fragment checks.
        Locale.setDefault(Locale.GERMANY);
        try {
            host.signInAndSync();
            String credit = cardRows().get(3);
            assertTrue(credit, credit.contains("2805 | .60"));
        } finally {
            Locale.setDefault(before);
        }
        // the totals' view is built again: their fragment comes back from the back stack, then is
        // detached and attached
        FragmentManager fragments = ((MainActivity) host.current()).getSupportFragmentManager();
        Fragment totals = fragments.findFragmentById(R.id.relative_main_advertisement);
        // Swapping in an empty fragment on the back stack and popping it brings the totals
        // fragment back, so its view is built again.
        fragments.beginTransaction().replace(R.id.relative_main_advertisement, new Fragment()).addToBackStack(null).commit();
        host.run(100);
        fragments.popBackStack();
        host.run(100);
        String text = host.screenText();
        assertTrue(text, text.contains("总资产 | 16861.86 | 总负债 | 5412.50 | 净资产 | 11449.36"));
        // Detaching and then attaching the fragment rebuilds its view a second time, and the
        // totals must survive both rebuilds.
        fragments.beginTransaction().detach(totals).commit();
        host.run(100);
        fragments.beginTransaction().attach(totals).commit();
        host.run(100);
        text = host.screenText();
        assertTrue(text, text.contains("总资产 | 16861.86 | 总负债 | 5412.50 | 净资产 | 11449.36"));
    }

    @Test
    public void syncTaskReportsEachStepInOrderAndAFailedTaskAsFailed() {
        final List<String> events = new ArrayList<String>();
        FinanceAsyncTask.TaskListener listener = new FinanceAsyncTask.TaskListener() {
            public void onTaskStart() {
            }

            public void onTaskProgressUpdate(int progress) {
                events.add(String.valueOf(progress));
            }

            public void onTaskFinish() {
                events.add("finished");
            }

            public void onTaskFailed() {
                events.add("failed");
            }
        };
        // nobody has logged in: the task fails
        new UpdateTask(app, listener).execute("");
        waitForEvent(events);
        assertEquals("[failed]", events.toString());

        // u10003 has eight credit cards, so eight latest bills share 55 to 70; no debit card
        events.clear();
        Account.newAccountIfNotExist(app, "u10003");
        new UpdateTask(app, listener).execute("");
        waitForEvent(events);
        // The steps come in this order: 10 to 45, then eight bill steps from 55 to 70, then 100
        // and finished.
        assertEquals("[10, 25, 30, 35, 40, 45, 55, 55, 56, 58, 60, 62, 64, 66, 68, 70, 100, finished]", events.toString());
    }

    @Test
    public void aTasksProgressDialogGoesWhenTheTaskIsCancelled() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare subclass of DialogAsync that shows its "wait" progress dialog on this plain
        // activity.
        DialogAsync<String, Void, Void> task = new DialogAsync<String, Void, Void>(screen, true, "wait", false, false) {
        };
        // an executor that never runs it: the task stays pending until its screen cancels it
        task.executeOnExecutor(new Executor() {
            public void execute(Runnable command) {
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        task.cancel(false);
        host.run(300);
        // Cancelling dismisses the dialog within the 300 ms the host runs.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aRefusedSyncLeavesTheCardsAsTheyWere() {
        // The user u10002 has a single credit card owing 32.00.
        System.setProperty(BOCOPPayApi.SIGNIN_USER_PROPERTY, "u10002");
        host.signInAndSync();
        String before = host.screenText();
        assertTrue(before, before.contains("总负债 | 32.00"));
        long cardId = Card.lookupCardIdByCardNumber(app, "5201880000300521");
        int unbilled = unbilledCount(cardId);
        assertTrue(unbilled > 0);

        // the bank cannot be reached: each query of the next login's UPDATE_ALL fails
        OPURL.OP_BASE_URL = "http://127.0.0.1:1";
        host.relaunch(3000);
        waitFor("login");
        host.tap("login");
        host.run(3000);
        assertTrue(host.current() instanceof MainActivity);
        assertTrue(log.toString().contains("service started: DownloadService com.welmenix.finance.intent.UPDATE_ALL"));
        assertTrue(host.screenText().contains("总负债 | 32.00"));
        assertEquals(1, cardRows().size());
        assertEquals(cardId, Card.lookupCardIdByCardNumber(app, "5201880000300521"));
        // After the failed update the card keeps its row id and the same number of unbilled
        // trades.
        assertEquals(unbilled, unbilledCount(cardId));
    }

    // ------------------------------------------------------------------ helpers

    private void toLoginScreen() {
        // A first start that passes through the guide's start button on the way to the login
        // screen.
        host.launch(3000);
        host.tap("btn_start");
        waitFor("login");
    }

    private void waitFor(final String idName) {
        // Same polling as elsewhere, but capped at 10000 ms.
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.shows(idName);
            }
        }, 10000);
    }

    private void waitForEvent(final List<String> events) {
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // Stops waiting at either outcome, so a failure ends the wait as quickly as a
                // finish.
                return events.contains("finished") || events.contains("failed");
            }
        }, 60000);
    }

    private Intent tokenIntent(String user) {
        Intent intent = new Intent(app, LoginActivity.class);
        // LoginActivity reads these extras as a token login for the given user.
        intent.putExtra("accesstoken", "token-" + user);
        intent.putExtra("refreshtoken", "refresh-" + user);
        intent.putExtra("user", user);
        return intent;
    }

    private ListView cardList() {
        // The "card_list" view holds the ListView under the platform list id.
        return (ListView) host.view("card_list").findViewById(android.R.id.list);
    }

    /** The text of each home list row, scrolling to each as a user would. */
    private List<String> cardRows() {
        ListView list = cardList();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Selecting a row scrolls it into view. Its child index is then its position less the
            // first visible position, because the ListView only keeps views for visible rows.
            list.setSelection(i);
            host.run(100);
            StringBuilder text = new StringBuilder();
            collect(list.getChildAt(i - list.getFirstVisiblePosition()), text);
            rows.add(text.toString());
        }
        // The list is scrolled back to the top so later taps start from the same state.
        list.setSelection(0);
        host.run(100);
        return rows;
    }

    private void tapRow(int position) {
        ListView list = cardList();
        list.setSelection(position);
        host.run(100);
        // The row is found the same way as in cardRows, after scrolling to it.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        // The click passes the adapter's item id, so the row behaves as if a finger had tapped it.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        host.run(1000);
    }

    private static void collect(View view, StringBuilder text) {
        // Depth-first, only TextViews with text are added, each prefixed with " | ", so a row's
        // text begins " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The back key as the device sends it: down, then up. */
    private void pressBackKey() {
        Activity activity = host.current();
        // The key goes to the activity as a down event and then an up event. The host then runs
        // 300 ms so its toast or finish can take effect.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.run(300);
    }

    private int unbilledCount(long cardId) {
        // Counts the card's credit trades with billKey -1, the same selection as the unbilled
        // check in the first-sync test.
        Cursor c = app.getContentResolver().query(CreditCardTrade.CONTENT_URI, new String[] {"_id"},
                "cardKey=? AND billKey=?", new String[] {String.valueOf(cardId), "-1"}, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    /** A request to the bank stand-in from elsewhere than the app. */
    private void post(String operation, String json) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(host.bank.getBaseUrl() + "/op/" + operation).openConnection();
        // Writing a request body makes HttpURLConnection send a POST to /op/<operation>.
        connection.setDoOutput(true);
        connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, connection.getResponseCode());
        String answer = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // The bank must answer 200 with an empty "msgcde" for the operation to count as accepted.
        assertTrue(answer, answer.contains("\"msgcde\":\"\""));
    }
}
