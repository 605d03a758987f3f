/*
 * Reads one validity flag from a card number verification response.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of verifyCardNumber.
 */
public class MAOPVerifyCardNumberModel extends MAOPBaseResponseModel {

    private boolean cardNumberValid;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // A missing or unreadable flag reads as false, so the card then counts as not valid.
        cardNumberValid = json.optBoolean("cardNumberValid");
    }

    public boolean isCardNumberValid() {
        return cardNumberValid;
    }
}
