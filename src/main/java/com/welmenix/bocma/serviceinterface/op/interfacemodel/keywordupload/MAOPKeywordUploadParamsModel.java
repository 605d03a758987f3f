package com.welmenix.bocma.serviceinterface.op.interfacemodel.keywordupload;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPKeywordUploadParamsModel {

    private String userId;
    private String transDescription;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTransDescription() {
        return transDescription;
    }

    public void setTransDescription(String transDescription) {
        this.transDescription = transDescription;
    }
}
