/*
 * Parses one page of unbilled credit card trades: a more-pages flag, a record count and the trades
 * themselves, each built by MAOPCreditCardTransaction.fromJSON. The flag and the count come
 * straight from the response and are not checked against the list.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.notbillquery;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPCreditCardTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of notBillQuery: one page of a credit card's unbilled trades.
 */
public class MAOPNotBillQueryModel extends MAOPBaseResponseModel {

    /** 1 when more pages follow. */
    private int coinFlag;
    /**
     * Taken as sent; it is not derived from transactionList and may differ from that list's size.
     */
    private int recordCount;
    private List<MAOPCreditCardTransaction> transactionList = new ArrayList<MAOPCreditCardTransaction>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // A missing or non-numeric coinFlag reads as 0, which is not the value that marks more
        // pages.
        coinFlag = json.optInt("coinFlag");
        recordCount = json.optInt("recordCount");
        JSONArray array = json.optJSONArray("transactionList");
        // A missing transactionList leaves the list empty, and repeated fromJSON calls append to
        // it.
        for (int i = 0; array != null && i < array.length(); i++) {
            transactionList.add(MAOPCreditCardTransaction.fromJSON(array.getJSONObject(i)));
        }
    }

    public int getCoinFlag() {
        return coinFlag;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public List<MAOPCreditCardTransaction> getTransactionList() {
        return transactionList;
    }
}
