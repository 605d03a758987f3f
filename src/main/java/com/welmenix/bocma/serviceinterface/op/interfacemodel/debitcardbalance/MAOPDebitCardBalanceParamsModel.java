package com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardbalance;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;

import java.util.List;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPDebitCardBalanceParamsModel {

    private List<MAOPBankCard> cardList;

    public List<MAOPBankCard> getCardList() {
        return cardList;
    }

    public void setCardList(List<MAOPBankCard> cardList) {
        this.cardList = cardList;
    }
}
