/*
 * Runs the card-binding requests through MAOPFinanceManagerInterface: verifying a card number,
 * querying private-client info for a card, sending a check message and checking it. Each public
 * method copies fields from an app request model into the matching MAOP params model. It also
 * wraps the shared OnTaskCallback in a SimpleOnOPResultCallback, which turns the reply into the
 * named response model and reports it under the caller's requestCode. Instances come either from
 * the public constructor or from a static cache that keeps the first one built.
 */
package com.welmenix.finance.services;

import android.content.Context;

import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.checkbindcardmsg.MAOPCheckBindCardMsgParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery.MAOPPrivateClientInfoQueryParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.sendmsgonbindcard.MAOPSendMsgOnBindCardParamsModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber.MAOPVerifyCardNumberParamsModel;
import com.welmenix.finance.models.addcardcheckmessagemodel.AddCardCheckMessageRequestModel;
import com.welmenix.finance.models.addcardcheckmessagemodel.AddCardCheckMessageResponseModel;
import com.welmenix.finance.models.privateclientmodel.PrivateClientInfoRequestModel;
import com.welmenix.finance.models.privateclientmodel.PrivateClientInfoResponseModel;
import com.welmenix.finance.models.sendmessage.SendMessageRequestModel;
import com.welmenix.finance.models.sendmessage.SendMessageResponseModel;
import com.welmenix.finance.models.verifycardnum.VerifyCardNumResopnesModel;

/**
 * 卡的“添加绑定卡”类
 */
public class AddCardService {
    /**
     * Set by getInstence on its first call and never reset afterwards.
     */
    private static AddCardService instance = null;

    /**
     * Receives every result of this instance; it must be non-null, because
     * SimpleOnOPResultCallback calls it without a check.
     */
    private OnTaskCallback callback;

    private MAOPFinanceManagerInterface manager = null;

    /**
     * Creates its own MAOPFinanceManagerInterface from the context; calling the constructor
     * directly bypasses the cached instance.
     */
    public AddCardService(Context context, OnTaskCallback callback) {
        this.callback = callback;
        manager = new MAOPFinanceManagerInterface(context);
    }

    /**
     * The context and callback are used only on the first call; later calls get the cached
     * instance, so results keep going to the first callback.
     */
    public static AddCardService getInstence(Context context, OnTaskCallback callback) {
        if (instance == null) {
            instance = new AddCardService(context, callback);
        }
        return instance;
    }

    /**
     * 卡号验证
     */
    @SuppressWarnings("unchecked")
    public void VerifyCardNum(int requestCode, String card_num) {
        // The requestCode travels inside the result callback and comes back with the
        // VerifyCardNumResopnesModel, so one callback can tell its requests apart.
        SimpleOnOPResultCallback resultcallback = new SimpleOnOPResultCallback(requestCode,
                VerifyCardNumResopnesModel.class, callback);
        MAOPVerifyCardNumberParamsModel model = new MAOPVerifyCardNumberParamsModel();
        model.setCardNumber(card_num);
        manager.verifyCardNumber(model, resultcallback);
    }

    /**
     * 根据卡号查询私行信息以及电话号码
     */
    @SuppressWarnings("unchecked")
    public void QueryPrivateClientInfo(int requestCode,
            PrivateClientInfoRequestModel privateClientRequestModel) {
        SimpleOnOPResultCallback resultcallback = new SimpleOnOPResultCallback(requestCode,
                PrivateClientInfoResponseModel.class, callback);
        MAOPPrivateClientInfoQueryParamsModel model = new MAOPPrivateClientInfoQueryParamsModel();
        // Names differ between the models: getCardno goes to setCardNo and getAccrem to
        // setIdentifier.
        model.setCardNo(privateClientRequestModel.getCardno());
        model.setIdentifier(privateClientRequestModel.getAccrem());
        model.setPriority(privateClientRequestModel.getPriority());
        model.setSysChannel(privateClientRequestModel.getSyschannel());
        model.setUserId(privateClientRequestModel.getUserid());
        manager.privateClientInfoQuery(model, resultcallback);
    }

    /**
     * 绑定卡发送检查信息
     */
    @SuppressWarnings("unchecked")
    public void AddCard_SendMessage(int requestCode,
            SendMessageRequestModel sendMessageRequestModel) {
        SimpleOnOPResultCallback resultcallback = new SimpleOnOPResultCallback(requestCode,
                SendMessageResponseModel.class, callback);
        MAOPSendMsgOnBindCardParamsModel model = new MAOPSendMsgOnBindCardParamsModel();
        // Eleven fields are copied one to one; getIdno goes to setIdNumber and getMobleno to
        // setMobileNumber.
        model.setCardNumber(sendMessageRequestModel.getCardno());
        model.setCardPurpose(sendMessageRequestModel.getCardpurp());
        model.setCarothName(sendMessageRequestModel.getCarothname());
        model.setCheckMsg(sendMessageRequestModel.getCheckmsg());
        model.setCusId(sendMessageRequestModel.getCusid());
        model.setCusName(sendMessageRequestModel.getCusname());
        model.setIdNumber(sendMessageRequestModel.getIdno());
        model.setIdType(sendMessageRequestModel.getIdtype());
        model.setMobileNumber(sendMessageRequestModel.getMobleno());
        model.setMsgFlag(sendMessageRequestModel.getMsgflag());
        model.setUserId(sendMessageRequestModel.getUserid());
        manager.sendCheckMsgOnBindCard(model, resultcallback);
    }

    /**
     * 添加绑定卡检查信息
     */
    @SuppressWarnings("unchecked")
    public void AddCard_ChackMessage(int requestCode,
            AddCardCheckMessageRequestModel addCardCheckMessage) {
        SimpleOnOPResultCallback resultcallback = new SimpleOnOPResultCallback(requestCode,
                AddCardCheckMessageResponseModel.class, callback);
        MAOPCheckBindCardMsgParamsModel model = new MAOPCheckBindCardMsgParamsModel();
        model.setCardNumber(addCardCheckMessage.getCardno());
        model.setCardPurpose(addCardCheckMessage.getCardpurp());
        model.setCarothName(addCardCheckMessage.getCarothname());
        // The check code from getChkcode goes to setCheckCode; unlike AddCard_SendMessage, no
        // customer name, customer id, id number or id type is set.
        model.setCheckCode(addCardCheckMessage.getChkcode());
        model.setMobileNumber(addCardCheckMessage.getMobleno());
        model.setMsgFlag(addCardCheckMessage.getMsgflag());
        model.setUserId(addCardCheckMessage.getUserid());
        manager.checkBindCardMsg(model, resultcallback);
    }

}
