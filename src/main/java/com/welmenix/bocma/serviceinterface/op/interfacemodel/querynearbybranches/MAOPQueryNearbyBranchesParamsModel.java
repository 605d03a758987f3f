/*
 * Holds a location and two integer options for a nearby-branches request. Each is sent under its
 * bean property name.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPQueryNearbyBranchesParamsModel {

    private String latitude;
    /**
     * The getter and setter names fix the JSON key, so renaming them changes what the request
     * sends.
     */
    private String logitude;
    /**
     * type and range default to 0 when never set, and that 0 is then sent.
     */
    private int type;
    private int range;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLogitude() {
        return logitude;
    }

    public void setLogitude(String logitude) {
        this.logitude = logitude;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
