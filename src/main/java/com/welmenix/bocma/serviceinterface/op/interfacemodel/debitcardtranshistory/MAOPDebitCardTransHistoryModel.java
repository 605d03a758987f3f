/*
 * Parses a debit card transaction-history response into a map from each card's identifier to its
 * list of trades, in the order the cards arrive. fromJSON walks the cards array and, inside each
 * card, that card's transactions array. getCardIdentifierList reads the map's key order, and
 * getTransactionsByCardIdentifier reads one card's list.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankTransaction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Response of batchQueryDebitCardTransHistory: the trades of each asked card, by identifier.
 */
public class MAOPDebitCardTransHistoryModel extends MAOPBaseResponseModel {

    /**
     * LinkedHashMap keeps the response order for getCardIdentifierList. A repeated identifier
     * replaces the earlier card's list but keeps the earlier card's position.
     */
    private Map<String, List<MAOPBankTransaction>> transactions = new LinkedHashMap<String, List<MAOPBankTransaction>>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        JSONArray cards = json.optJSONArray("cards");
        for (int i = 0; cards != null && i < cards.length(); i++) {
            JSONObject card = cards.getJSONObject(i);
            List<MAOPBankTransaction> list = new ArrayList<MAOPBankTransaction>();
            JSONArray array = card.optJSONArray("transactions");
            for (int j = 0; array != null && j < array.length(); j++) {
                list.add(MAOPBankTransaction.fromJSON(array.getJSONObject(j)));
            }
            // Cards without an identifier all land under optString's default key, and only the
            // last such card's list is kept.
            transactions.put(card.optString("identifier"), list);
        }
    }

    public List<String> getCardIdentifierList() {
        // Returns a copy, so callers may change it without touching the map.
        return new ArrayList<String>(transactions.keySet());
    }

    /**
     * The card's trades; an empty list for an unknown identifier.
     */
    public List<MAOPBankTransaction> getTransactionsByCardIdentifier(String identifier) {
        List<MAOPBankTransaction> list = transactions.get(identifier);
        // An unknown identifier gets a fresh empty list on each call, so anything added to it is
        // lost. A known identifier returns the stored list itself.
        return list != null ? list : new ArrayList<MAOPBankTransaction>();
    }
}
