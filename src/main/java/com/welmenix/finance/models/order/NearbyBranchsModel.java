/*
 * Turns a nearby-branches service response into a list of BankBranchInfoModel for the UI. A caller
 * makes an instance with the public constructor, whose branchList stays null, then calls
 * createFromOPBaseModel on it. That call returns a new instance built by the private constructor
 * and leaves the receiving one unchanged. The private constructor copies each branch entry field
 * by field into a fresh BankBranchInfoModel.
 */
package com.welmenix.finance.models.order;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPBranchGEOInfo;
import com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches.MAOPQueryNearbyBranchesModel;
import com.welmenix.finance.models.BaseUIModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近网点Model
 */
public class NearbyBranchsModel extends BaseUIModel<NearbyBranchsModel> {
    private List<BankBranchInfoModel> branchList;

    public NearbyBranchsModel() {
    }

    /**
     * The cast fails with ClassCastException for any response that is not a
     * MAOPQueryNearbyBranchesModel.
     */
    private NearbyBranchsModel(MAOPBaseResponseModel model) {

        MAOPQueryNearbyBranchesModel mNearbyBranchesModel = (MAOPQueryNearbyBranchesModel) model;

        // A fresh list is built each time, so a count of zero yields an empty list rather than
        // null.
        this.branchList = new ArrayList<BankBranchInfoModel>();
        // The loop trusts getCount() rather than the size of the GEO list: a count larger than the
        // list makes get(i) throw IndexOutOfBoundsException, and a smaller one leaves the extra
        // entries out.
        for (int i = 0; i < mNearbyBranchesModel.getCount(); i++) {

            MAOPBranchGEOInfo mBranchGEOInfo = mNearbyBranchesModel.getGEOInfo().get(i);
            BankBranchInfoModel mBankBranchInfoModel = new BankBranchInfoModel();
            mBankBranchInfoModel.setLat(mBranchGEOInfo.getLatitude());
            mBankBranchInfoModel.setLon(mBranchGEOInfo.getLongitude());
            mBankBranchInfoModel.setBranchName(mBranchGEOInfo.getBranchName());
            mBankBranchInfoModel.setBranchNo(mBranchGEOInfo.getBranchNo());
            mBankBranchInfoModel.setAddress(mBranchGEOInfo.getAddress());
            mBankBranchInfoModel.setDistance(mBranchGEOInfo.getDistance());
            mBankBranchInfoModel.setCardServiceOrderAcceptable(mBranchGEOInfo.isCardServiceOrderAcceptable());
            mBankBranchInfoModel.setForeignCurrencyWithdrawOrderAcceptable(
                    mBranchGEOInfo.isForeignCurrencyWithdrawOrderAcceptable());
            mBankBranchInfoModel.setReminbiWithdrawOrderAcceptable(mBranchGEOInfo.isReminbiWithdrawOrderAcceptable());
            mBankBranchInfoModel.setAcceptableOrderTime(mBranchGEOInfo.getAcceptableOrderTime());
            mBankBranchInfoModel.setAcceptableCurrencyList(mBranchGEOInfo.getAcceptableCurrencyList());

            branchList.add(mBankBranchInfoModel);
        }

    }

    @Override
    public NearbyBranchsModel createFromOPBaseModel(MAOPBaseResponseModel opResponseModel) {

        return new NearbyBranchsModel(opResponseModel);
    }

    public List<BankBranchInfoModel> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<BankBranchInfoModel> branchList) {
        this.branchList = branchList;
    }

}
