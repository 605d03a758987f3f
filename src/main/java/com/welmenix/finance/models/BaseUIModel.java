/*
 * Base for UI models that each build an instance of their own type from an OP response.
 */
package com.welmenix.finance.models;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

/**
 * 本类的实体定义
 */
public abstract class BaseUIModel<T> {
	public final static String CREATOR_NAME = "CREATOR";

	//转换成当前类
	public abstract T createFromOPBaseModel (MAOPBaseResponseModel opBaseModel);
}
