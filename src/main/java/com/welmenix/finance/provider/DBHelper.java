/*
 * Creates and upgrades the SQLite schema behind the finance content provider: ten tables, three
 * delete triggers, a combined trade view and eleven seeded consumption types. onCreate runs each
 * table builder in turn. Account, Card and CreditCardBill each install a trigger right after their
 * table is created, so a delete cascades from an account down to its cards, bills, debit trades
 * and billed credit trades. The view is built last, after the tables it reads from. onUpgrade adds
 * the Card column and the ConsumptionType table that a fresh install already has.
 */
package com.welmenix.finance.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmenix.finance.tools.FinanceLogger;

/**
 * provider db helper
 */
public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DBHelper";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; onUpgrade has a
	 * case only for a target version of 2.
	 */
	public static final int DATABASE_VERSION = 2;

	/**
	 * Deleting an Account row removes its Card rows, and that fires card_delete once for each of
	 * those cards.
	 */
	private static final String TRIGGER_ACCOUNT_DELETE = "create trigger account_delete before delete on Account begin delete from Card where accountKey=old._id; end";
	/**
	 * Removes a card's bills and debit trades before the card row itself; removing the bills in
	 * turn fires credit_card_bill_delete, which reaches credit card trades only through their
	 * billKey.
	 */
	private static final String TRIGGER_CARD_DELETE = "create trigger card_delete before delete on Card begin delete from CreditCardBill where cardKey=old._id; delete from DebitCardTrade where cardKey=old._id; end";
	private static final String TRIGGER_CREDIT_CARD_BILL_DELETE = "create trigger credit_card_bill_delete before delete on CreditCardBill begin delete from CreditCardTrade where billKey=old._id; end";

	public DBHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		FinanceLogger.d(TAG, "Creating FinanceManager's database.");
		createAccountTable(db);
		createCardTable(db);
		createDebitCardTradeTable(db);
		createCreditCardBillTable(db);
		createCreditCardTradeTable(db);
		createGroupTable(db);
		createDebitCardTradeDownloadTaskTable(db);
		createBillDownloadTaskTable(db);
		createKeywordTable(db);
		createConsumptionTypeTable(db);
		createTradeView(db);
	}

	/**
	 * TradeView gives credit and debit trades one row shape: accountKey, _id, cardKey, tradeType,
	 * tranDate, amount, description and consumptionType. Credit trades take description from
	 * trandes and debit trades take it from remark. The inner join with Card adds the owning
	 * accountKey, so trades with no matching card row are left out. UNION ALL keeps both halves as
	 * they are, so the same _id can appear twice, once from each source table.
	 */
	private void createTradeView(SQLiteDatabase db) {
		String DATA_SELECT = "SELECT Card.accountKey, CreditCardTrade._id, cardKey, tradeType,tranDate,amount,"
				+ "trandes"
				+ " AS description,consumptionType FROM CreditCardTrade"
				+ " JOIN Card ON( Card._id=CreditCardTrade.cardKey)" + "UNION ALL"
				+ " SELECT  Card.accountKey, DebitCardTrade._id, cardKey, tradeType,tranDate,amount,"
				+ "remark"
				+ " AS description,consumptionType FROM DebitCardTrade"
				+ " JOIN Card ON( Card._id=DebitCardTrade.cardKey)";

		String createView = "CREATE VIEW " + "TradeView" + " AS " + DATA_SELECT;

		db.execSQL(createView);
	}

	private void createKeywordTable(SQLiteDatabase db) {
		// hitCount, userFlag and source all default to 0, so a row can be inserted with only
		// keyword and consumptionType.
		String TABLE_CREATE_KEYWORD = " (" + "_id" + " integer primary key autoincrement,"
				+ "keyword" + " string not null," + "consumptionType"
				+ " integer not null," + "hitCount" + " integer default 0," + "userFlag"
				+ " integer default 0," + "source" + " integer not null default 0" + ");";
		db.execSQL("create table " + "Keyword" + TABLE_CREATE_KEYWORD);
	}

	private void createBillDownloadTaskTable(SQLiteDatabase db) {
		String TABLE_CREATE_BILLDOWNLOADTASK = " (" + "_id"
				+ " integer primary key autoincrement," + "accDate"
				+ " string not null," + "groupKey"
				+ " integer not null," + "result"
				+ " integer not null default 1" + ");";
		db.execSQL("create table " + "BillDownloadTask" + TABLE_CREATE_BILLDOWNLOADTASK);
	}

	private void createGroupTable(SQLiteDatabase db) {
		String TABLE_CREATE_GROUP = " (" + "_id" + " integer primary key autoincrement,"
				+ "accountKey" + " integet not null," + "groupType" + " integer not null,"
				+ "count" + " integer not null default 0" + ");";
		db.execSQL("create table " + "CardGroup" + TABLE_CREATE_GROUP);
	}

	private void createDebitCardTradeDownloadTaskTable(SQLiteDatabase db) {
		String TABLE_CREATE_DEBITCARDTRADEDOWNLOADTASK = " (" + "_id"
				+ " integer primary key autoincrement," + "groupKey"
				+ " integer," + "startDate" + " integer not null,"
				+ "endDate" + " integer not null,"
				+ "result" + " integer not null default 1" + ");";
		db.execSQL("create table " + "DebitCardTradeDownloadTask"
				+ TABLE_CREATE_DEBITCARDTRADEDOWNLOADTASK);
	}

	/**
	 * billKey defaults to -1, the same value as CreditCardTrade.NOT_ON_BILL, so a row inserted
	 * without a billKey counts as not on a bill.
	 */
	private void createCreditCardTradeTable(SQLiteDatabase db) {
		String TABLE_CREATE_CREDITCARDTRADE = " (" + "_id" + " integer primary key autoincrement,"
				+ "cardKey" + " integer not null," + "consumptionType" + " integer,"
				+ "billKey" + " integer not null default -1," + "tranDate"
				+ " integer," + "lastFour" + " text," + "currency" + " text,"
				+ "amount" + " real," + "tradeType" + " integer," + "trancode"
				+ " text," + "trandes" + " text," + "recvbarnch" + " text,"
				+ "issubranch" + " text" + ");";

		db.execSQL("create table " + "CreditCardTrade" + TABLE_CREATE_CREDITCARDTRADE);
	}

	private void createCreditCardBillTable(SQLiteDatabase db) {
		String TABLE_CREATE_CREDITCARDBILL = "(" + "_id" + " integer primary key autoincrement,"
				+ "cardKey" + " integer not null," + "stdate" + " integer,"
				+ "endate" + " integer," + "accdate" + " integer," + "currency"
				+ " text," + "limitHightest" + " real," + "limitUsable" + " real,"
				+ "lastBalance" + " real," + "expendTotal" + " real,"
				+ "depositTotal" + " real," + "thisBalance" + " real,"
				+ "repaySmallest" + " real," + "repayDate" + " integer" + ")";
		db.execSQL("create table " + "CreditCardBill" + TABLE_CREATE_CREDITCARDBILL);

		db.execSQL(TRIGGER_CREDIT_CARD_BILL_DELETE);

	}

	private void createDebitCardTradeTable(SQLiteDatabase db) {
		String TABLE_CREATE_DEBITCARDTRADE = " (" + "_id" + " integer primary key autoincrement,"
				+ "cardKey" + " integer not null," + "consumptionType" + " integer,"
				+ "tradeType" + " integer," + "tranDate" + " integer," + "currency"
				+ " text," + "amount" + " real," + "billFlag" + " integer,"
				+ "oppsopeno" + " text," + "oppsopen" + " text,"
				+ "oppsopename" + " text," + "oppsopenacc" + " text,"
				+ "remark" + " text," + "postscript" + " text,"
				+ "reveflag" + " integer" + ");";

		db.execSQL("create table " + "DebitCardTrade" + TABLE_CREATE_DEBITCARDTRADE);

	}

	/**
	 * groupKey defaults to -1 and boundStatus to 1. orgidname is part of a fresh table, while
	 * older databases get it through onUpgrade.
	 */
	private void createCardTable(SQLiteDatabase db) {
		String TABLE_CREATE_CARD = " (" + "_id" + " integer primary key autoincrement,"
				+ "accountKey" + " integer not null," + "groupKey"
				+ " integer not null default -1," + "cardNumber" + " text,"
				+ "cardIdentifier" + " text," + "cardType" + " integer not null,"
				+ "boundStatus" + " integer default 1," + "alias" + " text,"
				+ "balance" + " real," + "orgidname" + " text" + ");";

		db.execSQL("create table " + "Card" + TABLE_CREATE_CARD);

		db.execSQL(TRIGGER_CARD_DELETE);

	}

	private void createAccountTable(SQLiteDatabase db) {
		String TABLE_CREATE_ACCOUNT = " (" + "_id" + " integer primary key autoincrement,"
				+ "userId" + " text," + "flag" + " integer not null default 0,"
				+ "syncFlag" + " integer not null default 1," + "gesture" + " text"
				+ ");";

		db.execSQL("create table " + "Account" + TABLE_CREATE_ACCOUNT);

		db.execSQL(TRIGGER_ACCOUNT_DELETE);

	}

	private void createConsumptionTypeTable(SQLiteDatabase db) {
		String TABLE_CREATE_CONSUMPTION_TABLE = " (" + "_id"
				+ " integer primary key autoincrement," + "accountKey"
				+ " integer not null default 0," + "sortorder"
				+ " integer not null default 12," + "system_default"
				+ " integer not null default 0," + "type_colorname" + " text,"
				+ "type_description" + " text," + "type_imagename"
				+ " text," + "if_del" + " integer not null default 0" + ")";

		db.execSQL("create table " + "ConsumptionType" + TABLE_CREATE_CONSUMPTION_TABLE);

		// Seeding is done inside table creation, so onCreate and the version 2 upgrade both get
		// the defaults from this one call.
		insertDefalutConsumptionType(db);
	}

	/**
	 * Joins eleven insert statements with semicolons and then splits them apart again, because
	 * execSQL runs a single statement. The last statement has no trailing semicolon, so the split
	 * yields exactly eleven pieces, and this holds only while no value contains a semicolon. Every
	 * row has system_default 1, if_del 0 and a sortorder from 1 to 11, and accountKey takes its
	 * column default of 0.
	 */
	private void insertDefalutConsumptionType(SQLiteDatabase db) {
		String insert = "insert into "
				+ "ConsumptionType"
				+ " (" + "sortorder" + "," + "system_default" + ","
				+ "type_colorname" + ","
				+ "type_description" + "," + "type_imagename"
				+ "," + "if_del" + ")"
				+ " values ";

		String sqlstr = insert + "(1,1,'communication','交流通讯','communication',0);";
		sqlstr += insert + "(2,1,'financial_insurance','金融保险','financial_insurance',0);";
		sqlstr += insert + "(3,1,'commodity','居家物业','commodity',0);";
		sqlstr += insert + "(4,1,'social_connection','人情往来','social_connection',0);";
		sqlstr += insert + "(5,1,'food_drink','食品酒水','food_drink',0);";
		sqlstr += insert + "(6,1,'traffic','行车交通','traffic',0);";
		sqlstr += insert + "(7,1,'entertainment','休闲娱乐','entertainment',0);";
		sqlstr += insert + "(8,1,'study','学习进修','study',0);";
		sqlstr += insert + "(9,1,'clothes_accessory','衣服饰品','clothes_accessory',0);";
		sqlstr += insert + "(10,1,'medical_healthcare','医疗保健','medical_healthcare',0);";
		sqlstr += insert + "(11,1,'others','其他杂项','others',0)";

		for (String sql : sqlstr.split(";")) {
			db.execSQL(sql);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		FinanceLogger.d(TAG, "upgrade finance provider from " + oldVersion + " to " + newVersion);
		// Branches on newVersion: with DATABASE_VERSION at 2, opening any older database runs case
		// 2 once.
		switch (newVersion) {
		case 2:
			// Adds orgidname to an existing Card table, the same column that createCardTable
			// declares for new installs.
			String addColumn = "alter table 'Card' add 'orgidname' text";
			db.execSQL(addColumn);
			// also inserts the default consumption types
			createConsumptionTypeTable(db);
			break;
		}
	}
}
