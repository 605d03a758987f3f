/*
 * Serializable record of one trade within a month's card detail, holding a consumption type, a
 * drawable id, a name, the tradeTrandess text, a date string and a long amount. It only stores
 * values through getters and setters and derives nothing.
 */
package com.welmenix.finance.models.cardsave;

import java.io.Serializable;

/**
 * 每个月交易详情Model
 */
public class TradeCardMonthModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Type, bitmap id and name are set separately, so callers must keep the three matching;
     * setting one never updates the others.
     */
    private int    consumType;
    private int    consumBitmapId;
    private String consumName;
    private String tradeTrandess;
    /**
     * Kept as text, so no parsing or format check happens when it is set.
     */
    private String tradeDate;      // 交易时间
    private long   tradeAmount;   // 当前交易金额

    public int getConsumType() {
        return consumType;
    }

    public void setConsumType(int consumType) {
        this.consumType = consumType;
    }

    public int getConsumBitmapId() {
        return consumBitmapId;
    }

    public void setConsumBitmapId(int consumBitmapId) {
        this.consumBitmapId = consumBitmapId;
    }

    public String getConsumName() {
        return consumName;
    }

    public void setConsumName(String consumName) {
        this.consumName = consumName;
    }

    public String getTradeTrandess() {
        return tradeTrandess;
    }

    public void setTradeTrandess(String tradeTrandess) {
        this.tradeTrandess = tradeTrandess;
    }

    public String getTradeDate() {
        return tradeDate;
    }

    public void setTradeDate(String tradeDate) {
        this.tradeDate = tradeDate;
    }

    public long getTradeAmount() {
        return tradeAmount;
    }

    public void setTradeAmount(long tradeAmount) {
        this.tradeAmount = tradeAmount;
    }
}
