/*
 * Adapts a verify-card-number service response into a UI model holding one flag, whether the card
 * number is valid. createFromOPBaseModel hands the response to the private constructor, which
 * casts it to MAOPVerifyCardNumberModel and copies isCardNumberValid. Any response of another
 * subtype therefore fails with ClassCastException. newInstance and the public constructor build a
 * model with the flag left false.
 */
package com.welmenix.finance.models.verifycardnum;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber.MAOPVerifyCardNumberModel;
import com.welmenix.finance.models.BaseUIModel;

public class VerifyCardNumResopnesModel extends BaseUIModel<VerifyCardNumResopnesModel>{
	
    /**
     * Set by newInstance to the instance it just created, and returned from there.
     */
    private VerifyCardNumResopnesModel verifyCardNumResopnesModel;
    
    private boolean isCardNumberValid;
    
    public VerifyCardNumResopnesModel newInstance(){
    	verifyCardNumResopnesModel = new VerifyCardNumResopnesModel();
    	return verifyCardNumResopnesModel;
    }

	public boolean isCardNumberValid() {
		return isCardNumberValid;
	}

	public void setCardNumberValid(boolean isCardNumberValid) {
		this.isCardNumberValid = isCardNumberValid;
	}
	
	@Override
	public VerifyCardNumResopnesModel createFromOPBaseModel(MAOPBaseResponseModel response) {
		return new VerifyCardNumResopnesModel(response);
	}

	private VerifyCardNumResopnesModel(MAOPBaseResponseModel response) {
		super();

		// Precondition: the response passed through createFromOPBaseModel must really be a
		// MAOPVerifyCardNumberModel.
		MAOPVerifyCardNumberModel resp = (MAOPVerifyCardNumberModel)response;
		isCardNumberValid = resp.isCardNumberValid();
	}

    public VerifyCardNumResopnesModel(){
    	super();
    }

}
