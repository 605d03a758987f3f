package com.welmenix.finance.activity.cardinformation;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.welmenix.finance.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class P9ScratchTest {

    static void pickType(AppHost host, int pos) {
        ListView types = (ListView) ((ViewGroup) host.view("main_content")).getChildAt(0);
        View row = types.getChildAt(pos);
        types.performItemClick(row, pos, pos);
        host.run(300);
        host.tap("dialog_btn_ok");
        host.run(500);
    }

    static void clickRow(AppHost host, String id, int pos) {
        ListView list = (ListView) host.view(id);
        list.performItemClick(list.getChildAt(pos), pos, 0);
        host.run(500);
    }

    @Test
    public void explore() throws Exception {
        AppHost host = CardScreenSteps.newHost();
        try {
            CardScreenSteps.signInAndSyncQuietly(host);
            CardScreenSteps.open(host, CreditCardInfoActivity.class, "9384");
            System.out.println("PIE0 " + CardScreenSteps.pie(host).pieItemList.get(0).typeText + " " + CardScreenSteps.pie(host).pieItemList.size());
            clickRow(host, "has_billdetailed_listview", 1);
            pickType(host, 0);
            System.out.println("CUR " + host.current());
            System.out.println("PIE1 " + CardScreenSteps.pie(host).pieItemList.get(0).typeText + " " + CardScreenSteps.pie(host).pieItemList.size());
            clickRow(host, "not_billdetailed_listview", 0);
            pickType(host, 1);
            host.tap("has_bill_title_relaytive");
            clickRow(host, "bill_trade_detailed_listview", 3);
            pickType(host, 2);
            host.back();
            host.tap("all_xf_detailed");
            ExpandableListView ex = (ExpandableListView) host.view("expandableList");
            ex.expandGroup(1);
            host.run(300);
            ex.performItemClick(ex.getChildAt(2), 2, 0);
            host.run(300);
            pickType(host, 3);
            System.out.println("HIST " + CardScreenSteps.rows(host, "expandableList"));
            host.back();
            System.out.println("PIE2 " + CardScreenSteps.pie(host).pieItemList.size());
            host.back();
            CardScreenSteps.open(host, DebitCardInfoActivity.class, "9364");
            clickRow(host, "listview_card_save_trendetailed_listview", 0);
            pickType(host, 4);
            host.tap("relative_card_save_title");
            clickRow(host, "bill_trade_detailed_listview", 1);
            pickType(host, 5);
            host.back();
            host.tap("all_xf_detailed");
            ExpandableListView ex2 = (ExpandableListView) host.view("expandable_consum_trade_history_list");
            ex2.expandGroup(1);
            host.run(300);
            ex2.performItemClick(ex2.getChildAt(3), 3, 0);
            host.run(300);
            pickType(host, 6);
            System.out.println("DHIST " + CardScreenSteps.rows(host, "expandable_consum_trade_history_list"));
        } finally {
            host.close();
        }
    }
}
