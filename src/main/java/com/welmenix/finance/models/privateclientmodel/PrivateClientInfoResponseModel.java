/*
 * Converts a private client info query response into a UI model by copying its six string fields
 * onto a new instance; with no setters, those fields can only be filled through
 * createFromOPBaseModel.
 */
package com.welmenix.finance.models.privateclientmodel;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.privateclientinfoquery.MAOPPrivateClientInfoQueryModel;
import com.welmenix.finance.models.BaseUIModel;

/**
 * 私人客户信息查询结果
 */
public class PrivateClientInfoResponseModel extends BaseUIModel<PrivateClientInfoResponseModel> {
    /**
     * All six fields stay null on an instance made with new and never converted, such as the one
     * createFromOPBaseModel is called on.
     */
    private String mobleno;     //手机号
    private String cusid;       //客户号
    private String cussontype;  //客户子类型
    private String firstname;   //客户姓名
    private String passno;      //证件号
    private String passtype;    //证件类型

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

    /**
     * Returns a new model and leaves this one unchanged. A response that is not a
     * MAOPPrivateClientInfoQueryModel makes the cast throw.
     */
    @Override
    public PrivateClientInfoResponseModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {
        // The cast runs before any copying, so a wrong type fails without building a model.
        MAOPPrivateClientInfoQueryModel mQueryModel = (MAOPPrivateClientInfoQueryModel) opResponseModel;

        PrivateClientInfoResponseModel mResponseModel = new PrivateClientInfoResponseModel();
        // Values are copied as the response holds them, with no trimming, checking or defaults, so
        // a null there stays null here.
        mResponseModel.mobleno = mQueryModel.getMobleno();
        mResponseModel.cusid = mQueryModel.getCusid();
        mResponseModel.cussontype = mQueryModel.getCussontype();
        mResponseModel.firstname = mQueryModel.getFirstname();
        mResponseModel.passno = mQueryModel.getPassno();
        mResponseModel.passtype = mQueryModel.getPasstype();

        return mResponseModel;
    }
}
