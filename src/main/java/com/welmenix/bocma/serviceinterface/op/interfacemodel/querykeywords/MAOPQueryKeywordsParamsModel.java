package com.welmenix.bocma.serviceinterface.op.interfacemodel.querykeywords;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPQueryKeywordsParamsModel {

    private long startId;

    public long getStartId() {
        return startId;
    }

    public void setStartId(long startId) {
        this.startId = startId;
    }
}
