/*
 * Builds a read-only trade record from one JSON object. There are no setters, so fromJSON is the
 * only way to fill the fields. Every key is read with an opt getter, so a missing key never fails:
 * text fields become "", billFlag and reverseFlag become 0, and amount becomes 0. Because of this,
 * an absent amount looks the same as a zero trade.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.common;

import org.json.JSONObject;

/**
 * One debit-card trade. The amount is signed (> 0 income); tranDate is yyyyMMdd.
 */
public class MAOPBankTransaction {

    private double amount;
    private int billFlag;
    private String currency;
    private String oppsOpen;
    private String oppsOpenAccount;
    private String oppsOpenName;
    private String oppsOpenNumber;
    private String postscript;
    private String remark;
    private int reverseFlag;
    private String tranDate;

    /**
     * json must not be null; a null argument throws NullPointerException on the first opt call.
     */
    public static MAOPBankTransaction fromJSON(JSONObject json) {
        MAOPBankTransaction trans = new MAOPBankTransaction();
        // Keeps the sign that the reply gives. A numeric string such as "-20.5" is converted to
        // -20.5, and a value that cannot be read as a number gives 0.
        trans.amount = json.optDouble("amount", 0);
        trans.billFlag = json.optInt("billFlag");
        trans.currency = json.optString("currency");
        trans.oppsOpen = json.optString("oppsOpen");
        trans.oppsOpenAccount = json.optString("oppsOpenAccount");
        trans.oppsOpenName = json.optString("oppsOpenName");
        trans.oppsOpenNumber = json.optString("oppsOpenNumber");
        trans.postscript = json.optString("postscript");
        trans.remark = json.optString("remark");
        trans.reverseFlag = json.optInt("reverseFlag");
        // Kept as the text received; no date parsing or checking happens here.
        trans.tranDate = json.optString("tranDate");
        return trans;
    }

    public double getAmount() {
        return amount;
    }

    public int getBillFlag() {
        return billFlag;
    }

    public String getCurrency() {
        return currency;
    }

    public String getOppsOpen() {
        return oppsOpen;
    }

    public String getOppsOpenAccount() {
        return oppsOpenAccount;
    }

    public String getOppsOpenName() {
        return oppsOpenName;
    }

    public String getOppsOpenNumber() {
        return oppsOpenNumber;
    }

    public String getPostscript() {
        return postscript;
    }

    public String getRemark() {
        return remark;
    }

    public int getReverseFlag() {
        return reverseFlag;
    }

    public String getTranDate() {
        return tranDate;
    }
}
