/*
 * Defines the content authority, the root URI and the SQL column names of each table served by
 * FinanceProvider, plus the row id that every stored item shares. Each table's columns are an
 * interface of string constants whose values are the SQL column names. Subclasses such as Keyword
 * implement their interface so the names can be used unqualified. Debit trades, credit trades and
 * the trade view share TradeColumns, and both download task tables share TaskColumns. An item
 * starts with mId set to NOT_SAVED and counts as stored once a row id is placed there.
 */
package com.welmenix.finance.provider;

import android.net.Uri;

/**
 * 
 * <p> This is the base class declared all the database item classes 
 * <p> e.g. Account.class Card.class etc and interfaces definition
 */
public abstract class FinanceContent {

    public static final String RECORD_ID = "_id";
    public static final String PARAMETER_LIMIT = "limit";
    public static final String AUTHORITY = "com.welmenix.finance.provider";
    /**
     * Root of all provider URIs; each table URI appends a path segment, for example Keyword
     * appends /keyword, which FinanceProvider matches to the Keyword table.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    public static final String[] ID_PROJECTION = new String[] {
            RECORD_ID
    };
    /**
     * Index of RECORD_ID in a cursor built with ID_PROJECTION, which holds only that one column.
     */
    public static final int ID_LOCATION = 0;

    /**
     * Marks an item that has no row yet; isSaved compares mId against it.
     */
    public static final long NOT_SAVED = -1;

    /**
     * Row id of the stored item, filled from the _id column when a row is read back
     * (Keyword.restore does so); it holds NOT_SAVED until then.
     */
    public long mId;

    public FinanceContent() {
        mId = NOT_SAVED;

    }

    public boolean isSaved() {
        return mId != NOT_SAVED;
    }

    public interface AccountColumns {

        String ID = RECORD_ID;
        String USER_ID = "userId";
        String GESTURE_PASSWORD = "gesture";
        String LOGIN_FLAG = "flag";
        String SYNC_FLAG = "syncFlag";

    }

    /**
     * Adds the date range of a debit card trade download to the id, group key and result columns
     * it shares with BillDownloadTaskColumns.
     */
    public interface DebitCardTradeDownloadTaskColumns extends TaskColumns {
        String START_DATE = "startDate";
        String END_DATE = "endDate";
    }

    public interface CardGroupColumns {
        String ID = RECORD_ID;
        String ACCOUNT_KEY = "accountKey";
        String GROUP_TYPE = "groupType";
        String COUNT = "count";

    }

    public interface TaskColumns {
        String ID = RECORD_ID;
        String GROUP_KEY = "groupKey";
        String RESULT = "result";
    }

    /**
     * Extends the common trade columns with debit-only fields; FinanceProvider stores these rows
     * in the DebitCardTrade table.
     */
    public interface DebitCardTradeColumns extends TradeColumns {
        String POSTSCRIPT = "postscript";
        String BILL_FLAG = "billFlag";
        String REVERSE_FLAG = "reveflag";
        String REMARK = "remark";
        String OPPSOPEN = "oppsopen";
        String OPPSOPENACC = "oppsopenacc";
        String OPPSOPENAME = "oppsopename";
        String OPPSOPENO = "oppsopeno";
    }

    public interface CreditCardTradeColumns extends TradeColumns {
        String LAST_FOUR = "lastFour";
        String TRAN_CODE = "trancode";
        String BILL_KEY = "billKey";
        String RECVBARNCH = "recvbarnch";
        String ISSUBRANCH = "issubranch";
        String TRANDES = "trandes";
    }

    /**
     * Values written to the tradeType column: 1 for DEPOSIT and 2 for EXPEND.
     */
    public class TradeType {
        public static final int DEPOSIT = 1;
        public static final int EXPEND = 2;
    }

    /**
     * Columns of TradeView, which FinanceProvider only reads: an insert there returns null, and
     * update and delete return 0.
     */
    public interface TradeViewColumns extends TradeColumns {
        String ACCOUNT_KEY = "accountKey";
        String CARD_KEY = "cardKey";
    }

    public interface TradeColumns {
        String ID = RECORD_ID;
        String TRADE_DATE = "tranDate";
        String CARD_KEY = "cardKey";
        String AMOUNT = "amount";
        String CURRENCY = "currency";
        String CONSUMPTION_TYPE = "consumptionType";
        String DESCRIPTION = "description";
        String TRADE_TYPE = "tradeType";
    }

    public interface CreditCardBillColumns {
        String ID = RECORD_ID;
        String CARD_KEY = "cardKey";
        String LAST_BALANCE = "lastBalance";
        String LIMIT_HIGHTEST = "limitHightest";
        String DEPOSIT_TOTAL = "depositTotal";
        String EXPEND_TOTAL = "expendTotal";
        String LIMIT_USABLE = "limitUsable";
        String THIS_BALANCE = "thisBalance";
        String START_DATE = "stdate";
        String END_DATE = "endate";
        String REPAY_DATE = "repayDate";
        String REPAY_SMALLEST = "repaySmallest";
        String CURRENCY = "currency";
        String ACCDATE = "accdate";
    }

    public interface CardColumns {
        String ID = RECORD_ID;
        String ACCOUNT_KEY = "accountKey";
        String CARD_TYPE = "cardType";
        String GROUP_KEY = "groupKey";
        String BALANCE = "balance";
        String CARD_NUMBER = "cardNumber";
        String ALIAS = "alias";
        String BOUND_STATUS = "boundStatus";
        String CARD_IDENTIFIER = "cardIdentifier";
        String ORGIDNAME = "orgidname";
    }

    public interface BankOrder {
        String BANK_NAME = "bank_name";
        String BANK_BRANCK_INFO = "bank_branck_info";
        String BANK_NUMBER = "bank_no";
    }

    public interface BillDownloadTaskColumns extends TaskColumns {
        String ACCDATE = "accDate";
    }

    public interface KeywordColumns {
        String ID = RECORD_ID;
        String KEYWORD = "keyword";
        String CONSUMPTION_TYPE = "consumptionType";
        String SOURCE = "source";
        String USER_FLAG = "userFlag";
        String HIT_COUNT = "hitCount";
    }

    public interface ConsumptionTypeColumns {
        String ID = RECORD_ID;
        String TYPE_COLORNAME = "type_colorname";
        String TYPE_IMAGENAME = "type_imagename";
        String TYPE_DESCRIPTION = "type_description";
        String SYSTEM_DEFAULT = "system_default";
        String IF_DEL = "if_del";
        /**
         * The column is named sortorder, not the SQL keyword ORDER.
         */
        String ORDER = "sortorder";
        String ACCOUNT_KEY = "accountKey";
    }
}
