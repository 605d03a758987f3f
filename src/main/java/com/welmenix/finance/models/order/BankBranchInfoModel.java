/*
 * Serializable description of one bank branch, filled field by field from a nearby-branches
 * service reply. It holds location, name, number, distance, address, three order-acceptance flags,
 * an order time string and a currency list. Apart from getEndOrderTime, every member only stores
 * or returns a value. getEndOrderTime turns the order time string into a Calendar and needs
 * setAcceptableOrderTime to have been called first.
 */
package com.welmenix.finance.models.order;

import com.welmenix.finance.tools.DateTools;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BankBranchInfoModel implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Coordinates are kept as the strings they arrive as; nothing here parses or range-checks
     * them.
     */
    private String lat;

    private String lon;

    private String branchName;

    private String branchNo;

    private long distance;

    private String address;

    private boolean isReminbiWithdrawOrderAcceptable;

    private boolean isForeignCurrencyWithdrawOrderAcceptable;

    private boolean isCardServiceOrderAcceptable;

    private String acceptableOrderTime;

    /**
     * Starts as an empty list, so the getter returns non-null until a setter call passes null; the
     * getter hands out this same list, so callers that change it change this model.
     */
    private List<String> acceptableCurrencyList = new ArrayList<String>();

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String title) {
        this.branchName = title;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public void setBranchNo(String branchNo) {
        this.branchNo = branchNo;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isReminbiWithdrawOrderAcceptable() {
        return isReminbiWithdrawOrderAcceptable;
    }

    public void setReminbiWithdrawOrderAcceptable(boolean isReminbiWithdrawOrderAcceptable) {
        this.isReminbiWithdrawOrderAcceptable = isReminbiWithdrawOrderAcceptable;
    }

    public boolean isForeignCurrencyWithdrawOrderAcceptable() {
        return isForeignCurrencyWithdrawOrderAcceptable;
    }

    public void setForeignCurrencyWithdrawOrderAcceptable(boolean isForeignCurrencyWithdrawOrderAcceptable) {
        this.isForeignCurrencyWithdrawOrderAcceptable = isForeignCurrencyWithdrawOrderAcceptable;
    }

    public boolean isCardServiceOrderAcceptable() {
        return isCardServiceOrderAcceptable;
    }

    public void setCardServiceOrderAcceptable(boolean isCardServiceOrderAcceptable) {
        this.isCardServiceOrderAcceptable = isCardServiceOrderAcceptable;
    }

    public String getAcceptableOrderTime() {
        return acceptableOrderTime;
    }

    /**
     * 获取结束时间
     */
    public Calendar getEndOrderTime() {

        // The hour comes from characters 4 and 5 and the minute from index 6 to the end, so the
        // string needs at least 7 characters: "08301730" gives hour "17" and minute "30". A null
        // string throws NullPointerException, a shorter one StringIndexOutOfBoundsException, and
        // exactly 6 characters leave an empty minute that Integer.valueOf rejects with
        // NumberFormatException.
        String hour = acceptableOrderTime.substring(4, 6);
        String minute = acceptableOrderTime.substring(6);

        // Only hour of day and minute are overwritten below, so the date, seconds and milliseconds
        // of this Calendar stay as DateTools returns them.
        Calendar mCalendar = DateTools.getCurrentTime();
        // Integer.valueOf reads "08" as 8; with a lenient Calendar an hour such as 25 rolls over
        // into the next day instead of failing.
        mCalendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(hour));
        mCalendar.set(Calendar.MINUTE, Integer.valueOf(minute));

        return mCalendar;
    }

    public void setAcceptableOrderTime(String acceptableOrderTime) {
        this.acceptableOrderTime = acceptableOrderTime;
    }

    public List<String> getAcceptableCurrencyList() {
        return acceptableCurrencyList;
    }

    public void setAcceptableCurrencyList(List<String> acceptableCurrencyList) {
        this.acceptableCurrencyList = acceptableCurrencyList;
    }

}
