/*
 * Builds a UI response model from an OP check-bind-card response by casting it and copying its
 * result string.
 */
package com.welmenix.finance.models.addcardcheckmessagemodel;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.checkbindcardmsg.MAOPCheckBindCardMsgModel;
import com.welmenix.finance.models.BaseUIModel;

public class AddCardCheckMessageResponseModel extends BaseUIModel<AddCardCheckMessageResponseModel>{
	private String result;	//返回结果状态
	
	private AddCardCheckMessageResponseModel addCardCheckMessageResponseModel;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	private AddCardCheckMessageResponseModel(MAOPBaseResponseModel model) {
		// Any other MAOPBaseResponseModel subtype makes this cast throw ClassCastException.
		MAOPCheckBindCardMsgModel checkBindCardMsg = (MAOPCheckBindCardMsgModel)model;
		this.result = checkBindCardMsg.getResult();
	}
	
	/**
	 * Creates an empty model with a null result and also keeps it in the receiver's
	 * addCardCheckMessageResponseModel field.
	 */
	public AddCardCheckMessageResponseModel newInstance(){
		addCardCheckMessageResponseModel = new AddCardCheckMessageResponseModel();
		return addCardCheckMessageResponseModel;
	}
	
	public AddCardCheckMessageResponseModel() {
		
	}

	/**
	 * Returns a new object and leaves the receiver unchanged.
	 */
	@Override
	public AddCardCheckMessageResponseModel createFromOPBaseModel (MAOPBaseResponseModel baseModel){
		return new AddCardCheckMessageResponseModel(baseModel);
	}
}
