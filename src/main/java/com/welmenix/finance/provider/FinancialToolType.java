/*
 * Maps the four financial tool type ids to their label string resources and icon drawable
 * resources, and TYPE_LIST holds the ids for callers that need all of them.
 */
package com.welmenix.finance.provider;

import com.welmenix.finance.R;

public final class FinancialToolType {
    public static final int PARITIES = 1;
    public static final int LOAN = 2;
    public static final int DEPOSIT = 3;
    public static final int INVEST = 4;
    /**
     * Every type id in ascending order, 1 to 4, for callers that walk all types.
     */
    public static final int[] TYPE_LIST = new int[] { PARITIES, LOAN, DEPOSIT, INVEST };

    public static int getDescriptionResId(int typeid) {
        // Any id outside 1 to 4, including 0, falls back to the others label; getDrawableResId
        // does the same with the others drawable.
        int result = R.string.others;
        switch (typeid) {
            case PARITIES:
                result = R.string.financial_parities;
                break;
            case LOAN:
                result = R.string.financial_loan;
                break;
            case DEPOSIT:
                result = R.string.financial_deposit;
                break;
            case INVEST:
                result = R.string.financial_invest;
                break;
        }
        return result;
    }

    public static int getDrawableResId(int typeid) {
        int result = R.drawable.others;
        switch (typeid) {
            case PARITIES:
                result = R.drawable.financial_parities;
                break;
            case LOAN:
                result = R.drawable.financial_loan;
                break;
            case DEPOSIT:
                result = R.drawable.financial_deposit;
                break;
            case INVEST:
                result = R.drawable.financial_invest;
                break;
        }
        return result;
    }
}
