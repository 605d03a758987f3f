/*
 * Parses a monthly credit card bill response. The parts are paging data, one page of trades built
 * by MAOPCreditCardTransaction.fromJSON, and bill header values: dates, totals, limits, repayment
 * terms and balances. fromJSON fills every field in one pass, and the getters only read them. The
 * trade list is returned as the stored list itself.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.yetbillquery;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPCreditCardTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of yetBillQuery: the header of one monthly bill and one page of its trades.
 */
public class MAOPYetBillQueryModel extends MAOPBaseResponseModel {

    /** 1 when more pages follow. */
    private int coinFlag;
    /**
     * Taken from the response as sent, not counted from transList.
     */
    private int recordCount;
    private List<MAOPCreditCardTransaction> transList = new ArrayList<MAOPCreditCardTransaction>();
    /**
     * Date fields stay as strings; nothing here parses them or checks their format.
     */
    private String accDate;
    private String currency;
    private String startDate;
    private String endDate;
    /**
     * Each amount is read with a default of 0, so a missing amount cannot be told apart from a
     * real zero.
     */
    private double expendTotal;
    private double depositTotal;
    /**
     * Each field name equals its key in fromJSON. Renaming a field means changing the key string
     * too, or the value quietly becomes 0.
     */
    private double limitHightest;
    private double limitUsable;
    private String repayDate;
    private double repaySmallest;
    private double lastBalance;
    private double thisBalance;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        coinFlag = json.optInt("coinFlag");
        recordCount = json.optInt("recordCount");
        // A missing transList leaves the list empty, and the header fields are still read
        // afterward.
        JSONArray array = json.optJSONArray("transList");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each fromJSON call appends to transList, so one instance holds one parsed response.
            transList.add(MAOPCreditCardTransaction.fromJSON(array.getJSONObject(i)));
        }
        accDate = json.optString("accDate");
        currency = json.optString("currency");
        startDate = json.optString("startDate");
        endDate = json.optString("endDate");
        // A key that is missing or not a number gives 0, while a numeric string such as "12.50"
        // still parses to 12.5.
        expendTotal = json.optDouble("expendTotal", 0);
        depositTotal = json.optDouble("depositTotal", 0);
        limitHightest = json.optDouble("limitHightest", 0);
        limitUsable = json.optDouble("limitUsable", 0);
        // repayDate is read as a string like the other dates; a missing key gives an empty string.
        repayDate = json.optString("repayDate");
        repaySmallest = json.optDouble("repaySmallest", 0);
        lastBalance = json.optDouble("lastBalance", 0);
        thisBalance = json.optDouble("thisBalance", 0);
    }

    public int getCoinFlag() {
        return coinFlag;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public List<MAOPCreditCardTransaction> getTransList() {
        return transList;
    }

    public String getAccDate() {
        return accDate;
    }

    public String getCurrency() {
        return currency;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public double getExpendTotal() {
        return expendTotal;
    }

    public double getDepositTotal() {
        return depositTotal;
    }

    public double getLimitHightest() {
        return limitHightest;
    }

    public double getLimitUsable() {
        return limitUsable;
    }

    public String getRepayDate() {
        return repayDate;
    }

    public double getRepaySmallest() {
        return repaySmallest;
    }

    public double getLastBalance() {
        return lastBalance;
    }

    public double getThisBalance() {
        return thisBalance;
    }
}
