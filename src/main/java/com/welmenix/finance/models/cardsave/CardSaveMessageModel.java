/*
 * Serializable holder for one card's figures: a card number plus income, expenditure and balance
 * as long amounts, each read and written through plain getters and setters with no checks or
 * derived values.
 */
package com.welmenix.finance.models.cardsave;

import java.io.Serializable;

/**
 * 卡片收支数据
 */
public class CardSaveMessageModel implements Serializable{
    /**
     * Fixed version id; changing it makes instances serialized under the old id fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String cardNo;
    /**
     * The three amounts are stored independently, so nothing here keeps the balance equal to
     * income minus expenditure.
     */
    private long  thisIncome;
    private long  thisExpend;
    private long  thisBalance;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getThisIncome() {
        return thisIncome;
    }

    public void setThisIncome(long thisIncome) {
        this.thisIncome = thisIncome;
    }

    public long getThisExpend() {
        return thisExpend;
    }

    public void setThisExpend(long thisExpend) {
        this.thisExpend = thisExpend;
    }

    public long getThisBalance() {
        return thisBalance;
    }

    public void setThisBalance(long thisBalance) {
        this.thisBalance = thisBalance;
    }
}
