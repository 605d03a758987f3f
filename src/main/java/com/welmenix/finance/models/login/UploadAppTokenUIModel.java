package com.welmenix.finance.models.login;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.uploadapptoken.MAOPUploadAppTokenModel;
import com.welmenix.finance.models.BaseUIModel;

/**
 * 上传令牌结果. The response carries nothing the app reads; only its arrival matters.
 */
public class UploadAppTokenUIModel extends BaseUIModel<UploadAppTokenUIModel> {

    /**
     * Returns a new model and leaves this one unchanged. A response that is not a
     * MAOPUploadAppTokenModel makes the cast throw.
     */
    @Override
    public UploadAppTokenUIModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {
        MAOPUploadAppTokenModel mUploadAppTokenModel = (MAOPUploadAppTokenModel) opResponseModel;
        return new UploadAppTokenUIModel();
    }
}
