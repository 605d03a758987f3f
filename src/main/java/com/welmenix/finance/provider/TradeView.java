package com.welmenix.finance.provider;

import android.net.Uri;

public class TradeView implements FinanceContent.TradeViewColumns {

    /**
     *
     * TradeView 定义
     */
    public static final String VIEW_NAME = "TradeView";

    /**
     * Content URI for this table.
     */
    public static final Uri CONTENT_URI = Uri.parse(FinanceContent.CONTENT_URI + "/tradeview");
}
