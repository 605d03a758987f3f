/*
 * Sends a user id, an access token and a refresh token, all fixed at construction, together with
 * the OPURL.APPKEY client id to apptokenQuery. The reply reaches the callback as an
 * UploadAppTokenUIModel under the caller's requestCode.
 */
package com.welmenix.finance.services;

import android.content.Context;

import com.welmenix.bocma.global.OPURL;
import com.welmenix.bocma.serviceinterface.op.business.financemanager.MAOPFinanceManagerInterface;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.uploadapptoken.MAOPUploadAppTokenParamsModel;
import com.welmenix.finance.models.login.UploadAppTokenUIModel;

public class UploadAppTokenService {
    private final OnTaskCallback callback;
    
    MAOPFinanceManagerInterface mInterface;
    
    /**
     * Kept for the object's lifetime and sent unchanged on every getSession call; sending other
     * tokens needs a new instance.
     */
    private String userid;
    
    private String accesstoken;
    
    private String refreshtoken;
    
    public UploadAppTokenService(Context context, OnTaskCallback callback,String userid,String accesstoken,String refreshtoken) {
        this.callback = callback;
        mInterface = new MAOPFinanceManagerInterface(context);
        this.userid = userid;
        this.accesstoken = accesstoken;
        this.refreshtoken = refreshtoken;
    }
    
    /**
     * 获取accessToken
     */
    @SuppressWarnings("unchecked")
    public void getSession(int requestCode) {
        SimpleOnOPResultCallback myCallback = new SimpleOnOPResultCallback(requestCode, UploadAppTokenUIModel.class, callback);
        MAOPUploadAppTokenParamsModel params = new MAOPUploadAppTokenParamsModel();
        params.setUser_id(userid) ;
        // The client id is the OPURL.APPKEY constant, not a constructor argument.
        params.setClient_id(OPURL.APPKEY) ;
        params.setAccess_token(accesstoken) ;
        params.setRefresh_token(refreshtoken) ;
        mInterface.apptokenQuery(params, myCallback);
    }
    
    
}
