package com.welmenix.bocma.serviceinterface.op.interfacemodel.creditcardbalance;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPCreditCardBalanceParamsModel {

    private String card;

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }
}
