package com.welmenix.finance.activity.cardinformation;

import android.view.View;
import android.widget.ListView;

import com.welmenix.finance.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditCardScreensTest {

    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost(System.out);
        try {
            host.signInAndSync();
            ListView list = (ListView) host.view("card_list");
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                System.out.println("row " + i + " tag " + row.getTag());
            }
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                if (Integer.valueOf(2).equals(row.getTag())) {
                    int pos = list.getFirstVisiblePosition() + i;
                    list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                    break;
                }
            }
            host.run(2000);
            System.out.println("NOW " + host.screenText());
            host.tap("hv");
            host.tap("not_bill_title_relaytive");
            host.back();
            host.tap("has_bill_title_relaytive");
            host.back();
            host.tap("all_xf_detailed");
            host.back();
            host.tap("all_categor");
            host.back();
            for (int i = 0; i < list.getChildCount(); i++) {
            }
        } finally {
            host.close();
        }
    }
}
