/*
 * Maps one card between its fields and JSON in both directions. fromJSON reads the five keys with
 * opt getters, so a missing key gives "" for text and 0 for cardType or balance instead of an
 * error. When a card is sent in a request, the getters are read, so cardType and balance are
 * always present as numbers while null strings are left out.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.common;

import org.json.JSONObject;

/**
 * A bank card, both as a request item and as a response item.
 */
public class MAOPBankCard {

    private String identifier;
    private String cardNumber;
    /** 1 debit, 2 credit. */
    private int cardType;
    private String orgidname;
    private double balance;

    /**
     * json must not be null; a null argument throws NullPointerException on the first opt call.
     */
    public static MAOPBankCard fromJSON(JSONObject json) {
        MAOPBankCard card = new MAOPBankCard();
        card.identifier = json.optString("identifier");
        card.cardNumber = json.optString("cardNumber");
        card.cardType = json.optInt("cardType");
        card.orgidname = json.optString("orgidname");
        // A numeric string in the reply, such as "12.5", is converted to 12.5; a missing or
        // non-numeric value gives 0.
        card.balance = json.optDouble("balance", 0);
        return card;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getCardType() {
        return cardType;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    public String getOrgidname() {
        return orgidname;
    }

    public void setOrgidname(String orgidname) {
        this.orgidname = orgidname;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }
}
