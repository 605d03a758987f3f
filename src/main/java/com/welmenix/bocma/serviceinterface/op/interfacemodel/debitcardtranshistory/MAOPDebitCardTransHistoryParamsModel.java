/*
 * Carries the cards and the date range for a debit card transaction-history request, as plain
 * properties with getters and setters.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.debitcardtranshistory;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.common.MAOPBankCard;

import java.util.List;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPDebitCardTransHistoryParamsModel {

    /**
     * Stays null unless setCardList is called.
     */
    private List<MAOPBankCard> cardList;
    /**
     * Both dates are kept as strings and passed through unchanged; nothing here checks their
     * format or that the start comes before the end.
     */
    private String startDate;
    private String endDate;

    public List<MAOPBankCard> getCardList() {
        return cardList;
    }

    public void setCardList(List<MAOPBankCard> cardList) {
        this.cardList = cardList;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
