/*
 * Sends appointment and branch requests through MAOPFinanceManagerInterface: two cash orders that
 * differ only in their business type code, a queue query for one branch and a nearby-branch
 * search. Each request wraps the shared OnTaskCallback in a SimpleOnOPResultCallback, which builds
 * the named UI model from the reply and reports it under the caller's requestCode.
 */
package com.welmenix.finance.services;

import android.content.Context;

import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder.MAOPCashOrderParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queuequery.MAOPQueueQueryParamsModel;
import com.welmenix.finance.models.order.CashOrderRequestModel;
import com.welmenix.finance.models.order.NearbyBranchsModel;
import com.welmenix.finance.models.order.OrderResponseModel;
import com.welmenix.finance.models.order.QueueListModel;

/**
 * 银行预约业务类
 */
public class BankOrderService {
    private final OnTaskCallback callback;

    MAOPFinanceManagerInterface mInterface;

    public BankOrderService(Context context, OnTaskCallback callback) {
        this.callback = callback;
        mInterface = new MAOPFinanceManagerInterface(context);

    }

    /**
     * 现金业务预约
     */
    @SuppressWarnings("unchecked")
    private void cashOrder(int requestCode, CashOrderRequestModel orderRequestModel,String businessType) {
        // Shared by hugeCashOrder and foreignCurrencyExchange, which pass "1" and "2" as
        // businessType; every other field except the language comes from the request model.
        SimpleOnOPResultCallback resultcallback = new SimpleOnOPResultCallback(requestCode,
                OrderResponseModel.class, callback);
        MAOPCashOrderParamsModel model = new MAOPCashOrderParamsModel();
        model.setUserId(orderRequestModel.getUserid());
        model.setCurrency(orderRequestModel.getCurrency());
        // Names differ: getCredtype feeds setCardType and getCredno feeds setCardNumber.
        model.setCardType(orderRequestModel.getCredtype());
        model.setCardNumber(orderRequestModel.getCredno());
        model.setOrderTime(orderRequestModel.getOrdertime());
        model.setOrderDate(orderRequestModel.getOrderdate());
        model.setAmount(orderRequestModel.getAmount());
        model.setFiller(orderRequestModel.getFiller());
        // The language is fixed to "CN" for every order, whatever the request model holds.
        model.setLanguage("CN");
        model.setBusinessType(businessType);
        
        // The branch number comes from getSitno.
        model.setBranchNumber(orderRequestModel.getSitno());
        model.setMobile(orderRequestModel.getMobile());
        mInterface.cashOrder(model, resultcallback);
    }
    
    public void hugeCashOrder(int requestCode, CashOrderRequestModel model) {
        cashOrder(requestCode, model, "1");
    }
    
    public void foreignCurrencyExchange(int requestCode, CashOrderRequestModel model) {
        cashOrder(requestCode, model, "2");
    }
    
    

    /**
     * 查询排队的具体信息
     */
    @SuppressWarnings("unchecked")
    public void queryQueueList(int requestCode, String banchNumber) {
        // Only the branch number is sent, and the reply is built into a QueueListModel.
        SimpleOnOPResultCallback resultcallback = new SimpleOnOPResultCallback(requestCode,
                QueueListModel.class, callback);
        MAOPQueueQueryParamsModel model = new MAOPQueueQueryParamsModel();
        model.setBranchNumber(banchNumber);
        mInterface.queueQuery(model, resultcallback);
    }
    
    /***
     * 查询附近网点
     * */
    @SuppressWarnings("unchecked")
    public void queryNearbyBranch(int requestCode,String latitude,String logitude,int type,int range){
        SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, NearbyBranchsModel.class , callback );
        MAOPQueryNearbyBranchesParamsModel params = new MAOPQueryNearbyBranchesParamsModel();
        // Latitude and longitude pass through as the caller's strings without parsing; type and
        // range are sent as given.
        params.setLatitude(latitude) ;
        params.setLogitude(logitude) ;
        params.setType(type) ;
        params.setRange(range);
        mInterface.queryNearbyBranches(params, myCallback);
    }
}
