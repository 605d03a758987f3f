/*
 * Turns each call into one request on a shared MAOPFinanceManagerInterface built from the given
 * Context. Each method fills a params model, mostly with fixed values and the current user's id.
 * It then passes the model along with a new SimpleOnOPResultCallback that holds the caller's
 * request code and the shared OnTaskCallback. No method returns a result; answers reach the
 * listener, keyed by that code. Several methods read the user id from AppConfig.mUserInfor, and
 * cashOrder reads it from the logged-in Account, so that user state must exist before these are
 * called.
 */
package com.welmenix.finance.test;

import android.content.Context;

import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.bindcardwithoutcheck.MAOPBindCardWithoutCheckParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder.MAOPCashOrderParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance.MAOPDebitCardBalanceParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory.MAOPDebitCardTransHistoryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.encryptquery.MAOPEncryptQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion.MAOPFindVersionParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery.MAOPNotBillQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery.MAOPPrivateClientInfoQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard.MAOPQueryDebitCardParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.sendmsgonbindcard.MAOPSendMsgOnBindCardParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber.MAOPVerifyCardNumberParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery.MAOPYetBillQueryParamsModel;
import com.welmenix.finance.global.config.AppConfig;
import com.welmenix.finance.provider.Account;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.services.SimpleOnOPResultCallback;

import java.util.List;

public class TestService {
    private final Context context;
    private final OnTaskCallback callback;
    
    /**
     * Package-private and not final. It is set once in the constructor, and every request method
     * below sends through it.
     */
    MAOPFinanceManagerInterface mInterface;

    public TestService(Context context, OnTaskCallback callback){
        this.context = context;
        this.callback = callback;
        
        this.mInterface = new MAOPFinanceManagerInterface(this.context);
    }
	
	/**
	 * Sends the same request as DemoService.getDebitCardList: a bound-card-list query whose only
	 * field is userId.
	 */
	public void getBoundCardList(int requestCode, String userId){
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPQueryBoundCardListParamsModel model = new MAOPQueryBoundCardListParamsModel();
		model.setUserId(userId);
		mInterface.getBoundCardList(model, myCallback);
	}

	public void getDebitCardBalance(int requestCode, List<MAOPBankCard> cardList){
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPDebitCardBalanceParamsModel model = new MAOPDebitCardBalanceParamsModel();
		model.setCardList(cardList);
		mInterface.batchQueryDebitCardBalance(model, myCallback);
	}

	/**
	 * startDate, endDate and cardList are set as given; their order and format are not checked
	 * here before the batch query is sent.
	 */
	public void getDebitCardTransHistory(int requestCode, String startDate, String endDate, List<MAOPBankCard> cardList) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPDebitCardTransHistoryParamsModel params = new MAOPDebitCardTransHistoryParamsModel();
		params.setStartDate(startDate);
		params.setEndDate(endDate);
		params.setCardList(cardList);
		mInterface.batchQueryDebitCardTransHistory(params, myCallback);
		
	}
	
	/* 查询账号是否二类账号
	 */
	public void checkCardNumber(int requestCode) {
		// The card number is fixed, so every call verifies the same number whatever the caller.
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPVerifyCardNumberParamsModel params = new MAOPVerifyCardNumberParamsModel();
		params.setCardNumber("5124128544621922");
		mInterface.verifyCardNumber(params, myCallback);
	}
	/* 我行客户信息查询（绑定银行卡手机号检查）
	 */
	public void privateClientInfoQuery(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPPrivateClientInfoQueryParamsModel params = new MAOPPrivateClientInfoQueryParamsModel();
		params.setCardNo("5257461161988178");
		// This combines a fixed card number with the live user id from AppConfig. The priority and
		// channel codes are fixed strings passed through unchanged.
		params.setUserId(AppConfig.mUserInfor.getUserId());
		params.setPriority("02");
		params.setSysChannel("01");
		mInterface.privateClientInfoQuery(params, myCallback);
	}
	
	/* 发送绑定手机短信通知
	 */
	public void sendMsgCodeOnBindCard(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPSendMsgOnBindCardParamsModel params = new MAOPSendMsgOnBindCardParamsModel();
		// Only the user id comes from app state; the mobile number, card number and message flag
		// are fixed.
		params.setUserId(AppConfig.mUserInfor.getUserId());
		params.setMobileNumber("13900000000");
		params.setCardNumber("5124128544621922");
		params.setMsgFlag("PD0001");
		mInterface.sendCheckMsgOnBindCard(params, myCallback);
	}
	
	/* 强制绑定二类户
	 */
	public void bindCardWithoutCheck(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPBindCardWithoutCheckParamsModel params = new MAOPBindCardWithoutCheckParamsModel();
		// Both bind helpers in TestActivity reach this method. Account number, account type and
		// transaction type are fixed, so repeated calls differ only in the user id.
		params.setAccountNumber("4563510800035014258");
		params.setAccountType("01");
		params.setTrnType("01");
		params.setUserId(AppConfig.mUserInfor.getUserId());
		mInterface.bindCardWithoutCheck(params, myCallback);
	}
	
	/* 客户待确认的借记卡账户列表查询
	 */
	public void getDebitCardList(int requestCode, String userId){
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		// Unlike getBoundCardList, this uses MAOPQueryDebitCardParamsModel and the interface's
		// getDebitCardList, even though both send only userId.
		MAOPQueryDebitCardParamsModel params = new MAOPQueryDebitCardParamsModel();
		params.setUserId(userId);
		mInterface.getDebitCardList(params, myCallback);
	}

	/* 查询未出账单
	 */
	public void getNotbillQuery(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPNotBillQueryParamsModel params = new MAOPNotBillQueryParamsModel();
		params.setUserId(AppConfig.mUserInfor.getUserId());
		params.setLmtamt("2018032000309384");
		// StartNumber and SelectNumber are passed as strings, with the same values getYetbillQuery
		// uses.
		params.setStartNumber("1");
		params.setSelectNumber("5");
		mInterface.notBillQuery(params, myCallback);
	}

	/* 查询已出账单
	 */
	public void getYetbillQuery(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPYetBillQueryParamsModel params = new MAOPYetBillQueryParamsModel();
		params.setUserId(AppConfig.mUserInfor.getUserId());
		params.setLimitamt("2018013100127380");
		// Fields are set as plain strings, and this class does no parsing or range check on them.
		params.setAccDate("201707");
		params.setStartNumber("1");
		params.setSelectNumber("5");
		mInterface.yetBillQuery(params, myCallback);
	}

	/* 获取加密字段
	 */
	public void getEncryptQuery(int requestCode, String userId) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPEncryptQueryParamsModel params = new MAOPEncryptQueryParamsModel();
		// Apart from the two card-list queries, this is the only request that takes its user id
		// from the caller instead of from AppConfig.
		params.setUserId(userId);
		mInterface.encryptQuery(params, myCallback);
	}

	/* 手机版本查询
	 */
	public void getFindVersion(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPFindVersionParamsModel params = new MAOPFindVersionParamsModel();
		// The params model is sent without any field set.
		mInterface.findVersion(params, myCallback);
	}

	
	/* 网点取号。
	 */
	public void cashOrder(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPCashOrderParamsModel params = new MAOPCashOrderParamsModel();
		// The user id comes from Account.getCurrentLoginAccount(context) instead of AppConfig. If
		// that call returns null, reading mUserId throws NullPointerException before the request
		// is built.
		params.setUserId(Account.getCurrentLoginAccount(context).mUserId);
		// Every remaining field is a fixed string, including date and time, which are sent without
		// parsing.
		params.setCardType("01");
		params.setCardNumber("622587");
		params.setCustomerNumber("234");
		params.setCustomerName("ZHANG");
		params.setSex("02");
		params.setAmount("200");
		params.setLanguage("CN");
		params.setBirth("19870325");
		params.setBusinessType("1");
		params.setCurrency("CNY");
		params.setCustomerGrade("00");
		params.setOrderDate("20140417");
		params.setOrderTime("08301315");
		params.setMobile("234");
		params.setBranchNumber("17850");
		mInterface.cashOrder(params, myCallback);
	}
	
	/* 网点查询
	 */
	public void nearbyBranchQuery(int requestCode) {
		SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, null, callback);
		MAOPQueryNearbyBranchesParamsModel params = new MAOPQueryNearbyBranchesParamsModel();
		// Coordinates are passed as strings, while range and type are passed as ints.
		params.setLatitude("40.059897");
		params.setLogitude("116.291934");
		params.setRange(3000);
		params.setType(2);
		mInterface.queryNearbyBranches(params, myCallback);
	}
}
