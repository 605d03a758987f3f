/*
 * Defines the success and failure reports of a request, each carrying the caller's requestCode.
 */
package com.welmenix.finance.services;

import com.welmenix.bocma.exception.MAOPException;

public interface OnTaskCallback {
    /**
     * 成功执行
     */
    public void onTaskSuccess(int requestCode, Object responsemodel);

    /**
     * 发生错误
     */
    public void onTaskFail(int requestCode, MAOPException exception);
}
