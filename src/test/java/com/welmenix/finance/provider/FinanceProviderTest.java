/*
 * Exercises the finance content provider through the content resolver. It checks which download
 * tasks the first sync picks, the id route for consumption types, and ProviderUtils.applyBatch's
 * results. Card groups are all made under account key 9, the key the task queries are asked about.
 */
package com.welmenix.finance.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The provider's id routes and batches, and the first sync's pick of download tasks. */
@RunWith(RobolectricTestRunner.class)
public class FinanceProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    /**
     * Inserts a card group and returns the row id parsed from the URI that the insert returns.
     */
    private long group(int groupType) {
        ContentValues values = new ContentValues();
        values.put("accountKey", 9);
        values.put("groupType", groupType);
        return ContentUris.parseId(resolver.insert(CardGroup.CONTENT_URI, values));
    }

    private void debitTask(long groupKey, String endDate) {
        DebitCardTradeDownloadTask task = new DebitCardTradeDownloadTask();
        task.groupKey = String.valueOf(groupKey);
        // The task covers one month: the start date keeps the yyyyMM of the end date and puts day
        // 01 after it.
        task.startDate = endDate.substring(0, 6) + "01";
        task.endDate = endDate;
        task.save(context);
    }

    private void billTask(long groupKey, String accDate) {
        BillDownloadTask task = new BillDownloadTask();
        task.groupKey = groupKey;
        task.accDate = accDate;
        task.save(context);
    }

    @Test
    public void latestWaitingTasksTakeTheNewestOfEveryGroup() {
        long debitA = group(1);
        long debitB = group(1);
        debitTask(debitA, "20260131");
        debitTask(debitA, "20260228");
        debitTask(debitB, "20251231");
        List<String> ends = new ArrayList<String>();
        for (DebitCardTradeDownloadTask task : DebitCardTradeDownloadTask.getLatestWaitingTasks(context, 9)) {
            ends.add(task.groupKey + ":" + task.endDate);
        }
        assertEquals("[" + debitA + ":20260228, " + debitB + ":20251231]", ends.toString());

        long billA = group(2);
        long billB = group(2);
        billTask(billA, "202601");
        billTask(billA, "202602");
        billTask(billB, "202512");
        List<String> dates = new ArrayList<String>();
        for (BillDownloadTask task : BillDownloadTask.getLatestWaitingTasks(context, 9)) {
            dates.add(task.groupKey + ":" + task.accDate);
        }
        assertEquals("[" + billA + ":202602, " + billB + ":202512]", dates.toString());
    }

    @Test
    public void consumptionTypeIdRouteReadsUpdatesAndDeletesThatRowOnly() {
        // Row 3 must already exist, since nothing here inserts it.
        Uri uri = ContentUris.withAppendedId(ConsumptionType.CONTENT_URI, 3);
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(3, cursor.getLong(cursor.getColumnIndex("_id")));
        cursor.close();

        ContentValues values = new ContentValues();
        values.put("type_description", "书籍");
        // The update through the id route changes one row, and a query on the whole table then
        // finds the new description exactly once.
        assertEquals(1, resolver.update(uri, values, null, null));
        cursor = resolver.query(ConsumptionType.CONTENT_URI, null, "type_description=?", new String[] { "书籍" }, null);
        assertEquals(1, cursor.getCount());
        cursor.close();

        cursor = resolver.query(ConsumptionType.CONTENT_URI, null, null, null, null);
        int rows = cursor.getCount();
        cursor.close();
        // Deleting through the id route lowers the table's count by exactly one, so no other row
        // went with it.
        assertEquals(1, resolver.delete(uri, null, null));
        cursor = resolver.query(ConsumptionType.CONTENT_URI, null, null, null, null);
        assertEquals(rows - 1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void applyBatchReturnsEveryResultAndNullWhenAChunkFails() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(CardGroup.CONTENT_URI)
                .withValue("accountKey", 9).withValue("groupType", 1).build());
        // A batch of a single insert gives one result carrying the new row's URI.
        ContentProviderResult[] results = ProviderUtils.applyBatch(context, FinanceContent.AUTHORITY, ops);
        assertEquals(1, results.length);
        assertNotNull(results[0].uri);

        // an update that was to change one row finds none
        ops.add(ContentProviderOperation.newUpdate(CardGroup.CONTENT_URI)
                .withSelection("accountKey=?", new String[] { "404" }).withValue("count", 1)
                .withExpectedCount(1).build());
        // The same list now ends with an update that must touch exactly one row; it matches none,
        // and the whole call returns null rather than partial results.
        assertNull(ProviderUtils.applyBatch(context, FinanceContent.AUTHORITY, ops));
    }
}
