package com.welmenix.bocma.serviceinterface.op.interfacemodel.verifycardnumber;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPVerifyCardNumberParamsModel {

    private String cardNumber;

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
