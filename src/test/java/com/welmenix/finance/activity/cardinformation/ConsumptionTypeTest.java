/*
 * Drives the app's screens end to end to check consumption types: how synced trades get their
 * types, moving a trade to another type, adding, renaming and deleting the user's own types, and
 * which menu entries the type list offers. Each test starts a new host with the static keyword
 * cache cleared, then either signs in and syncs or only creates the account and opens the type
 * list directly. Helpers scroll lists to find rows by text, poll until a trade's type label
 * appears, and read stored types straight from the content provider.
 */
package com.welmenix.finance.activity.cardinformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.welmenix.finance.R;
import com.welmenix.finance.activity.main.MainActivity;
import com.welmenix.finance.host.AppHost;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.ConsumptionType;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.provider.Keyword;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Consumption types: a trade's type changed, my types edited and added, trades sorted by keyword. */
@RunWith(RobolectricTestRunner.class)
public class ConsumptionTypeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void setUp() throws Exception {
        // The keyword cache is static and would outlive this test's database; a new process
        // starts without it.
        ReflectionHelpers.setStaticField(Keyword.class, "mKeywordCache", null);
        // Created after the reset, so the host starts from an empty keyword cache.
        host = new AppHost(System.out);
    }

    @After
    public void tearDown() {
        host.close();
        // Cleared again after closing so this test's keywords cannot reach the next test run in
        // the same process.
        ReflectionHelpers.setStaticField(Keyword.class, "mKeywordCache", null);
    }

    @Test
    public void syncedTradesTakeTheirKeywordsTypeAndUnknownOnesAreSentToTheBank() {
        host.signInAndSync();
        tapRow(homeList(), "9364");
        assertTypeShown("listview_card_save_trendetailed_listview", "上地华联超市", "(居家物业)");
        assertTypeShown("listview_card_save_trendetailed_listview", "川味餐厅", "(食品酒水)");
        // The debit trade with this remark is stored as type 11 and its remark is among the
        // uploaded descriptions, while the description whose type came from a keyword is not
        // uploaded.
        assertEquals(11, storedType(DebitCardTrade.CONTENT_URI, "remark=?", "代发工资"));
        assertTrue(host.bank.uploadedDescriptions().contains("代发工资"));
        assertFalse(host.bank.uploadedDescriptions().contains("上地华联超市"));
    }

    @Test
    public void aTradeMovedToAnotherTypeShowsThereAndTheNextSyncedTradeArrivesInIt() {
        host.signInAndSync();
        tapRow(homeList(), "9364");
        host.tap("relative_card_save_title");
        tapRow((ListView) host.view("bill_trade_detailed_listview"), "上地华联超市");
        assertTrue(host.current() instanceof ModifyConsumeTypeActivity);
        ListView types = typeList();
        // The list shows 11 types; a row whose item background is a ColorDrawable is taken as
        // marked, and exactly the trade's current type must be.
        assertEquals(11, types.getCount());
        List<String> marked = new ArrayList<String>();
        for (int i = 0; i < types.getCount(); i++) {
            View row = types.getAdapter().getView(i, null, types);
            if (row.findViewById(R.id.trade_item).getBackground() instanceof ColorDrawable) {
                marked.add(((TextView) row.findViewById(R.id.type_img_text)).getText().toString());
            }
        }
        assertEquals("[居家物业]", marked.toString());

        tapRow(types, "食品酒水");
        // Confirming moves the trade; the new type must show both in the bill list and, after
        // going back, in the card's trade list.
        host.tap("dialog_btn_ok");
        assertTypeShown("bill_trade_detailed_listview", "上地华联超市", "(食品酒水)");
        host.back();
        assertTypeShown("listview_card_save_trendetailed_listview", "上地华联超市", "(食品酒水)");

        // The next sign-in syncs again: the bank's unbilled credit trade with that description
        // arrives in the user's type, and so does the debit trade brought in again.
        host.relaunch(5000);
        host.tap("login");
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.current() instanceof MainActivity;
            }
        }, 60000);
        host.run(1000);
        // billKey=-1 selects the unbilled credit trade; its stored type 5 shows the sync gave it
        // the type chosen above for that description.
        assertEquals(5, storedType(CreditCardTrade.CONTENT_URI, "trandes=? AND billKey=-1", "上地华联超市"));
        tapRow(homeList(), "9364");
        assertTypeShown("listview_card_save_trendetailed_listview", "上地华联超市", "(食品酒水)");
    }

    @Test
    public void aNewTypeIsAddedWithItsNameCheckedAndRenamed() {
        // Only the account is created, without a sync, so the type list starts with just the 11
        // built-in types.
        Account.newAccountIfNotExist(app, "u10001");
        openTypeList();
        host.tap("imgbtn_main_addcard");
        host.tap("consumptiontype_one");
        assertEquals("添加消费类型", title());
        GridView icons = (GridView) host.view("addtype_gridview");
        assertEquals(40, icons.getCount());

        // An empty name is refused with the name error toast, and a name already used by a
        // built-in type is refused with its own toast while the form stays open.
        host.tap("addtype_btn");
        assertEquals(app.getString(R.string.typenameerro), ShadowToast.getTextOfLatestToast());
        host.type("addtype_des", "食品酒水");
        host.tap("addtype_btn");
        assertEquals("该名称已被使用，请重新命名", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof AddConsumeTypeActivity);

        host.type("addtype_des", "宠物");
        // Taps the icon at position 3; the saved type then stores image consumption4 and colour 4,
        // the position plus one.
        icons.performItemClick(icons.getChildAt(3), 3, 3);
        host.run(300);
        host.tap("addtype_btn");
        assertTrue(host.current() instanceof ModifyConsumeTypeActivity);
        // The new type is appended after the 11 built-in ones, at index 11.
        assertEquals("宠物", typeNames(typeList()).get(11));
        ConsumptionType added = ConsumptionType.getConsumptionTypeByDescription(app, "宠物");
        assertEquals("consumption4", added.type_imagename);

        host.tap("imgbtn_main_addcard");
        host.tap("edite_type_rel");
        tapRow((ListView) host.view("edittype_listview"), "宠物");
        assertEquals("编辑消费类型", title());
        assertEquals("宠物", ((TextView) host.view("addtype_des")).getText().toString());
        // saved unchanged it is kept; another type's name is refused whatever its icon
        host.tap("addtype_btn");
        assertTrue(host.current() instanceof EditConsumeTypeActivity);
        tapRow((ListView) host.view("edittype_listview"), "宠物");
        host.type("addtype_des", "食品酒水");
        host.tap("addtype_btn");
        // A name another type uses keeps the form open; a new name then returns to the edit list,
        // which shows only the renamed type.
        assertTrue(host.current() instanceof AddConsumeTypeActivity);
        host.type("addtype_des", "宠物用品");
        host.tap("addtype_btn");
        assertEquals("[宠物用品]", typeNames((ListView) host.view("edittype_listview")).toString());
        host.tap("edittype_btn");
        assertEquals("宠物用品", typeNames(typeList()).get(11));

        // a type keeping the first icon takes that icon's position as its colour, as a tapped one does
        host.tap("imgbtn_main_addcard");
        host.tap("add_type_rel");
        host.type("addtype_des", "花卉");
        host.tap("addtype_btn");
        // The colour is the icon position plus one: position 3 gave 4 above, and a type saved
        // without tapping an icon keeps position 0 and gets 1.
        assertEquals("4", added.type_colorname);
        assertEquals("1", ConsumptionType.getConsumptionTypeByDescription(app, "花卉").type_colorname);
    }

    @Test
    public void myTypesDeletedAreKeptOnFinishAndBroughtBackOnBack() {
        long account = Account.newAccountIfNotExist(app, "u10001");
        // Inserted straight into the provider, so the edit list starts with exactly this one row.
        ownType(account, "宠物");
        openTypeList();
        host.tap("imgbtn_main_addcard");
        host.tap("edite_type_rel");
        ListView mine = (ListView) host.view("edittype_listview");
        // The row disappears at once, yet after leaving through imgbtn_main_more the stored if_del
        // is still 0.
        host.tap("trade_item_del");
        assertEquals(0, mine.getCount());
        host.tap("imgbtn_main_more");
        assertEquals(0, ConsumptionType.getConsumptionTypeByDescription(app, "宠物").if_del);

        // A row opens the edit form; leaving it keeps the row as it was.
        host.tap("imgbtn_main_addcard");
        host.tap("edite_type_rel");
        mine = (ListView) host.view("edittype_listview");
        tapRow(mine, "宠物");
        assertTrue(host.current() instanceof AddConsumeTypeActivity);
        host.tap("imgbtn_main_more");
        TextView name = (TextView) mine.getChildAt(0).findViewById(R.id.type_img_text);
        // Back from the form, the row's name is drawn in black again.
        assertEquals(app.getResources().getColor(R.color.black), name.getCurrentTextColor());

        // The back key undoes a deletion as the title's back does.
        host.tap("trade_item_del");
        // Both key down and key up are sent, as a real key press would, before the main thread is
        // run.
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.run(300);
        assertTrue(host.current() instanceof ModifyConsumeTypeActivity);
        assertEquals(0, ConsumptionType.getConsumptionTypeByDescription(app, "宠物").if_del);

        host.tap("imgbtn_main_addcard");
        host.tap("edite_type_rel");
        host.tap("trade_item_del");
        // Only edittype_btn commits the deletion: the list drops back to the 11 built-in types and
        // if_del becomes 1.
        host.tap("edittype_btn");
        assertEquals(11, typeList().getCount());
        assertEquals(1, ConsumptionType.getConsumptionTypeByDescription(app, "宠物").if_del);
    }

    @Test
    public void theMenuOffersOnlyAddWithoutOwnTypesAndOnlyEditPastEighteen() {
        long account = Account.newAccountIfNotExist(app, "u10001");
        openTypeList();
        host.tap("imgbtn_main_addcard");
        // With no own types the menu's entry reads as adding and the edit entry is hidden.
        assertEquals("添加类型", ((TextView) host.view("textview")).getText().toString());
        assertFalse(host.shows("edite_type_rel"));

        for (int i = 1; i <= 19; i++) {
            ownType(account, "类型" + i);
        }
        // Reopened so the screen reads the 19 own types; then only editing is offered and the
        // first entry opens the edit screen.
        openTypeList();
        host.tap("imgbtn_main_addcard");
        assertEquals("编辑类型", ((TextView) host.view("textview")).getText().toString());
        assertFalse(host.shows("add_type_rel"));
        host.tap("consumptiontype_one");
        assertTrue(host.current() instanceof EditConsumeTypeActivity);
    }

    /** The type list as a trade row opens it: the debit trade 1, now of type 3. */
    private void openTypeList() {
        host.open(new Intent(app, ModifyConsumeTypeActivity.class).putExtra("_id", 1L).putExtra("consumptionType", 3)
                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    private String title() {
        return ((TextView) host.view("mTv_title")).getText().toString();
    }

    private ListView typeList() {
        // The screen puts its type list as the first child of main_content.
        return (ListView) ((ViewGroup) host.view("main_content")).getChildAt(0);
    }

    private ListView homeList() {
        return (ListView) host.current().findViewById(android.R.id.list);
    }

    private void ownType(long account, String name) {
        ConsumptionType type = new ConsumptionType();
        type.accountKey = account;
        type.type_description = name;
        type.type_imagename = "consumption1";
        type.type_colorname = "1";
        // Every type made here uses the first icon and colour 1, the values the add form stores
        // when no icon is tapped.
        type.save(app);
    }

    private static List<String> typeNames(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.type_img_text)).getText().toString());
        }
        return names;
    }

    /** The trade list shows the type on the first row of the description, once it has loaded. */
    private void assertTypeShown(final String listId, final String description, final String type) {
        // Polls for up to 5 seconds until the list is shown and the type label matches, then
        // asserts again so a timeout fails showing both values.
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.shows(listId) && type.equals(typeShown(host.view(listId), description));
            }
        }, 5000);
        assertEquals(type, typeShown(host.view(listId), description));
    }

    private static String typeShown(View list, String description) {
        ListView trades = (ListView) list;
        for (int i = 0; i < trades.getCount(); i++) {
            View row = trades.getAdapter().getView(i, null, trades);
            // Only the first row whose title equals the description counts; null means no such
            // row.
            if (description.equals(((TextView) row.findViewById(R.id.bill_listview_item_title)).getText().toString())) {
                return ((TextView) row.findViewById(R.id.bill_listview_item_type)).getText().toString();
            }
        }
        return null;
    }

    /** Scrolls the list to the first row showing the text and taps it. */
    private void tapRow(ListView list, String text) {
        for (int pos = 0; pos < list.getCount(); pos++) {
            // Each position is selected and given 100 ms to lay out; the child index is the
            // position minus the first visible one, since only visible rows are children.
            list.setSelection(pos);
            host.run(100);
            View row = list.getChildAt(pos - list.getFirstVisiblePosition());
            // Matching is by substring of the row's joined texts, so a text may also match a row
            // showing a longer text that contains it.
            if (row != null && texts(row).contains(text)) {
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                // A second of main-thread time lets the click open its screen before the caller
                // goes on.
                host.run(1000);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Texts are joined depth first, each prefixed with '|': a row with texts A and B gives
            // "|A|B".
            return "|" + ((TextView) view).getText();
        }
        StringBuilder b = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                b.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The type stored on the trade found. */
    private int storedType(Uri table, String selection, String description) {
        Cursor c = app.getContentResolver().query(table, new String[] {"consumptionType"}, selection,
                new String[] {description}, null);
        try {
            // Fails the test when no trade matches; otherwise the first matching row's type is
            // returned.
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        } finally {
            c.close();
        }
    }
}
