package com.welmenix.bocma.serviceinterface.op;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

/**
 * OP结果回调接口
 *
 */
public interface OnOPResultCallback {

    /**
     * 成功
     * @param opBaseResponseModel 基本的响应model
     */
    void onSuccess(MAOPBaseResponseModel opBaseResponseModel);

    /**
     * 出错
     * @param opException 自定义的异常类
     */
    void onFault(MAOPException opException);
}
