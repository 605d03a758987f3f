package com.welmenix.finance.activity.cardinformation;

import android.database.Cursor;

import com.welmenix.finance.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConsumptionTypeTest {

    @Test
    public void explore() throws Exception {
        AppHost host = new AppHost(System.out);
        try {
            host.signInAndSync();
            for (String t : new String[] {"DebitCardTrade", "CreditCardTrade"}) {
                Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                        android.net.Uri.parse("content://com.welmenix.finance.provider/" + t.toLowerCase()), null, null, null, null);
                while (c.moveToNext()) {
                    System.out.println("ROW " + t + " id=" + c.getLong(c.getColumnIndex("_id")) + " type=" + c.getInt(c.getColumnIndex("consumptionType"))
                            + " desc=" + c.getString(c.getColumnIndex(t.startsWith("D") ? "remark" : "trandes")) + " tt=" + c.getInt(c.getColumnIndex("tradeType")) + " amt=" + c.getDouble(c.getColumnIndex("amount")) + " date=" + c.getLong(c.getColumnIndex("tranDate")));
                }
                c.close();
            }
            Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    android.net.Uri.parse("content://com.welmenix.finance.provider/keyword"), null, null, null, null);
            while (c.moveToNext()) {
                System.out.println("KW " + c.getString(1) + " " + c.getInt(2) + " hit=" + c.getInt(3)+ " uf=" + c.getInt(4)+ " src=" + c.getInt(5));
            }
            System.out.println("UPLOADS " + host.bank.uploadedDescriptions());
        } finally {
            host.close();
        }
    }
}
