/*
 * Asks the server for version information through MAOPFinanceManagerInterface. The reply reaches
 * the callback as an UpdateVersionUIModel under the caller's requestCode.
 */
package com.welmenix.finance.services;

import android.content.Context;

import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion.MAOPFindVersionParamsModel;
import com.welmenix.finance.models.login.UpdateVersionUIModel;

public class CheckUpdateAppService {
    private final OnTaskCallback callback;

    MAOPFinanceManagerInterface mInterface;

    public CheckUpdateAppService(Context context, OnTaskCallback callback) {
        this.callback = callback;
        mInterface = new MAOPFinanceManagerInterface(context);

    }

    /**
     * 查找版本
     */
    @SuppressWarnings("unchecked")
    public void getFindVersion(int requestCode) {
        SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, UpdateVersionUIModel.class, callback);
        // The params model is sent with no fields set, so every call sends the same request.
        MAOPFindVersionParamsModel params = new MAOPFindVersionParamsModel();
        mInterface.findVersion(params, myCallback);
    }
}
