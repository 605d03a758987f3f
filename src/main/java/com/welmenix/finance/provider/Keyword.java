/*
 * Keeps keyword rows that map a substring of a trade description to a consumption type, and finds
 * the type for a given description. findMatch reads a static TreeSet cache, built from the
 * provider on first use, and walks it in priority order. It returns the type of the first keyword
 * found inside the description and raises that keyword's hit count in both the cache and the
 * database. A description with no match is uploaded for the logged-in account and gets
 * ConsumptionType.OTHERS. bindConsumptionTypeWithTradeDescription stores a user's choice as a
 * keyword and drops the cache, so the next findMatch rebuilds it.
 */
package com.welmenix.finance.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.keywordupload.MAOPKeywordUploadParamsModel;
import com.welmenix.finance.tools.FinanceLogger;

import java.util.Comparator;
import java.util.TreeSet;

public class Keyword extends FinanceContent implements FinanceContent.KeywordColumns {

    public static final String TABLE_NAME = "Keyword";
    /**
     * The keyword path resolves to the Keyword table in FinanceProvider, whose KEYWORD code allows
     * query, insert, update and delete on the whole table.
     */
    public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI + "/keyword");

    /**
     * Values of the source column; bindConsumptionTypeWithTradeDescription writes SOURCE_USER, and
     * countOfKeywords accepts only the other two.
     */
    public static final int SOURCE_INSTALL = 0;
    public static final int SOURCE_SERVER = 1;
    public static final int SOURCE_USER = 2;

    public String keyword;
    public int consumptionType;
    public int source;
    public int hitCount;
    public int userFlag;

    public Keyword() {
        hitCount = 0;
        userFlag = 0;
    }

    public void save(Context context) {
        // Inserts only while mId is NOT_SAVED; a Keyword read back through restore carries its row
        // id and is not inserted again.
        if (!isSaved()) {
            ContentResolver resolver = context.getContentResolver();
            resolver.insert(CONTENT_URI, this.toContentValues());
        }
    }

    public ContentValues toContentValues() {
        // The _id column is left out, so the database assigns it.
        ContentValues values = new ContentValues();

        values.put(KEYWORD, keyword);
        values.put(CONSUMPTION_TYPE, consumptionType);
        values.put(HIT_COUNT, hitCount);
        values.put(USER_FLAG, userFlag);
        values.put(SOURCE, source);

        return values;
    }

    /**
     * Guards building and dropping mKeywordCache. Reads and changes of the set itself take no
     * lock.
     */
    private static final Object cacheLock = new Object();
    /**
     * Shared by every caller of findMatch; it is null until first needed, and again after
     * bindConsumptionTypeWithTradeDescription clears it.
     */
    private static TreeSet<Keyword> mKeywordCache = null;

    private static TreeSet<Keyword> getKeywordCache(Context context) {
        TreeSet<Keyword> cache = new TreeSet<Keyword>(new Comparator<Keyword>() {

            public int compare(Keyword a, Keyword b) {

                // The user's own keywords first, then the most hit, then lower mId: the order of
                // the query below.
                int result = b.userFlag - a.userFlag;

                if (result == 0) {
                    result = b.hitCount - a.hitCount;
                }

                if (result == 0) {
                    // mId is unique per row, so this last tie-break keeps every row, because a
                    // TreeSet drops any element that compares as 0 to one it already holds.
                    // Example: a user keyword with 0 hits sorts before a server keyword with 50,
                    // and between two non-user keywords, 9 hits sorts before 3.
                    result = (int) (a.mId - b.mId);
                }
                return result;
            }

        });

        ContentResolver resolver = context.getContentResolver();
        // A null projection returns every column, which restore then reads by name.
        Cursor cursor = resolver.query(CONTENT_URI, null, null, null, USER_FLAG + " DESC, "
                + HIT_COUNT + " DESC");
        try {
            while ((cursor != null) && cursor.moveToNext()) {
                Keyword keyword = new Keyword();
                keyword.restore(cursor);
                cache.add(keyword);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return cache;
    }

    private void restore(Cursor cursor) {
        // Each column is looked up by name, so the cursor must hold all six columns.
        mId = cursor.getLong(cursor.getColumnIndex(ID));
        keyword = cursor.getString(cursor.getColumnIndex(KEYWORD));
        consumptionType = cursor.getInt(cursor.getColumnIndex(CONSUMPTION_TYPE));
        source = cursor.getInt(cursor.getColumnIndex(SOURCE));
        hitCount = cursor.getInt(cursor.getColumnIndex(HIT_COUNT));
        userFlag = cursor.getInt(cursor.getColumnIndex(USER_FLAG));
    }

    public static int findMatch(Context context, String description) {
        if (!TextUtils.isEmpty(description)) {

            // The cache is built from the provider when first needed.
            // bindConsumptionTypeWithTradeDescription drops it, so that it is built again with
            // the user's keyword.
            TreeSet<Keyword> cache = mKeywordCache;
            if (cache == null) {
                synchronized (cacheLock) {
                    if (mKeywordCache == null) {
                        mKeywordCache = getKeywordCache(context);
                    }
                    cache = mKeywordCache;
                }
            }

            // get the first matched keyword from keyword list
            int consumptionType = -1;
            Keyword keyword = null;
            // The first keyword in priority order that appears anywhere in the description wins,
            // not the longest one: if tea ranks above teahouse, a teahouse description gets tea's
            // type.
            for (Keyword key : cache) {
                if (description.contains(key.keyword)) {
                    consumptionType = key.consumptionType;
                    keyword = key;
                    FinanceLogger.d("Keyword", "found " + key.keyword + " in " + description
                            + ", set consumption as " + key.consumptionType);
                    break;
                }
            }

            if (consumptionType == -1) {
                // unknown description: report it to the server
                MAOPFinanceManagerInterface financeMgr = MAOPFinanceManagerInterface
                        .getInstance(context);
                // The upload needs a user id, so nothing is sent when no account is logged in;
                // OTHERS is returned in both cases.
                Account account = Account.getCurrentLoginAccount(context);
                if (account != null) {
                    MAOPKeywordUploadParamsModel paramsModel = new MAOPKeywordUploadParamsModel();
                    paramsModel.setUserId(account.mUserId);
                    paramsModel.setTransDescription(description);
                    financeMgr.keywordUpload(paramsModel, null);
                }

                consumptionType = ConsumptionType.OTHERS;
            } else {

                // update keyword hit count and reposition it in the sorted cache
                cache.remove(keyword);
                keyword.hitCount++;
                updateHitCount(context, keyword.mId, keyword.hitCount);
                cache.add(keyword);
            }
            return consumptionType;
        }
        return ConsumptionType.OTHERS;
    }

    public static void updateHitCount(Context context, long keywordId, int hitCount) {
        ContentResolver resolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(HIT_COUNT, hitCount);
        // The row is chosen by _id on the table URI; the provider's KEYWORD case passes this
        // selection through unchanged.
        resolver.update(CONTENT_URI, values, ID + "=?", new String[] {
            String.valueOf(keywordId)
        });
    }

    public static long countOfKeywords(Context context, int source) {
        // Only the install and server sources can be counted; SOURCE_USER or any other value
        // throws IllegalArgumentException. The count is 0 if the cursor is null or has no row.
        if (source == SOURCE_SERVER || source == SOURCE_INSTALL) {
            long count = 0;
            ContentResolver resolver = context.getContentResolver();
            Cursor cursor = resolver.query(CONTENT_URI, new String[] {
                "count()"
            }, KeywordColumns.SOURCE + "=?", new String[] {
                String.valueOf(source)
            }, null);
            try {
                if (cursor != null) {
                    if (cursor.moveToNext()) {
                        count = cursor.getLong(0);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return count;
        } else {
            throw new IllegalArgumentException("illegal source argument: " + source);
        }
    }

    public static void bindConsumptionTypeWithTradeDescription(Context context,
            String tradeDescription,
            int consumptionType) {

        if (!TextUtils.isEmpty(tradeDescription)) {
            ContentResolver resolver = context.getContentResolver();

            ContentValues keyword = new ContentValues();
            keyword.put(KeywordColumns.CONSUMPTION_TYPE, consumptionType);
            keyword.put(KeywordColumns.USER_FLAG, 1);

            String where = KeywordColumns.KEYWORD + "=?";
            String[] selectionArgs = new String[] {
                tradeDescription
            };

            // A description already stored as a keyword is bound to the new type and marked as the
            // user's; the returned row count shows whether such a row existed.
            int num = resolver.update(CONTENT_URI, keyword, where, selectionArgs);

            if (num == 0) {
                // No row matched, so the description becomes a new user-source keyword with 0
                // hits, added to the values that already hold the type and user flag.
                keyword.put(KeywordColumns.HIT_COUNT, 0);
                keyword.put(KeywordColumns.KEYWORD, tradeDescription);
                keyword.put(KeywordColumns.SOURCE, SOURCE_USER);
                keyword.put(KeywordColumns.USER_FLAG, 1);
                resolver.insert(CONTENT_URI, keyword);
            }
            // Dropping the cache makes the next findMatch rebuild it, so the user keyword, which
            // userFlag sorts first, takes effect. A findMatch call that already holds the old set
            // finishes with that set.
            synchronized (cacheLock) {
                mKeywordCache = null;
            }
        }
    }
}
