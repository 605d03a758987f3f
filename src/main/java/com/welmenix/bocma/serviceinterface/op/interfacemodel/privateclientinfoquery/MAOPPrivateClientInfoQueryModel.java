/*
 * Reads six client fields from a private client information response and exposes them through
 * getters. Each field is a string read under the key of the same name.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response of privateClientInfoQuery.
 */
public class MAOPPrivateClientInfoQueryModel extends MAOPBaseResponseModel {

    /**
     * Each field name matches its JSON key letter for letter. When renaming a field, keep the key
     * strings in fromJSON as they are.
     */
    private String mobleno;
    private String cusid;
    private String cussontype;
    private String firstname;
    private String passno;
    private String passtype;

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        // optString never returns null, so once fromJSON has run no getter here returns null. A
        // missing key gives an empty string.
        mobleno = json.optString("mobleno");
        cusid = json.optString("cusid");
        cussontype = json.optString("cussontype");
        firstname = json.optString("firstname");
        passno = json.optString("passno");
        passtype = json.optString("passtype");
    }

    public String getMobleno() {
        return mobleno;
    }

    public String getCusid() {
        return cusid;
    }

    public String getCussontype() {
        return cussontype;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getPassno() {
        return passno;
    }

    public String getPasstype() {
        return passtype;
    }
}
