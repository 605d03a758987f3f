/*
 * Describes one bank branch from a nearby-branches response: its location, name, number, address,
 * distance, three order-acceptance flags, an order time window and the accepted currencies. The
 * static fromJSON builds an instance from one JSON object, and the getters read it. The currency
 * list is handed out as the stored list, so callers who change it change this object.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One branch of a nearby-branches answer. Latitude and longitude are decimal-degree strings,
 * the distance is in metres and acceptableOrderTime is "HHmmHHmm" or "".
 */
public class MAOPBranchGEOInfo {

    /**
     * Coordinates stay as the strings the response sent; nothing here parses them.
     */
    private String latitude;
    private String longitude;
    private String branchName;
    private String branchNo;
    private String address;
    /**
     * Read with optLong, so a fractional distance is truncated toward zero and a missing one is 0.
     */
    private long distance;
    private boolean cardServiceOrderAcceptable;
    private boolean foreignCurrencyWithdrawOrderAcceptable;
    private boolean reminbiWithdrawOrderAcceptable;
    /**
     * Kept as the raw string; nothing here splits it or checks the format.
     */
    private String acceptableOrderTime;
    /**
     * Starts empty, so a response without acceptableCurrencyList gives an empty list, never null.
     */
    private ArrayList<String> acceptableCurrencyList = new ArrayList<String>();

    public static MAOPBranchGEOInfo fromJSON(JSONObject json) {
        MAOPBranchGEOInfo info = new MAOPBranchGEOInfo();
        info.latitude = json.optString("latitude");
        info.longitude = json.optString("longitude");
        info.branchName = json.optString("branchName");
        info.branchNo = json.optString("branchNo");
        info.address = json.optString("address");
        info.distance = json.optLong("distance");
        // A missing flag reads as false, so its absence means the order is not accepted.
        info.cardServiceOrderAcceptable = json.optBoolean("cardServiceOrderAcceptable");
        info.foreignCurrencyWithdrawOrderAcceptable = json.optBoolean("foreignCurrencyWithdrawOrderAcceptable");
        info.reminbiWithdrawOrderAcceptable = json.optBoolean("reminbiWithdrawOrderAcceptable");
        info.acceptableOrderTime = json.optString("acceptableOrderTime");
        JSONArray currencies = json.optJSONArray("acceptableCurrencyList");
        for (int i = 0; currencies != null && i < currencies.length(); i++) {
            // Each entry is stored in its string form, even if the response sent a number.
            info.acceptableCurrencyList.add(currencies.optString(i));
        }
        return info;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getBranchName() {
        return branchName;
    }

    public String getBranchNo() {
        return branchNo;
    }

    public String getAddress() {
        return address;
    }

    public long getDistance() {
        return distance;
    }

    public boolean isCardServiceOrderAcceptable() {
        return cardServiceOrderAcceptable;
    }

    public boolean isForeignCurrencyWithdrawOrderAcceptable() {
        return foreignCurrencyWithdrawOrderAcceptable;
    }

    public boolean isReminbiWithdrawOrderAcceptable() {
        return reminbiWithdrawOrderAcceptable;
    }

    public String getAcceptableOrderTime() {
        return acceptableOrderTime;
    }

    /**
     * A mutable, serializable list: it travels in an Intent and callers remove from it.
     */
    public ArrayList<String> getAcceptableCurrencyList() {
        return acceptableCurrencyList;
    }
}
