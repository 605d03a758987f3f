/*
 * Reads only agreeNumber from a successful cashOrder reply. optString yields an empty string, not
 * null, when that key is absent.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of cashOrder.
 */
public class MAOPCashOrderModel extends MAOPBaseResponseModel {

    private String agreeNumber;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        agreeNumber = json.optString("agreeNumber");
    }

    public String getAgreeNumber() {
        return agreeNumber;
    }
}
