/*
 * Tests the home menu, the personal centre and the gesture lock with a fresh AppHost for each
 * test. The menu helper opens grid cells, and render draws a LockView once so that it lays out its
 * nine points. draw then sends one touch down, moves through the centres of the chosen points and
 * an up. The tests check which screen each menu cell opens, the lock and float window toggles, the
 * two draw gesture setup with its refusals, and the gesture check on return. signedIn reads the
 * pay SDK's OAuth session to confirm that the exits sign the user out.
 */
package com.welmenix.finance.activity.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocop.sdk.BOCOPPayApi;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.financeanalyse.FinanceAnalyseActivity;
import com.welmenix.finance.activity.financialtool.FinancialToolActivity;
import com.welmenix.finance.activity.main.MainActivity;
import com.welmenix.finance.activity.myservice.MoreServerActivity;
import com.welmenix.finance.activity.order.BranchMapActivity;
import com.welmenix.finance.activity.personalcenter.gesture.GestureActivity;
import com.welmenix.finance.activity.personalcenter.gesture.SettingGestureActivity;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.tools.PreferenceUtil;
import com.welmenix.finance.views.personalcenter.LockView;
import com.welmenix.finance.widget.FloatWindowService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Main menu, personal centre, setting a gesture and the gesture check on return. */
@RunWith(RobolectricTestRunner.class)
public class MenuPersonalGestureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost(System.out);
    }

    @After
    public void tearDown() {
        host.close();
    }

    private boolean signedIn() {
        // Asks the SDK instance built from the app key and secret whether the OAuth session is
        // still valid. A false result after an exit means the user was signed out.
        return BOCOPPayApi.getInstance(app, OPURL.APPKEY, OPURL.APPSECRET).isOAuthSessionValid(app);
    }

    /** Taps the menu button unless the menu shows, then the grid cell at the position. */
    private void menuItem(int position) {
        if (!host.shows("grid_pop_main_more")) {
            host.tap("menus");
        }
        GridView grid = (GridView) host.view("grid_pop_main_more");
        // The position is passed as the item id too. The 1000 ms run lets the chosen screen start.
        grid.performItemClick(grid.getChildAt(position), position, position);
        host.run(1000);
    }

    private static String itemText(View cell) {
        return ((TextView) cell.findViewById(R.id.ItemText)).getText().toString();
    }

    /** Renders the lock view as the screen shows it: it lays its points out when first drawn. */
    private LockView render(String lockViewId) {
        LockView lock = (LockView) host.view(lockViewId);
        // The bitmap is w by w, and draw computes both x and y from the width alone, so the lock
        // view is treated as square.
        int w = lock.getWidth();
        // Drawing once makes the view compute where its points lie, which its touch handling needs
        // before any pattern can be drawn.
        lock.draw(new Canvas(Bitmap.createBitmap(w, w, Bitmap.Config.ARGB_8888)));
        return lock;
    }

    /** Draws the pattern (digits 0-8, rows of three) on the lock view with the finger. */
    private void draw(String lockViewId, String pattern) {
        LockView lock = render(lockViewId);
        int w = lock.getWidth();
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < pattern.length(); i++) {
            // Digit p sits in row p / 3 and column p % 3, and the points sit at quarters of the
            // width. For example, with w = 400, point 5 is in column 2 and row 1, so x = 400 × 3 /
            // 4 = 300 and y = 400 × 2 / 4 = 200.
            int p = pattern.charAt(i) - '0';
            float x = w * (p % 3 + 1) / 4f;
            float y = w * (p / 3 + 1) / 4f;
            // Only the first point is a down event. The rest are moves spaced one millisecond
            // apart.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        // The up is sent at the centre, where point 4 lies. The "012" case below is still refused
        // as too short, which shows the up adds no point.
        lock.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, w / 2f, w / 2f, 0));
        host.run(300);
    }

    @Test
    public void menuOpensEachScreenAndExitSignsOutAndEndsTheApp() {
        host.signInAndSync();
        // A cell the grid reuses for another position shows that position's label.
        host.tap("menus");
        GridView grid = (GridView) host.view("grid_pop_main_more");
        View first = grid.getAdapter().getView(0, null, grid);
        String second = itemText(grid.getAdapter().getView(1, null, grid));
        // The cell built for position 0 is reused for position 1, and it must show the same label
        // as a fresh cell for position 1.
        assertEquals(second, itemText(grid.getAdapter().getView(1, first, grid)));
        // Menu positions 0 to 4 open these screens in order. Position 5 opens the exit dialog.
        Class<?>[] screens = { FinanceAnalyseActivity.class, MoreServerActivity.class,
                PersonalCenterActivity.class, BranchMapActivity.class, FinancialToolActivity.class };
        for (int i = 0; i < screens.length; i++) {
            menuItem(i);
            assertEquals(screens[i], host.current().getClass());
            // Each opened screen is finished so that MainActivity is current again before the next
            // cell is tapped.
            host.current().finish();
            host.run(500);
            assertTrue(host.current() instanceof MainActivity);
        }
        menuItem(5);
        assertTrue(host.screenText().contains("确定要退出应用吗？"));
        host.tap("dialog_btn_ok");
        assertTrue(host.ended());
        assertFalse(signedIn());
    }

    @Test
    public void personalCentreTogglesTheLockAndTheFloatWindowAndExitSignsOut() {
        host.signInAndSync();
        menuItem(2);
        assertFalse(host.shows("modify_gesture_textview"));
        // Turning the lock on is what reveals the link to modify the gesture.
        host.tap("Togbtn_password");
        assertTrue(host.shows("modify_gesture_textview"));
        host.tap("modify_gesture_textview");
        assertTrue(host.current() instanceof SettingGestureActivity);
        // The setting screen is opened with "where" set to 1. The default of -1 would show that
        // the extra was missing.
        assertEquals(1, host.current().getIntent().getIntExtra("where", -1));
        render("lockview_gesture_setting");
        host.tap("imgbtn_base_common_title_boc_back");
        assertTrue(host.current() instanceof PersonalCenterActivity);

        // Each toggle starts or stops FloatWindowService and stores the matching preference.
        host.tap("float_window_toggle");
        assertNotNull(host.service(FloatWindowService.class));
        assertTrue(PreferenceUtil.isFloatWindowEnabled(app));
        host.tap("float_window_toggle");
        assertNull(host.service(FloatWindowService.class));
        assertFalse(PreferenceUtil.isFloatWindowEnabled(app));

        host.tap("personalcenter_to_back");
        assertTrue(host.current() instanceof MainActivity);
        menuItem(2);
        // The exit button in the personal centre ends the app and clears the session, just like
        // the menu's exit dialog.
        host.tap("exitlogin_submit");
        assertTrue(host.ended());
        assertFalse(signedIn());
    }

    @Test
    public void settingAGestureTakesFourPointsTwiceAndSavesIt() {
        host.signInAndSync();
        menuItem(2);
        host.tap("Togbtn_password");
        host.tap("modify_gesture_textview");

        draw("lockview_gesture_setting", "012");
        // Three points are refused with a toast. The reset link stays hidden because no first
        // pattern was taken.
        assertEquals("至少连接4个点，请重新绘制", ShadowToast.getTextOfLatestToast());
        assertFalse(host.shows("tv_gesture_setting_reset"));

        draw("lockview_gesture_setting", "0125");
        assertTrue(host.screenText().contains("请再次绘制手势密码"));
        // Four points are accepted as the first draw. The preview shows the pattern and the reset
        // link appears.
        assertEquals("0125", preview());
        assertTrue(host.shows("tv_gesture_setting_reset"));
        draw("lockview_gesture_setting", "0148");
        // A second draw that differs is refused.
        assertEquals("两次绘制不一致，请重新绘制", ShadowToast.getTextOfLatestToast());

        host.tap("tv_gesture_setting_reset");
        assertTrue(host.screenText().contains("请绘制手势密码"));
        // Reset clears the preview to null and returns to the first prompt.
        assertNull(preview());
        draw("lockview_gesture_setting", "0148");
        draw("lockview_gesture_setting", "0148");
        // Two matching draws save the pattern and turn the lock on, then return to the personal
        // centre.
        assertEquals("0148", Account.getGesturePassword(app));
        assertTrue(PreferenceUtil.getOpenLock(app));
        assertTrue(host.current() instanceof PersonalCenterActivity);

        // Turning the lock off: no gesture is asked for on return.
        host.tap("Togbtn_password");
        assertFalse(host.shows("modify_gesture_textview"));
        assertFalse(PreferenceUtil.getOpenLock(app));
        // With the lock off, leaving and returning shows no gesture screen.
        host.leaveAndReturn();
        assertTrue(host.current() instanceof PersonalCenterActivity);
    }

    /** The pattern the nine-point preview shows. */
    private String preview() {
        // Reads the view's private field through reflection, using the field name spelled as it is
        // in the view. The test expects null here after a reset.
        return ReflectionHelpers.getField(host.view("nine_gesture_ninepoint"), "seletedPoint");
    }

    /** Signs in, sets the gesture 0148 from the personal centre and goes back home. */
    private void signInWithGesture() {
        host.signInAndSync();
        menuItem(2);
        host.tap("Togbtn_password");
        host.tap("modify_gesture_textview");
        draw("lockview_gesture_setting", "0148");
        draw("lockview_gesture_setting", "0148");
        // Going back lands on MainActivity, which the callers check before they leave and return.
        host.tap("personalcenter_to_back");
    }

    @Test
    public void returningAsksForTheGestureAndBackTwiceLeaves() {
        signInWithGesture();
        assertTrue(host.current() instanceof MainActivity);
        host.leaveAndReturn();
        assertTrue(host.current() instanceof GestureActivity);
        // The correct pattern returns the user to the screen that was left.
        draw("lockview_gesture_input", "0148");
        assertTrue(host.current() instanceof MainActivity);

        host.leaveAndReturn();
        assertTrue(host.current() instanceof GestureActivity);
        host.back();
        // The first back only shows a warning toast and keeps the gesture screen. The second back
        // closes it, leaving no current activity and no session.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof GestureActivity);
        host.back();
        assertNull(host.current());
        assertFalse(signedIn());
    }

    @Test
    public void fiveWrongGesturesSignOutAndEndTheApp() {
        signInWithGesture();
        host.leaveAndReturn();
        // it opens with the tries left, no word of an error
        assertEquals("还可以尝试5次", ((TextView) host.view("tv_gesture_detail")).getText().toString());
        // Each wrong draw lowers the count of tries left, so four wrong draws show 4 down to 1.
        // The fifth shows the lock out message instead.
        for (int left = 4; left >= 1; left--) {
            draw("lockview_gesture_input", "2468");
            assertTrue(host.screenText().contains("还可以尝试" + left + "次"));
        }
        draw("lockview_gesture_input", "2468");
        assertTrue(host.screenText().contains("手势密码已连续输错5次，请重新登录"));
        // Confirming that message ends the app and signs the user out.
        host.tap("dialog_btn_ok_center");
        assertTrue(host.ended());
        assertFalse(signedIn());
    }
}
