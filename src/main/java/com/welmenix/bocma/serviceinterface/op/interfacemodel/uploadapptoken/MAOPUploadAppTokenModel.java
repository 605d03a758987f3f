package com.welmenix.bocma.serviceinterface.op.interfacemodel.uploadapptoken;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

/**
 * Response of apptokenQuery; it has no payload.
 */
public class MAOPUploadAppTokenModel extends MAOPBaseResponseModel {
}
