/*
 * Serves every finance table through a single ContentProvider. A static UriMatcher turns a path
 * such as card or card/5 into a code, getTableNameByMatch maps the code to a table, and query,
 * insert, update and delete run the matching SQLite call on one shared database. The synchronized
 * getDatabase opens the database lazily and keeps it in mDatabase until shutdown closes it. Paths
 * that end in a number limit the call to that row by putting _id=<n> before the caller's
 * selection. After a write, observers are notified: insert uses the new row's URI, while update
 * and delete use the root URI.
 */
package com.welmenix.finance.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.welmenix.finance.tools.FinanceLogger;

/**
 * 
 * the head of URI is "content://com.welmenix.finance.provider/"
 * following is table name
 * <p> e.g. content://com.welmenix.finance.provider/account it indicates the Account table
 */
public class FinanceProvider extends ContentProvider {

    public final static String TAG = "FinanceProvider";
    public final static int NO_RESULT = -1;

    public static final String DATABASE_NAME = "FinanceManager.db";

    /**
     * Holds the code for every table path; a URI not added in the static block matches NO_RESULT,
     * which findMatch rejects.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(NO_RESULT);
    private SQLiteDatabase mDatabase;

    /**
     * Opens the database once through DBHelper and returns the same writable handle after that;
     * synchronized so that concurrent calls into the provider do not open it twice.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (mDatabase != null) {
            return mDatabase;
        } else {
            DBHelper dbHelper = new DBHelper(context, DATABASE_NAME);

            mDatabase = dbHelper.getWritableDatabase();

            return mDatabase;
        }
    }

    /**
     * Drops any previously held database reference so it is opened again.
     */
    private void checkDatabase() {
        // The handle is not closed here; only shutdown closes one.
        if (mDatabase != null) {
            mDatabase = null;
        }
    }

    /**
     * Each table has its own base, spaced 0x100 apart; base+1 is the whole-table path and base+2
     * the single-row path with a numeric id. Account's base of 0 gives codes 1 and 2, so no code
     * equals NO_RESULT.
     */
    private static final int ACCOUNT_BASE = 0;
    private static final int ACCOUNT = ACCOUNT_BASE + 1;
    private static final int ACCOUNT_ID = ACCOUNT_BASE + 2;

    private static final int DEBIT_CARD_TRADE_DOWNLOAD_TASK_BASE = 0x800;
    private static final int DEBIT_CARD_TRADE_DOWNLOAD_TASK = DEBIT_CARD_TRADE_DOWNLOAD_TASK_BASE + 1;

    private static final int CREDIT_CARD_BILL_DOWNLOAD_TASK_BASE = 0x900;
    private static final int CREDIT_CARD_BILL_DOWNLOAD_TASK = CREDIT_CARD_BILL_DOWNLOAD_TASK_BASE + 1;

    private static final int CARD_GROUP_BASE = 0x700;
    private static final int CARD_GROUP = CARD_GROUP_BASE + 1;

    private static final int CARD_BASE = 0x100;
    private static final int CARD = CARD_BASE + 1;
    private static final int CARD_ID = CARD_BASE + 2;

    private static final int DEIBIT_CARD_BASE = 0x200;
    private static final int DEIBIT_CARD = DEIBIT_CARD_BASE + 1;
    private static final int DEBIT_CARD_ID = DEIBIT_CARD_BASE + 2;

    private static final int CREDIT_CARD_BASE = 0x300;
    private static final int CREDIT_CARD = CREDIT_CARD_BASE + 1;
    private static final int CREDIT_CARD_ID = CREDIT_CARD_BASE + 2;

    private static final int CREDIT_CARD_BILL_BASE = 0x400;
    private static final int CREDIT_CARD_BILL = CREDIT_CARD_BILL_BASE + 1;
    private static final int CREDIT_CARD_BILL_ID = CREDIT_CARD_BILL_BASE + 2;

    private static final int DEBIT_CARD_TRADE_BASE = 0x500;
    private static final int DEBIT_CARD_TRADE = DEBIT_CARD_TRADE_BASE + 1;
    private static final int DEBIT_CARD_TRADE_ID = DEBIT_CARD_TRADE_BASE + 2;

    private static final int CREDIT_CARD_TRADE_BASE = 0x600;
    private static final int CREDIT_CARD_TRADE = CREDIT_CARD_TRADE_BASE + 1;
    private static final int CREDIT_CARD_TRADE_ID = CREDIT_CARD_TRADE_BASE + 2;

    private static final int KEYWORDS_BASE = 0xa00;
    private static final int KEYWORD = KEYWORDS_BASE + 1;

    private static final int TRADE_VIEW_BASE = 0xb00;
    private static final int TRADE_VIEW = TRADE_VIEW_BASE + 1;

    private static final int CONSUMPTIONTYPE_BASE = 0xc00;

    private static final int CONSUMPTIONTYPE = CONSUMPTIONTYPE_BASE + 1;
    private static final int CONSUMPTIONTYPE_ID = CONSUMPTIONTYPE_BASE + 2;

    static {
        // The # wildcard matches only a numeric segment, so the id later read from path segment 1
        // is all digits; only these six tables have single-row paths.
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "account", ACCOUNT);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "account/#", ACCOUNT_ID);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "card", CARD);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "card/#", CARD_ID);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "creditcardbill", CREDIT_CARD_BILL);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "creditcardbill/#", CREDIT_CARD_BILL_ID);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "debitcardtrade", DEBIT_CARD_TRADE);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "debitcardtrade/#", DEBIT_CARD_TRADE_ID);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "creditcardtrade", CREDIT_CARD_TRADE);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "creditcardtrade/#", CREDIT_CARD_TRADE_ID);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "cardgroup", CARD_GROUP);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "debitcardtradedownloadtask", DEBIT_CARD_TRADE_DOWNLOAD_TASK);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "billdownloadtask", CREDIT_CARD_BILL_DOWNLOAD_TASK);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "keyword", KEYWORD);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "tradeview", TRADE_VIEW);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "consumptiontype", CONSUMPTIONTYPE);
        sURIMatcher.addURI(FinanceContent.AUTHORITY, "consumptiontype/#", CONSUMPTIONTYPE_ID);
    }

    @Override
    public boolean onCreate() {
        FinanceLogger.d(TAG, "FinanceProvider onCreate.");

        // Clears any held handle before opening one, so getDatabase opens a fresh connection here.
        checkDatabase();
        getDatabase(getContext());

        return false;
    }

    @Override
    public void shutdown() {
        // If no handle is held, getDatabase opens one first, so this always ends with the handle
        // closed and mDatabase cleared.
        SQLiteDatabase sqlDb = getDatabase(getContext());
        if (sqlDb != null) {
            sqlDb.close();
            mDatabase = null;
        }
    }

    /**
     * Turns a URI into its match code or throws IllegalArgumentException; methodName only labels
     * the debug log line.
     */
    private static int findMatch(Uri uri, String methodName) {
        int match = sURIMatcher.match(uri);
        if (match == NO_RESULT) {
            throw new IllegalArgumentException("illegal uri: " + uri.toString());
        }
        FinanceLogger.d(TAG, methodName + ": uri=" + uri + ", match is " + match);
        return match;
    }

    private String getTableNameByMatch(int match) {
        // The collection code and the single-row code of a table map to the same table name. The
        // string NULL remains only for codes outside the static block, and findMatch rejects those
        // before any caller gets here.
        String tableName = "NULL";
        switch (match) {
            case CARD:
            case CARD_ID:
                tableName = "Card";
                break;
            case CREDIT_CARD_BILL:
            case CREDIT_CARD_BILL_ID:
                tableName = "CreditCardBill";
                break;
            case CREDIT_CARD_TRADE:
            case CREDIT_CARD_TRADE_ID:
                tableName = "CreditCardTrade";
                break;
            case DEBIT_CARD_TRADE:
            case DEBIT_CARD_TRADE_ID:
                tableName = "DebitCardTrade";
                break;
            case ACCOUNT:
            case ACCOUNT_ID:
                tableName = "Account";
                break;
            case CARD_GROUP:
                tableName = "CardGroup";
                break;
            case DEBIT_CARD_TRADE_DOWNLOAD_TASK:
                tableName = "DebitCardTradeDownloadTask";
                break;
            case CREDIT_CARD_BILL_DOWNLOAD_TASK:
                tableName = "BillDownloadTask";
                break;
            case KEYWORD:
                tableName = "Keyword";
                break;
            case TRADE_VIEW:
                tableName = "TradeView";
                break;
            case CONSUMPTIONTYPE:
            case CONSUMPTIONTYPE_ID:
                tableName = "ConsumptionType";
                break;
        }
        return tableName;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = findMatch(uri, "query");
        SQLiteDatabase db = getDatabase(this.getContext());

        String tableName = getTableNameByMatch(match);

        switch (match) {
            case ACCOUNT_ID:
            case CARD_ID:
            case CREDIT_CARD_BILL_ID:
            case DEBIT_CARD_TRADE_ID:
            case CREDIT_CARD_TRADE_ID:
            case CONSUMPTIONTYPE_ID: {
                // Path segment 0 is the table path and segment 1 is the numeric id: card/5 gives
                // 5, so the query runs with _id=5 AND (selection).
                String id = uri.getPathSegments().get(1);
                selection = whereWithId(id, selection);
                break;
            }
            default:
                break;
        }

        // An optional limit query parameter caps the row count, so .../keyword?limit=10 returns at
        // most 10 rows; without it the value is null and every row comes back. UriMatcher ignores
        // the query string, so the path still matches.
        String limit = uri.getQueryParameter(FinanceContent.PARAMETER_LIMIT);

        return db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder,
                limit);
    }

    private String whereWithId(String id, String selection) {
        // Builds the single-row clause: id 7 with selection cardKey=? gives _id=7 AND (cardKey=?),
        // and a null selection gives just _id=7. The parentheses stop an OR in the caller's
        // selection from matching rows other than 7.
        StringBuilder sb = new StringBuilder(256);
        sb.append(FinanceContent.RECORD_ID + "=");
        sb.append(id);
        if (selection != null) {
            sb.append(" AND (");
            sb.append(selection);
            sb.append(')');
        }
        return sb.toString();
    }

    @Override
    public String getType(Uri uri) {

        // No MIME type is reported for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = findMatch(uri, "insert");
        SQLiteDatabase db = getDatabase(this.getContext());

        String tableName = getTableNameByMatch(match);
        // Single-row URIs such as card/5 reach default and throw, so only whole-table paths can be
        // inserted into.
        Uri resultUri = null;
        switch (match) {
            case CARD:
            case CREDIT_CARD_BILL:
            case CARD_GROUP:
            case ACCOUNT:
            case DEBIT_CARD_TRADE_DOWNLOAD_TASK:
            case CREDIT_CARD_BILL_DOWNLOAD_TASK:
            case KEYWORD:
            case CREDIT_CARD_TRADE: {
                // db.insert returns the new row id, or -1 on failure, and that value is appended
                // to the table URI, so card becomes card/12.
                long id = db.insert(tableName, null, values);
                resultUri = ContentUris.withAppendedId(uri, id);
                break;
            }
            case DEBIT_CARD_TRADE: {
                long id = db.insert(tableName, null, values);
                resultUri = ContentUris.withAppendedId(uri, id);
                break;
            }
            case TRADE_VIEW:
                // TradeView takes no rows: null is returned and no observer is notified.
                return resultUri;
            case CONSUMPTIONTYPE: {
                long typeid = db.insert(tableName, null, values);
                resultUri = ContentUris.withAppendedId(uri, typeid);
                break;
            }
            default:
                throw new IllegalArgumentException(uri.toString());
        }
        // Observers are told about the new row's own URI.
        notifyChange(resultUri);
        return resultUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The result stays -1 for a matched code with no case below, and observers are still
        // notified.
        int result = NO_RESULT;
        int match = findMatch(uri, "delete");
        SQLiteDatabase db = getDatabase(this.getContext());

        String tableName = getTableNameByMatch(match);

        switch (match) {
            case CARD:
            case CREDIT_CARD_BILL:
            case DEBIT_CARD_TRADE:
            case CREDIT_CARD_TRADE:
            case CARD_GROUP:
            case ACCOUNT:
            case DEBIT_CARD_TRADE_DOWNLOAD_TASK:
            case CREDIT_CARD_BILL_DOWNLOAD_TASK:
            case KEYWORD:
                result = db.delete(tableName, selection, selectionArgs);
                break;
            case ACCOUNT_ID:
            case CARD_ID:
            case CREDIT_CARD_BILL_ID:
            case CREDIT_CARD_TRADE_ID:
            case DEBIT_CARD_TRADE_ID:
            case CONSUMPTIONTYPE_ID: {
                // Handles the id as query does: whereWithId puts the id from path segment 1 before
                // the caller's selection.
                String id = uri.getPathSegments().get(1);
                result = db.delete(tableName, whereWithId(id, selection), selectionArgs);
                break;
            }
            case TRADE_VIEW:
                // Deleting from TradeView does nothing: it reports 0 rows and sends no
                // notification.
                return 0;
            case CONSUMPTIONTYPE:
                result = db.delete(tableName, selection, selectionArgs);
                break;

        }
        // The change is announced on the root URI, whichever table was touched.
        notifyChange(FinanceContent.CONTENT_URI);
        return result;
    }

    /**
     * notify uri change
     * @param uri such as "Account" table uri
     */
    private void notifyChange(Uri uri) {
        // With a null observer, no observer is treated as the sender of the change, so none is
        // skipped.
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Update follows delete: whole-table paths use the caller's selection, single-row paths
        // add the id clause, and TradeView returns 0 without a notification.
        int result = NO_RESULT;
        int match = findMatch(uri, "update");
        SQLiteDatabase db = getDatabase(this.getContext());

        String tableName = getTableNameByMatch(match);

        switch (match) {
            case CARD:
            case CREDIT_CARD_BILL:
            case DEBIT_CARD_TRADE:
            case CREDIT_CARD_TRADE:
            case CARD_GROUP:
            case ACCOUNT:
            case DEBIT_CARD_TRADE_DOWNLOAD_TASK:
            case CREDIT_CARD_BILL_DOWNLOAD_TASK:
            case KEYWORD:
                result = db.update(tableName, values, selection, selectionArgs);
                break;
            case ACCOUNT_ID:
            case CARD_ID:
            case CREDIT_CARD_BILL_ID:
            case DEBIT_CARD_TRADE_ID:
            case CREDIT_CARD_TRADE_ID:
            case CONSUMPTIONTYPE_ID: {
                String id = uri.getPathSegments().get(1);
                result = db.update(tableName, values, whereWithId(id, selection), selectionArgs);
                break;
            }
            case TRADE_VIEW:
                return 0;
            case CONSUMPTIONTYPE:
                result = db.update(tableName, values, selection, selectionArgs);
                break;
        }
        notifyChange(FinanceContent.CONTENT_URI);
        return result;
    }

}
