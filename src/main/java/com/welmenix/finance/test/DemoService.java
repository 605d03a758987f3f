/*
 * Turns two calls into requests on one MAOPFinanceManagerInterface created from the given Context.
 * One call sends a user id to fetch the bound card list. The other sends a list of cards to query
 * their balances in one batch. Each call wraps the shared OnTaskCallback in a new
 * SimpleOnOPResultCallback that also holds the caller's request code, so answers reach the
 * listener instead of being returned.
 */
package com.welmenix.finance.test;

import android.content.Context;

import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance.MAOPDebitCardBalanceParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist.MAOPQueryBoundCardListParamsModel;
import com.welmenix.finance.services.OnTaskCallback;
import com.welmenix.finance.services.SimpleOnOPResultCallback;

import java.util.List;

public class DemoService {
    private final Context context;
    private final OnTaskCallback callback;
    
    MAOPFinanceManagerInterface mInterface;

    public DemoService(Context context, OnTaskCallback callback){
        this.context = context;
        this.callback = callback;
        
        this.mInterface = new MAOPFinanceManagerInterface(this.context);
    }

    /**
     * Sends the same MAOPQueryBoundCardListParamsModel request as TestService.getBoundCardList;
     * userId goes into the model exactly as given.
     */
    public void getDebitCardList(int requestCode, String userId){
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

}
