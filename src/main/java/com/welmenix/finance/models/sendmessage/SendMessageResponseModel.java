/*
 * Maps a bind-card SMS response to a UI model holding one result string. createFromOPBaseModel
 * goes through the private constructor, which casts the response and copies its result.
 * newInstance and the public constructor build empty instances whose result stays null until
 * setResult runs.
 */
package com.welmenix.finance.models.sendmessage;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.sendmsgonbindcard.MAOPSendMsgOnBindCardModel;
import com.welmenix.finance.models.BaseUIModel;

/**
 * 绑定卡后下发短信返回参数Model
 */
public class SendMessageResponseModel extends BaseUIModel<SendMessageResponseModel> {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    /**
     * ClassCastException if the response is not a MAOPSendMsgOnBindCardModel.
     */
    private  SendMessageResponseModel(MAOPBaseResponseModel model) {

       MAOPSendMsgOnBindCardModel sendMsgOnBindCard = (MAOPSendMsgOnBindCardModel)model;
       this.result = sendMsgOnBindCard.getResult();
    }

    @Override
    public SendMessageResponseModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {

        return new SendMessageResponseModel(opResponseModel);
    }

    /**
     * Holds the instance most recently created by newInstance on this object; each call replaces
     * it with a fresh, empty one.
     */
    private SendMessageResponseModel sendMessageResponseModel;

    public SendMessageResponseModel newInstance(){
        sendMessageResponseModel = new SendMessageResponseModel();
        return sendMessageResponseModel;
    }

    public SendMessageResponseModel() {
        super();
    }


}
