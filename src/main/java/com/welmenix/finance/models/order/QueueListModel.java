/*
 * Maps a queue query response to a UI model with four waiting-number strings: common and vip, each
 * for public and private. The values can only be set by createFromOPBaseModel, which casts the
 * response and copies each number into a new instance. The instance it is called on stays
 * unchanged, and a cast to the wrong type throws ClassCastException.
 */
package com.welmenix.finance.models.order;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.queuequery.MAOPQueueQueryModel;
import com.welmenix.finance.models.BaseUIModel;

/**
 * 排队Model
 */
public class QueueListModel extends BaseUIModel<QueueListModel> {
    /**
     * Kept as strings exactly as the response gives them, with no numeric parsing, and read-only
     * because there are no setters.
     */
    private String commonPublicNumber;
    private String vipPublicNumber;
    private String commonPrivateNumber;
    private String vipPrivateNumber;


    public String getCommonPublicNumber() {
        return commonPublicNumber;
    }
    public String getVipPublicNumber() {
        return vipPublicNumber;
    }
    public String getCommonPrivateNumber() {
        return commonPrivateNumber;
    }
    public String getVipPrivateNumber() {
        return vipPrivateNumber;
    }

    @Override
    public QueueListModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {


        MAOPQueueQueryModel mQueueQueryModel = (MAOPQueueQueryModel)opResponseModel;
        QueueListModel mQueueListModel = new QueueListModel();

        mQueueListModel.commonPublicNumber = mQueueQueryModel.getCommonPublicWaitNumber();
        mQueueListModel.vipPublicNumber = mQueueQueryModel.getVipPubWaitNumber();
        mQueueListModel.commonPrivateNumber = mQueueQueryModel.getCommonPrivateWaitNumber();
        mQueueListModel.vipPrivateNumber = mQueueQueryModel.getVipPriviateWaitNumber();

        return mQueueListModel;
    }
}
