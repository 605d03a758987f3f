package com.welmenix.bocma.serviceinterface.op.interfacemodel.findversion;

/**
 * Request parameters; sent as a JSON object keyed by the bean property names.
 */
public class MAOPFindVersionParamsModel {
}
