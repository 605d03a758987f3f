/*
 * Robolectric tests of the app's start and of the login screen's version check. The first start
 * shows the splash and then the guide, and later starts go from the splash to the login screen.
 * The guide scrolls one item per swipe. The version answer leads to no dialog, an optional update,
 * a forced update, or a not-connected dialog when there is no network. Tests that need a different
 * version answer call startBank, which writes an edited copy of the seed JSON to a temporary file
 * and points AppHost at it through a system property while the host is built. Other tests build
 * AppHost directly. tearDown closes whichever host a test made and deletes the temporary seed.
 */
package com.welmenix.finance.activity.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.login.LoginActivity;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.tools.PreferenceUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

/**
 * Issue 5: the app's start (splash, first-run guide) and the version check of the login screen,
 * run from the launcher against the bank stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until a test builds a host, hence the null check in tearDown.
     */
    private AppHost host;
    /**
     * Set only by startBank. Any other test leaves it null and deletes nothing.
     */
    private File seed;

    @After
    public void tearDown() {
        if (host != null) {
            host.close();
        }
        if (seed != null) {
            seed.delete();
        }
    }

    /** Starts the bank stand-in with its seed's version answer changed. */
    private void startBank(String version, int needUpdate) throws Exception {
        // The seed is read relative to the working directory, and only its "version" entry is
        // replaced.
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/bank-seed.json")),
                StandardCharsets.UTF_8));
        // The download path follows the version: "1.0.1" gives "/app/finance-1.0.1.apk". A
        // needUpdate of 0 gives the optional-update dialog in these tests, and 1 gives the forced
        // one.
        data.put("version", new JSONObject().put("version", version).put("needUpdate", needUpdate)
                .put("appUrl", "/app/finance-" + version + ".apk"));
        seed = File.createTempFile("bank-seed", ".json");
        Files.write(seed.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        // The property is set only while the host is constructed. The finally block clears it even
        // if construction throws, so a later host reads the default seed.
        System.setProperty("welmenix.bank.seed", seed.getPath());
        try {
            host = new AppHost(System.out);
        } finally {
            System.clearProperty("welmenix.bank.seed");
        }
    }

    /** A later start: the guide was seen, so the splash leads to the login screen. */
    private void launchToLogin() {
        // With the first-run flag cleared, the splash skips the guide. The launch is given 2500 ms
        // to reach the login screen.
        PreferenceUtil.changeFristRunState(app, false);
        assertTrue(host.launch(2500) instanceof LoginActivity);
    }

    private void waitFor(final String idName) {
        // Polls until a view with that id name is shown, for up to 60000 ms.
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.shows(idName);
            }
        }, 60000);
    }

    private Intent lastOutside() {
        // The latest intent the app sent outside itself, as collected by the host.
        return host.external.get(host.external.size() - 1);
    }

    @Test
    public void splashOpensTheGuideOnTheFirstStartAndTheLoginScreenAfter() throws Exception {
        final ByteArrayOutputStream shown = new ByteArrayOutputStream();
        // Everything the host prints is copied into a buffer as well as to standard output, so
        // both starts can be checked after the run.
        host = new AppHost(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                shown.write(b);
                System.out.write(b);
            }
        }, true, "UTF-8"));
        assertTrue(host.launch(1000) instanceof LeadActivity);
        assertTrue(host.relaunch(1000) instanceof LoginActivity);
        assertFalse(host.screenText().contains("[FlashActivity]"));

        // The host's relaunch marker splits the output into the first and the second start.
        String[] starts = shown.toString("UTF-8").split("== launched again ==");
        // With (?s) the trailing .* spans lines. The splash's screen must show only its title line
        // before LeadActivity's screen appears.
        assertTrue(starts[0], starts[0].matches("(?s)== screen: FlashActivity\\s+\\[FlashActivity\\] \\| 财务管家\n"
                + "== screen: LeadActivity\\s.*"));
        assertTrue(starts[1], starts[1].matches("(?s)\\s*== screen: FlashActivity\\s+\\[FlashActivity\\] \\| 财务管家\n"
                + "== screen: LoginActivity\\s.*"));
        // On the second start the guide never appears, not even briefly.
        assertFalse(starts[1].contains("LeadActivity"));
    }

    /** Draws one frame of the screen, as the display would (the host draws none): scrolls move on. */
    private void drawFrame() {
        View screen = host.current().getWindow().getDecorView();
        // The decor view is drawn onto a bitmap of its own size, which lets pending scrolls
        // advance. This needs a view that has been laid out.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void guideScrollsItemByItemAndItsStartButtonOpensTheLoginScreen() throws Exception {
        host = new AppHost(System.out);
        assertTrue(host.launch(0) instanceof LeadActivity);
        assertTrue(host.screenText().contains("[LeadActivity] | " + app.getString(R.string.lead_btn_text)));
        ScrollView guide = (ScrollView) ((ViewGroup) host.current().findViewById(android.R.id.content)).getChildAt(0);
        int height = guide.getHeight();
        drawFrame();
        host.run(1500);
        drawFrame();
        // After 1500 ms the guide has scrolled by a quarter of its height on its own: for a height
        // of 1200, scrollY is 300.
        assertEquals(height / 4, guide.getScrollY());

        // a swipe up of 300 px moves the guide on by one item, not by the finger's way
        long t = SystemClock.uptimeMillis();
        host.current().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 400, 0));
        // The finger moves from y 400 to y 100 in 20 px steps: 15 move events, 20 to 300 ms after
        // the down event, then the up event at 400 ms.
        for (int y = 380; y >= 100; y -= 20) {
            host.current().dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 150, y, 0));
        }
        host.current().dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 150, 100, 0));
        drawFrame();
        host.run(1000);
        drawFrame();
        // The guide moves on by a third of its height, not by the 300 px the finger travelled: for
        // a height of 1200, scrollY goes from 300 to 700.
        assertEquals(height / 4 + height / 3, guide.getScrollY());

        host.tap("btn_start");
        // The start button leads to the login screen, reached only once its "login" view shows.
        waitFor("login");
        assertTrue(host.current() instanceof LoginActivity);
        assertFalse(host.screenText().contains("[LeadActivity]"));
    }

    @Test
    public void sameVersionShowsTheLoginAndRegisterButtons() throws Exception {
        host = new AppHost(System.out);
        launchToLogin();
        waitFor("login");
        assertTrue(host.shows("register"));
        // With the seed's own version, no check message is left on screen.
        assertFalse(host.screenText().contains(app.getString(R.string.login_check_version)));
    }

    @Test
    public void optionalUpdateOffersTheNewVersionThenShowsTheButtons() throws Exception {
        startBank("1.0.1", 0);
        launchToLogin();
        waitFor("dialog_btn_cancel");
        assertTrue(host.screenText().contains(app.getString(R.string.login_update_message_noneed)));
        // While the update dialog is open, the login button is not shown.
        assertFalse(host.shows("login"));

        host.tap("dialog_btn_ok");
        assertEquals(Intent.ACTION_VIEW, lastOutside().getAction());
        // OK opens the bank's base URL joined with the edited appUrl through ACTION_VIEW, and the
        // login screen stays.
        assertEquals(host.bank.getBaseUrl() + "/app/finance-1.0.1.apk", lastOutside().getDataString());
        assertTrue(host.current() instanceof LoginActivity);
        assertTrue(host.shows("login"));
        assertTrue(host.shows("register"));
    }

    @Test
    public void forcedUpdateOpensTheNewVersionAndClosesTheLoginScreen() throws Exception {
        startBank("1.1.0", 1);
        launchToLogin();
        waitFor("dialog_btn_ok");
        assertTrue(host.screenText().contains(app.getString(R.string.login_update_message_need)));

        host.tap("dialog_btn_ok");
        assertEquals(host.bank.getBaseUrl() + "/app/finance-1.1.0.apk", lastOutside().getDataString());
        // A null current activity means the login screen has finished.
        assertNull(host.current());
    }

    @Test
    public void withoutNetworkTheNotConnectedDialogClosesTheLoginScreen() throws Exception {
        host = new AppHost(System.out);
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the login screen show its not-connected dialog instead of
        // checking the version.
        shadowOf(net).setActiveNetworkInfo(null);
        launchToLogin();
        assertTrue(host.screenText().contains(app.getString(R.string.login_not_connect_message)));
        assertFalse(host.shows("login"));

        // That dialog's only, centred button finishes the login screen.
        host.tap("dialog_btn_ok_center");
        assertNull(host.current());
    }
}
