/*
 * Builds a card record holding a card number and an orgidname string from one JSON object through
 * the static fromJSON, then offers read-only getters.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard;

import org.json.JSONObject;

/**
 * One debit card the user holds in the core system.
 */
public class MAOPDebitCardInfo {

    private String cardNumber;
    private String orgidname;

    public static MAOPDebitCardInfo fromJSON(JSONObject json) {
        MAOPDebitCardInfo info = new MAOPDebitCardInfo();
        // Missing keys become empty strings, not null.
        info.cardNumber = json.optString("cardNumber");
        info.orgidname = json.optString("orgidname");
        return info;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getOrgidname() {
        return orgidname;
    }
}
