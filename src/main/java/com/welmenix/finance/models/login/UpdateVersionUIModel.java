package com.welmenix.finance.models.login;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion.MAOPFindVersionModel;
import com.welmenix.finance.models.BaseUIModel;

/**
 * 版本检查结果
 */
public class UpdateVersionUIModel extends BaseUIModel<UpdateVersionUIModel> {
    private String version; //最新版本号 "a.b.c"
    private int needUpdate; //0: the update is optional; any other value: it is forced
    private String appUrl;  //下载地址

    public String getVersion() {
        return version;
    }

    public int getNeedUpdate() {
        return needUpdate;
    }

    public String getAppUrl() {
        return appUrl;
    }

    /**
     * Returns a new model and leaves this one unchanged. A response that is not a
     * MAOPFindVersionModel makes the cast throw.
     */
    @Override
    public UpdateVersionUIModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {
        MAOPFindVersionModel mFindVersionModel = (MAOPFindVersionModel) opResponseModel;

        UpdateVersionUIModel mUpdateVersionUIModel = new UpdateVersionUIModel();
        mUpdateVersionUIModel.version = mFindVersionModel.getVersion();
        mUpdateVersionUIModel.needUpdate = mFindVersionModel.getNeedUpdate();
        mUpdateVersionUIModel.appUrl = mFindVersionModel.getAppUrl();

        return mUpdateVersionUIModel;
    }
}
