package com.welmenix.finance.views.adapter;

import java.io.Serializable;

/**
 * One trade row of the bill and consumption lists.
 */
public class TradeAdapterData implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The trade's DB _id. */
    private long tradeId;
    /** 1 = deposit, any other value = expense. */
    private int tradeType;
    private int consumptionType;
    /** Either a DateTools.getMD label or a raw "yyyyMMdd" string, as the caller chose. */
    private String date;
    private double money;
    /** Description or remark. */
    private String title;
    /** Consumption-type text. */
    private String type;
    /** Drawable resource id. */
    private int imageId;

    public long getTradeId() {
        return tradeId;
    }

    public void setTradeId(long tradeId) {
        this.tradeId = tradeId;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getConsumptionType() {
        return consumptionType;
    }

    public void setConsumptionType(int consumptionType) {
        this.consumptionType = consumptionType;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }
}
