/*
 * A screen that sends finance requests through TestService and receives their answers through the
 * OnTaskCallback methods it implements. onCreate and each tap on the add-card image button both
 * run queryInterfaces, which sends a cash-order request with request code 0. The other helpers
 * each pass one of the int constants as a request code, and onTaskSuccess branches on that code to
 * cast the returned model. logTables writes every row of several content-provider tables to the
 * log.
 */
package com.welmenix.finance.test;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery.MAOPNotBillQueryModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryModel;
import com.welmenix.finance.R;
import com.welmenix.finance.activity.common.BaseActivity;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.provider.BillDownloadTask;
import com.welmenix.finance.provider.Card;
import com.welmenix.finance.provider.CardGroup;
import com.welmenix.finance.provider.CreditCardBill;
import com.welmenix.finance.provider.CreditCardTrade;
import com.welmenix.finance.provider.DebitCardTrade;
import com.welmenix.finance.provider.DebitCardTradeDownloadTask;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.tools.FinanceLogger;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity implements OnTaskCallback {
	private static final String TAG = "TestActivity";
	private static final String CARD_IDENTIFIER1 = "2017120100080221";
	private static final String CARD_IDENTIFIER2 = "2017033100015130";
	private static final String CARD_IDENTIFIER3 = "2017120100080222";
	/**
	 * CARD_IDS and CARD_NUMBERS are parallel arrays: index i of each describes the same card, so
	 * both must keep the same length for getCardList to pair them.
	 */
	private static final String[] CARD_IDS = new String[]{CARD_IDENTIFIER1, CARD_IDENTIFIER2, CARD_IDENTIFIER3};
	private static final String CARD_NUMBER1 = "4563510800034919364";
	private static final String CARD_NUMBER2 = "6216615006001036888";
	private static final String CARD_NUMBER3 = "4563510800034920776";
	private static final String[] CARD_NUMBERS = new String[]{CARD_NUMBER1, CARD_NUMBER2, CARD_NUMBER3};

	/**
	 * Assigned in onCreate before the first request; a helper that runs before that would find it
	 * null.
	 */
	private TestService mTestService;
	
	/**
	 * These codes travel with each request and come back to onTaskSuccess and onTaskFail, so each
	 * must stay distinct for results to be told apart.
	 */
	private static final int BASE = 0;
	private static final int BOUND_CARD_LIST = 1;
	private static final int DEBIT_CARD_BALANCE = 2;
	private static final int DEBIT_CARD_TRANS_HISTORY = 3;
	private static final int DEBIT_CARD_LIST = 4;
	private static final int CHECK_CARD_NUMBER = 5;//查询二类户账号
	private static final int SEND_MSG_ON_BIND_CARD = 6; //发送绑定手机短信通知
	private static final int PRIVATE_CLIENT_INFO_QUERY = 7; //我行客户信息查询（绑定银行卡手机号检查）
	private static final int BIND_CARD_WITHOUT_CHECK = 8; //强制绑定，无需手机号校验
	private static final int YET_BILL_QUERY = 9; //已出账单查询
	private static final int NOT_BILL_QUERY = 10; //未出账单查询
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 指定布局文件
		this.setContentView(R.layout.activity_main);

		// Each tap reruns queryInterfaces, so every tap sends a new request.
		View requeryView = this.findViewById(R.id.imgbtn_main_addcard);
		requeryView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				queryInterfaces();
			}
		});
		
		// The service must exist before queryInterfaces runs on the next line. It gets the
		// application context as its Context and this activity as the listener for results.
		mTestService = new TestService(this.getApplicationContext(), this);
		queryInterfaces();
	}
	
	private void queryInterfaces(){
		mTestService.cashOrder(0);
	}
	
	/**
	 * Dumps eight provider tables one after another by passing each CONTENT_URI to the Uri
	 * overload below.
	 */
	private void logTables(){
		logTables(Account.CONTENT_URI);
		logTables(Card.CONTENT_URI);
		logTables(CardGroup.CONTENT_URI);
		logTables(CreditCardBill.CONTENT_URI);
		logTables(CreditCardTrade.CONTENT_URI);
		logTables(DebitCardTrade.CONTENT_URI);
		logTables(BillDownloadTask.CONTENT_URI);
		logTables(DebitCardTradeDownloadTask.CONTENT_URI);
	}
	
	private void logTables(Uri uri){
		ContentResolver resolver = this.getContentResolver();
		// Null projection, selection and sort order ask for all columns of all rows. query can
		// return null, and both the loop and the finally block check for that.
		Cursor cursor = resolver.query(uri, null, null, null, null);
		try{
			while(cursor != null && cursor.moveToNext()){
				int count = cursor.getColumnCount();
				String str = "";
				for(int i = 0; i < count; i++){
					// Each row becomes one log line of the form name:value | name:value | . A null
					// cell shows as the text null, because string concatenation turns null into
					// that word.
					str += cursor.getColumnName(i) + ":" + cursor.getString(i);
					str += " | ";
				}
				FinanceLogger.d(TAG, str);
			}
		} finally{
			// Closing in finally releases the cursor even when reading a row throws.
			if(cursor != null)cursor.close();
		}
	}
	
	private void testNotbillQuery() {
		//测试未出账单查询
		FinanceLogger.log("testNotbillQuery");
		mTestService.getNotbillQuery(NOT_BILL_QUERY);
	}
	
	private void testYetbillQuery() {
		//测试已出账单查询
		mTestService.getYetbillQuery(YET_BILL_QUERY);
	}
	
	private void testPrivateClientInfoQuery() {
		//测试私人客户信息查询
		mTestService.privateClientInfoQuery(PRIVATE_CLIENT_INFO_QUERY);
	}
	
	private void testSendMsgOnBindCard() {
		//测试发送绑定手机条短信通知
		mTestService.sendMsgCodeOnBindCard(SEND_MSG_ON_BIND_CARD);
	}
	
	private void testCheckCardNumber() {
		//测试查询账号实意
		mTestService.checkCardNumber(CHECK_CARD_NUMBER);
	}
	
	public void testGetDebitCardList(){
		// If AppConfig.mUserInfor is null, this line throws NullPointerException before any
		// request is sent.
		String userId = AppConfig.mUserInfor.getUserId();
		mTestService.getDebitCardList(DEBIT_CARD_LIST, userId);
	}
	
	public void testGetBoundCardList(){
		String userId = AppConfig.mUserInfor.getUserId();
		mTestService.getBoundCardList(BOUND_CARD_LIST, userId);
	}
	
	public void testBindCardWithoutCheck(){
		mTestService.bindCardWithoutCheck(BIND_CARD_WITHOUT_CHECK);
	}
	
	public void testGetCardBalance(){
		List<MAOPBankCard> list = new ArrayList<>();
		MAOPBankCard card = new MAOPBankCard();
		card.setCardNumber("4563510800035014264");
		card.setIdentifier("2017123100100663");
		list.add(card);
		mTestService.getDebitCardBalance(DEBIT_CARD_BALANCE, list);
	}
	
	/**
	 * Builds a new list on each call. With the three entries above it returns three cards, and
	 * index 0 pairs CARD_IDENTIFIER1 with CARD_NUMBER1.
	 */
	private List<MAOPBankCard> getCardList(){
		List<MAOPBankCard> list = new ArrayList<>();
		for(int i = 0; i < CARD_IDS.length; i++){
			MAOPBankCard card = new MAOPBankCard();
			card.setIdentifier(CARD_IDS[i]);
			card.setCardNumber(CARD_NUMBERS[i]);
			list.add(card);
		}
		return list;
	}
	
	public void testGetCardTransHistory(){
		List<MAOPBankCard> list = new ArrayList<>();
		MAOPBankCard card = new MAOPBankCard();
		card.setCardNumber("4563510800035014264");
		card.setIdentifier("2017123100100663");
		list.add(card);
		// Start and end are equal, so the requested range covers a single date.
		String startDate = "20171231";
		String endDate = "20171231";
		mTestService.getDebitCardTransHistory(DEBIT_CARD_TRANS_HISTORY, startDate, endDate, list);
	}
	
	public void testBindDebitCardWithoutCheck(){
		// Uses BIND_CARD_WITHOUT_CHECK too, so results of both bind methods arrive with the same
		// code.
		mTestService.bindCardWithoutCheck(BIND_CARD_WITHOUT_CHECK);
	}
	
	@Override
	public void onTaskSuccess(int requestCode, Object model) {
		// Only the two bill-query codes have a case, and any other code does nothing. The model is
		// cast to the type that request returns, so a code paired with the wrong model would throw
		// ClassCastException.
		switch(requestCode){
		case YET_BILL_QUERY:
			MAOPYetBillQueryModel yModel = (MAOPYetBillQueryModel)model;
			break;
		case NOT_BILL_QUERY:
			MAOPNotBillQueryModel nModel = (MAOPNotBillQueryModel)model;
			break;
		}
	}

	@Override
	public void onTaskFail(int requestCode, MAOPException exception) {
		switch(requestCode){
		}
	}
}
