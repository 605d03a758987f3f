package com.welmenix.bocma.serviceinterface.op.interfacemodel.queuequery;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPQueueQueryParamsModel {

    private String branchNumber;

    public String getBranchNumber() {
        return branchNumber;
    }

    public void setBranchNumber(String branchNumber) {
        this.branchNumber = branchNumber;
    }
}
