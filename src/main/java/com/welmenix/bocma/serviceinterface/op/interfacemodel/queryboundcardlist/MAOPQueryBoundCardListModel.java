/*
 * Turns a bound-card list response into a list of bank cards, each built by MAOPBankCard.fromJSON
 * in response order. The getter returns that stored list itself.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.queryboundcardlist;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of getBoundCardList.
 */
public class MAOPQueryBoundCardListModel extends MAOPBaseResponseModel {

    /**
     * The list starts empty, so a response without cardList gives an empty list, never null.
     */
    private List<MAOPBankCard> cardList = new ArrayList<MAOPBankCard>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("cardList");
        // The loop stops at once when cardList is missing or not an array. Each fromJSON call
        // appends to the existing entries.
        for (int i = 0; array != null && i < array.length(); i++) {
            cardList.add(MAOPBankCard.fromJSON(array.getJSONObject(i)));
        }
    }

    /**
     * A mutable list.
     */
    public List<MAOPBankCard> getCardList() {
        return cardList;
    }
}
