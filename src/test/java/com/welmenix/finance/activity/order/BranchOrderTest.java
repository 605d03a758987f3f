package com.welmenix.finance.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocma.global.config.MAGlobalConfig;
import com.welmenix.finance.R;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.test.TestActivity;
import com.welmenix.finance.views.personalcenter.OrderDialog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The branch map, a branch's queue and cash orders, against the bank stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BranchOrderTest {
    /** 3000 m (rounded) from 唐山开平支行; 唐山建设路支行 and 唐山新华道支行 are within 2999 m. */
    private static final GeoPoint AT_3000_M = new GeoPoint(39660099, 118174955);

    private AppHost host;
    /**
     * This is the Robolectric application. It is used to grant permissions, reach the location
     * service, create accounts and build intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        host = new AppHost(System.out);
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Signs in, puts the device at the demo point and opens the menu's "queue query". */
    private void openMap() {
        host.signInAndSync();
        // The permission and the last known fix are set before the map opens, so the map screen
        // finds both when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.639808);
        here.setLongitude(118.148801);
        here.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        host.tap("menus");
        GridView menu = (GridView) host.view("grid_pop_main_more");
        // Cell 3 is clicked with a null view. The 2000 ms run gives the map time to load branches
        // before openMap checks the current activity.
        menu.performItemClick(null, 3, menu.getItemIdAtPosition(3));
        host.run(2000);
        assertTrue(host.current() instanceof BranchMapActivity);
    }

    private MapView map() {
        return (MapView) host.view("bmapView");
    }

    /**
     * Returns the first ItemizedOverlay among the map's overlays. If there is none, it throws an
     * AssertionError, which fails the test.
     */
    private ItemizedOverlay<?> markers() {
        for (Overlay overlay : map().getOverlays()) {
            if (overlay instanceof ItemizedOverlay) {
                return (ItemizedOverlay<?>) overlay;
            }
        }
        throw new AssertionError("no markers on the map");
    }

    /** Taps a marker and returns the name its bubble shows. */
    private String tapMarker(int index) {
        // The 100 ms run lets the bubble show before its title is read.
        map().performMarkerTap(markers(), index);
        host.run(100);
        return ((TextView) host.view("map_pop_title")).getText().toString();
    }

    private List<String> markerNames() {
        List<String> names = new ArrayList<String>();
        // Every marker is tapped in the overlay's item order, so the returned names follow that
        // order.
        for (int i = 0; i < markers().getAllItem().size(); i++) {
            names.add(tapMarker(i));
        }
        return names;
    }

    /** Drags the range ruler to y and lets go. */
    private void chooseRange(int y) {
        // Sends a down and an up at the same point, 50 ms apart, with x fixed at 10, so y alone
        // picks the range. In the tests, y 10000 gives four branches and y 20 gives three.
        View ruler = host.view("view_choose_range");
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
        host.run(1000);
    }

    /** Taps the bubble of the marker last tapped, which opens its queue. */
    private void openQueue(int marker) {
        tapMarker(marker);
        ((View) host.view("map_pop_title").getParent()).performClick();
        host.run(1000);
        assertTrue(host.current() instanceof BankQueueActivity);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private String customToast() {
        // The order result shows in a custom toast layout, so its text is read from the toast_text
        // view inside it.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText()
                .toString();
    }

    @Test
    public void mapShowsNearbyBranchesAndAForeignOrderIsTaken() throws Exception {
        openMap();
        chooseRange(10000);
        assertEquals(Arrays.asList("唐山新华道支行", "唐山建设路支行", "唐山分行营业部", "唐山开平支行"), markerNames());
        chooseRange(20);
        assertEquals(Arrays.asList("唐山新华道支行", "唐山建设路支行", "唐山分行营业部"), markerNames());
        // A long press asks around that point with the range chosen, as the ruler did.
        map().performLongPress(AT_3000_M);
        host.run(1000);
        // Around the pressed point only the two branches named in the constant's comment remain.
        // The branch 3000 m away is left out of the range that y 20 chose.
        assertEquals(Arrays.asList("唐山建设路支行", "唐山新华道支行"), markerNames());
        chooseRange(20);
        // Choosing the same range again keeps the query centred on the pressed point. It does not
        // return to the device's fix.
        assertEquals(Arrays.asList("唐山建设路支行", "唐山新华道支行"), markerNames());

        openQueue(0);
        assertTrue(host.screenText(), host.screenText().contains("唐山建设路支行"));
        // The four counts are read in this order: public common, public VIP, private common and
        // private VIP.
        assertEquals(Arrays.asList("0", "0", "4", "1"), Arrays.asList(text("public_common_queue_person_num"),
                text("public_vip_queue_person_num"), text("private_common_queue_person_num"),
                text("private_vip_queue_person_num")));
        host.tap("imgbtn_main_addcard");
        // This branch offers only the foreign currency order, so the large cash option stays
        // hidden.
        assertFalse(host.shows("huge_order_select"));
        host.tap("foreign_order_select");
        assertTrue(host.current() instanceof CashOrderActivity);
        assertTrue(host.screenText().contains("外币兑换预约"));
        Spinner currencies = (Spinner) host.view("order_currency_spinner");
        assertEquals(Arrays.asList("美元", "欧元", "日元"), Arrays.asList(currencies.getAdapter().getItem(0),
                currencies.getAdapter().getItem(1), currencies.getAdapter().getItem(2)));
        // Selection 1 is the second currency in the list, which the bank records as EUR below.
        currencies.setSelection(1);
        // The submit button stays disabled until both the mobile number and the amount are filled
        // in.
        assertFalse(host.view("huge_order_submit").isEnabled());
        host.type("huge_mobile_num_edit", "13900000001");
        host.type("order_amount_edit", "500");
        assertTrue(host.view("huge_order_submit").isEnabled());
        host.tap("huge_order_submit");
        host.run(500);
        assertEquals("预约成功", customToast());
        assertEquals(1, host.bank.orders().size());
        JSONObject order = host.bank.orders().get(0);
        assertEquals("16367", order.getString("branchNumber"));
        assertEquals("EUR", order.getString("currency"));
        assertEquals("500", order.getString("amount"));
        // Business type 2 is the foreign currency order here. The large cash order in the next
        // test records 1.
        assertEquals("2", order.getString("businessType"));
        assertEquals("09001600", order.getString("orderTime"));
        assertEquals("4563510800034919364", order.getString("cardNumber"));
        // After 2500 ms the form has returned to the map by itself, with no input.
        host.run(2500);
        assertTrue(host.current() instanceof BranchMapActivity);
    }

    @Test
    public void queueWithoutOrdersAndRefusedOrders() throws Exception {
        openMap();
        chooseRange(10000);
        // With the largest range, marker 3 is the branch whose queue shows no add button.
        openQueue(3);
        assertTrue(host.screenText().contains("唐山开平支行"));
        assertFalse(host.current().findViewById(R.id.imgbtn_main_addcard).isShown());
        host.back();

        openQueue(0);
        assertEquals("2", text("public_common_queue_person_num"));
        host.tap("imgbtn_main_addcard");
        // This branch offers only the large cash order, which is the reverse of the branch in the
        // previous test.
        assertFalse(host.shows("foreign_order_select"));
        host.tap("huge_order_select");
        assertTrue(host.screenText().contains("大额取现预约"));
        // A seven digit number is refused in a dialog before anything is sent.
        // dialog_btn_ok_center dismisses that dialog.
        host.type("huge_mobile_num_edit", "1390000");
        host.type("order_amount_edit", "10");
        host.tap("huge_order_submit");
        assertTrue(host.screenText().contains("请输入11至15位数字的手机号码"));
        host.tap("dialog_btn_ok_center");
        host.type("huge_mobile_num_edit", "13900000001");
        // An amount of 4 is below the minimum and is refused in the same way, with a dialog.
        host.type("order_amount_edit", "4");
        host.tap("huge_order_submit");
        assertTrue(host.screenText().contains("大额取现金额不能少于5万元"));
        host.tap("dialog_btn_ok_center");
        // a long paste is cut to the limit at once, with one message
        char[] remarks = new char[1000];
        Arrays.fill(remarks, 'a');
        host.type("order_remarks_edit", new String(remarks));
        assertTrue(host.screenText().contains("备注不能超过100个字符"));
        host.tap("dialog_btn_ok_center");
        assertFalse(host.screenText().contains("备注不能超过100个字符"));
        // The field holds exactly 100 characters once the message is dismissed.
        assertEquals(100, text("order_remarks_edit").length());
        // None of the refused attempts reached the bank.
        assertTrue(host.bank.orders().isEmpty());

        host.type("order_amount_edit", "10");
        host.tap("huge_order_submit");
        assertEquals("预约成功", customToast());
        JSONObject order = host.bank.orders().get(0);
        // The amount is typed in units of ten thousand, so 10 is sent as 10 × 10000 = 100000.
        assertEquals("100000", order.getString("amount"));
        assertEquals("CNY", order.getString("currency"));
        assertEquals("1", order.getString("businessType"));
        assertEquals("16428", order.getString("branchNumber"));
        // The filler field carries the 100 character remarks typed above.
        assertEquals(100, order.getString("filler").length());
        // The same order again is refused by the bank, and its message shows.
        host.tap("huge_order_submit");
        assertEquals("您当日在该网点已有同类预约", customToast());
        // The refused repeat is not recorded, so the bank still holds one order.
        assertEquals(1, host.bank.orders().size());
    }

    @Test
    public void cardListDialogBuiltFromAContextCloses() {
        // A plain Activity, passed as a Context, is enough to build the dialog. show followed by
        // close must leave it dismissed.
        OrderDialog dialog = new OrderDialog((Context) Robolectric.buildActivity(Activity.class).setup().get(),
                Arrays.asList("6259660000556677"));
        dialog.show();
        dialog.close();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void screensWithoutABranchOpenNothing() {
        // a queue opened without its branch offers no orders
        host.open(new Intent(app, BankQueueActivity.class));
        assertFalse(host.current().findViewById(R.id.imgbtn_main_addcard).isShown());
        // in demo mode the position marker's bubble, before any branch arrives, opens nothing
        MAGlobalConfig.ISDEMO = true;
        OPURL.OP_BASE_URL = "http://127.0.0.1:1";
        try {
            host.open(new Intent(app, BranchMapActivity.class));
            tapMarker(0);
            ((View) host.view("map_pop_title").getParent()).performClick();
            host.run(300);
            // The screen is still the map, so the bubble opened no queue.
            assertTrue(host.current() instanceof BranchMapActivity);
        } finally {
            // ISDEMO is a static global, so it is reset in finally. Later tests then run outside
            // demo mode even when an assertion here fails.
            MAGlobalConfig.ISDEMO = false;
        }
    }

    @Test
    public void testScreenSendsItsOrder() throws Exception {
        // The account is created directly instead of by signing in. Setting up TestActivity sends
        // an order, which the bank records under this user id.
        Account.newAccountIfNotExist(app, "u10001");
        Robolectric.buildActivity(TestActivity.class).setup();
        host.run(1000);
        assertEquals(1, host.bank.orders().size());
        JSONObject order = host.bank.orders().get(0);
        assertEquals("u10001", order.getString("userId"));
        assertEquals("17850", order.getString("branchNumber"));
        assertEquals("622587", order.getString("cardNumber"));
        assertEquals("200", order.getString("amount"));
    }
}
