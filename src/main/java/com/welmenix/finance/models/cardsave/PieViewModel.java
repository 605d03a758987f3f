/*
 * Serializable pie-chart data: a consumption name, a long amount, the baifenbi text and an int
 * consumption type.
 */
package com.welmenix.finance.models.cardsave;

import java.io.Serializable;

/**
 * 饼状图数据类
 */
public class PieViewModel implements Serializable{
    private static final long serialVersionUID = 1L;

    private String consumName;
    private long amount;
    private String baifenbi;
    private int consumType;
}
