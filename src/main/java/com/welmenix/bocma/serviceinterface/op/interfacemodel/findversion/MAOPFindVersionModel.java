/*
 * Reads a version string, an integer update flag and an app link from a version-check response,
 * and exposes them through getters.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of findVersion.
 */
public class MAOPFindVersionModel extends MAOPBaseResponseModel {

    private String version;
    private int needUpdate;
    private String appUrl;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // Missing string keys give empty strings, not null.
        version = json.optString("version");
        // A missing or non-numeric needUpdate reads as 0; nothing here gives other values a
        // meaning.
        needUpdate = json.optInt("needUpdate");
        appUrl = json.optString("appUrl");
    }

    public String getVersion() {
        return version;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public String getAppUrl() {
        return appUrl;
    }
}
