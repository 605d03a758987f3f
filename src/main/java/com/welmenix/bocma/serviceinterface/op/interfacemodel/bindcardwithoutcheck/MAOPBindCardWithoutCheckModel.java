package com.welmenix.bocma.serviceinterface.op.interfacemodel.bindcardwithoutcheck;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

/**
 * Response of bindCardWithoutCheck; it has no payload.
 */
public class MAOPBindCardWithoutCheckModel extends MAOPBaseResponseModel {
}
