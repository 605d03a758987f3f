/*
 * Holds the one balance figure read from a credit card balance response; fromJSON fills it and
 * getBalance returns it.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.creditcardbalance;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of batchQueryCreditCardBalance.
 */
public class MAOPCreditCardBalanceModel extends MAOPBaseResponseModel {

    private double balance;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // A missing or non-numeric balance gives 0, not an exception.
        balance = json.optDouble("balance", 0);
    }

    public double getBalance() {
        return balance;
    }
}
