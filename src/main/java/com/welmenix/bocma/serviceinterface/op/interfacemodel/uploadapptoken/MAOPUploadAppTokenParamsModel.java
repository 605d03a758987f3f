/*
 * Carries a user id, a client id and a token pair for an app token upload request.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.uploadapptoken;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPUploadAppTokenParamsModel {

    /**
     * The field and accessor names use underscores, so the bean property names, and thus the JSON
     * keys, come out as user_id, client_id, access_token and refresh_token.
     */
    private String user_id;
    private String client_id;
    /**
     * Both tokens are stored as the strings set by the caller.
     */
    private String access_token;
    private String refresh_token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getClient_id() {
        return client_id;
    }

    public void setClient_id(String client_id) {
        this.client_id = client_id;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
