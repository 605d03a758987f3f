package com.welmenix.bocma.serviceinterface.op.interfacemodel.keywordupload;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

/**
 * Response of keywordUpload; it has no payload.
 */
public class MAOPKeywordUploadModel extends MAOPBaseResponseModel {
}
