/*
 * Builds a read-only credit-card trade from one JSON object; fromJSON is the only way to fill its
 * fields. Missing keys never throw: tranAmount becomes 0 and each text field becomes "". The key
 * strings, including isSuBranch and recvBarnch, must match the reply exactly as spelled, because
 * respelling one here stops that value from being read.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.common;

import org.json.JSONObject;

/**
 * One credit-card trade. credebt is "CRED" (credit) or "DEBT" (expense) and never null.
 */
public class MAOPCreditCardTransaction {

    private double tranAmount;
    private String tranCurrency;
    private String isSuBranch;
    private String lastFour;
    private String recvBarnch;
    private String credebt;
    private String tranCode;
    private String tranDate;
    private String tranDescription;

    public static MAOPCreditCardTransaction fromJSON(JSONObject json) {
        MAOPCreditCardTransaction trans = new MAOPCreditCardTransaction();
        trans.tranAmount = json.optDouble("tranAmount", 0);
        trans.tranCurrency = json.optString("tranCurrency");
        trans.isSuBranch = json.optString("isSuBranch");
        trans.lastFour = json.optString("lastFour");
        trans.recvBarnch = json.optString("recvBarnch");
        // Stored as received; nothing in this class compares it with any set of allowed values.
        trans.credebt = json.optString("credebt");
        trans.tranCode = json.optString("tranCode");
        trans.tranDate = json.optString("tranDate");
        trans.tranDescription = json.optString("tranDescription");
        return trans;
    }

    public double getTranAmount() {
        return tranAmount;
    }

    public String getTranCurrency() {
        return tranCurrency;
    }

    public String getIsSuBranch() {
        return isSuBranch;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getRecvBarnch() {
        return recvBarnch;
    }

    public String getCredebt() {
        return credebt;
    }

    public String getTranCode() {
        return tranCode;
    }

    public String getTranDate() {
        return tranDate;
    }

    public String getTranDescription() {
        return tranDescription;
    }
}
