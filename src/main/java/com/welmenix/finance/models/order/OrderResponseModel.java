/*
 * Maps a cash-order service response to a UI model holding only its agreement number.
 * createFromOPBaseModel casts the response, so any other type throws ClassCastException, and
 * returns a fresh instance rather than filling the one it is called on.
 */
package com.welmenix.finance.models.order;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.cashorder.MAOPCashOrderModel;
import com.welmenix.finance.models.BaseUIModel;

/**
 * 预约下单
 */
public class OrderResponseModel extends BaseUIModel<OrderResponseModel> {
    private String agreenum; //协议编号

    public String getAgreenum() {
        return agreenum;
    }

    @Override
    public OrderResponseModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {

        MAOPCashOrderModel mCashOrderModel = (MAOPCashOrderModel) opResponseModel;

        OrderResponseModel mOrderResponseModel = new OrderResponseModel();
        mOrderResponseModel.agreenum = mCashOrderModel.getAgreeNumber();

        return mOrderResponseModel;
    }
}
