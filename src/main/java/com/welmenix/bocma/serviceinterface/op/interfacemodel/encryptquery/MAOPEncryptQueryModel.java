package com.welmenix.bocma.serviceinterface.op.interfacemodel.encryptquery;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

/**
 * Response of encryptQuery; it has no payload.
 */
public class MAOPEncryptQueryModel extends MAOPBaseResponseModel {
}
