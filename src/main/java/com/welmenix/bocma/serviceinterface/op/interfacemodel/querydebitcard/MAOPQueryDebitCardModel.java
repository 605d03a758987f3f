/*
 * Parses a debit card list response into MAOPDebitCardInfo records in response order. It offers
 * both the records and a derived list of just their card numbers.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.querydebitcard;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of getDebitCardList.
 */
public class MAOPQueryDebitCardModel extends MAOPBaseResponseModel {

    private List<MAOPDebitCardInfo> debitCardInfo = new ArrayList<MAOPDebitCardInfo>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("debitCardInfo");
        for (int i = 0; array != null && i < array.length(); i++) {
            debitCardInfo.add(MAOPDebitCardInfo.fromJSON(array.getJSONObject(i)));
        }
    }

    /**
     * The card numbers of getDebitCardInfo(), in the same order.
     */
    public List<String> getCardNumbers() {
        // Builds a new list on each call, so changing it does not affect debitCardInfo. For
        // records A and B it returns A's number then B's, with an empty string where a number was
        // missing.
        List<String> numbers = new ArrayList<String>();
        for (MAOPDebitCardInfo info : debitCardInfo) {
            numbers.add(info.getCardNumber());
        }
        return numbers;
    }

    public List<MAOPDebitCardInfo> getDebitCardInfo() {
        // Returns the stored list itself, so caller changes show up in later getCardNumbers
        // results.
        return debitCardInfo;
    }
}
