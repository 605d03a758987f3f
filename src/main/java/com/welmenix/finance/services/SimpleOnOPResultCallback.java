/*
 * Adapts OnOPResultCallback to OnTaskCallback. On success it builds a new UI model of the given
 * class from the MAOP response, and on fault it passes the exception on, both tagged with the
 * stored requestCode.
 */
package com.welmenix.finance.services;

import com.welmenix.bocma.exception.MAOPException;
import com.welmenix.bocma.serviceinterface.op.OnOPResultCallback;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.finance.models.BaseUIModel;

public class SimpleOnOPResultCallback implements OnOPResultCallback {
    /**
     * 回调
     */
    private OnTaskCallback callback = null;

    private Class<? extends BaseUIModel<?>> targetModelClass;

    private int requestCode;

    /**
     * 
     * 构造UI层的Model的构建器。这里需要将返回的参数进行传唤
     * 
     * @param requestCode 任务ID
     * @param targetModelClass UI层的Model
     */
    public SimpleOnOPResultCallback(int requestCode,
            Class<? extends BaseUIModel<?>> targetModelClass, OnTaskCallback listener) {
        this.callback = listener;
        this.targetModelClass = targetModelClass;
        this.requestCode = requestCode;
    }

    /**
     * 当调用后返回值进行调用UI层的Model上
     */
    @Override
    public void onSuccess(MAOPBaseResponseModel result) {
        Object uiModel = null;
        // A null target class, or a class that fails to instantiate, still reports success, but
        // with a null model.
        if (targetModelClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor, and each reply gets a
                // new model object.
                BaseUIModel<?> model = targetModelClass.newInstance();
                uiModel = model.createFromOPBaseModel(result);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        callback.onTaskSuccess(requestCode, uiModel);
    }

    /**
     * 发生错误回调接口
     */
    @Override
    public void onFault(MAOPException e) {
        callback.onTaskFail(requestCode, e);
    }
}
