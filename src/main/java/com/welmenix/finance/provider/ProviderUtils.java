/*
 * Static helpers for the app's content provider. One looks up a row id by matching a single
 * column. Two build query pieces: a limit query parameter and an IN selection string. One applies
 * a long operation list as several consecutive batches. None keeps state, and each call gets its
 * ContentResolver from the given Context.
 */
package com.welmenix.finance.provider;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ProviderUtils {

    /**
     * 下标位置
     */
    public static final int ID_LOCATION = 0;

    /**
     * 没找到
     */
    public static final long NO_RESULT = -1;

    /**
     * 根据列名和值，获取ID
     *
     * @param context 初始化类
     * @param columnName 列名
     * @param columnValue 列值
     * @return ID
     */
    public static long getIdByColumnValue(Context context, Uri contentUri, String columnName, String columnValue) {

        // Starts as NO_RESULT (-1) and stays so when the cursor is null or has no rows, so callers
        // must test for -1 rather than 0.
        long id = NO_RESULT;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // columnValue is bound through the ? placeholder, while columnName is concatenated
            // into the selection as is; when several rows match, only the first is read.
            cursor = resolver.query(contentUri, FinanceContent.ID_PROJECTION, columnName + "=?", new String[] {
                columnValue
            }, null);
            if (cursor != null && cursor.moveToFirst()) {

                // Column 0 here is the first column of FinanceContent.ID_PROJECTION, the
                // projection passed to the query.
                id = cursor.getLong(ID_LOCATION);
            }
        } finally {
            // Closing in finally releases the cursor even when moveToFirst or getLong throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    public static Uri uriWithLimit(Uri uri, int limit) {
        // Adds limit as a query parameter, e.g. limit 20 appends limit=20 after a ? or, if the URI
        // already has parameters, after an &.
        return uri.buildUpon().appendQueryParameter("limit", Integer.toString(limit)).build();
    }

    public static String buildSelectionByList(String field, List<String> valuesList) {
        StringBuilder builder = new StringBuilder();
        builder.append(field);
        builder.append(" IN (");
        // Each value is quoted and separated by a comma, e.g. field id with values a and b'c gives
        // id IN ('a','b''c'); a null element becomes 'null' through String.valueOf.
        for (String value : valuesList) {
            builder.append("'");
            // 转义单引号，避免破坏SQL语句
            builder.append(String.valueOf(value).replace("'", "''"));
            builder.append("'");
            builder.append(",");
        }
        // Drops the trailing comma; an empty list skips this and yields id IN ().
        if (valuesList.size() > 0) {
            builder.setLength(builder.length() - 1);
        }
        builder.append(")");
        return builder.toString();
    }

    /**
     * Applies the operations in chunks of at most 500, e.g. 1200 operations run as 500, 500 and
     * 200. Each chunk is its own batch, so an exception stops the remaining chunks while earlier
     * ones stay applied. Returns every chunk's results in order, or null when a chunk failed.
     */
    public static ContentProviderResult[] applyBatch(Context context, String providerName, ArrayList<ContentProviderOperation> operationList) {
        ContentProviderResult[] contentProviderResults = null;
        ContentResolver contentResolver = context.getContentResolver();
        ArrayList<ContentProviderResult> results = new ArrayList<ContentProviderResult>();
        // Only RemoteException and OperationApplicationException are caught here; runtime
        // exceptions from the provider reach the caller.
        try {
            int start = 0;
            final int MAX_PERMITTED_BULK_OPERATIONS = 500;
            // An empty operation list skips the loop and returns an empty array, not null.
            while (start < operationList.size()) {
                // With 1200 operations and start at 1000, count is min(200, 500) = 200, the last
                // chunk.
                int count = Math.min(operationList.size() - start, MAX_PERMITTED_BULK_OPERATIONS);
                // The sublist is copied into a new ArrayList because ContentResolver.applyBatch
                // takes an ArrayList. A back-reference in an operation indexes results of its own
                // chunk only.
                ArrayList<ContentProviderOperation> partialList = new ArrayList<ContentProviderOperation>(operationList.subList(start, start + count));
                results.addAll(Arrays.asList(contentResolver.applyBatch(providerName,
                        partialList)));
                start += count;
            }
            contentProviderResults = results.toArray(new ContentProviderResult[results.size()]);
        } catch (RemoteException remoteException) {
            remoteException.printStackTrace();
        } catch (OperationApplicationException operationApplicationException) {
            operationApplicationException.printStackTrace();
        }

        return contentProviderResults;
    }
}
