/*
 * Parses a nearby-branches response into a list of MAOPBranchGEOInfo in response order. It offers
 * both the list and its size.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.querynearbybranches;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of queryNearbyBranches.
 */
public class MAOPQueryNearbyBranchesModel extends MAOPBaseResponseModel {

    /**
     * Named after the JSON key GEOInfo. It starts empty, so a missing array gives a count of 0.
     */
    private List<MAOPBranchGEOInfo> GEOInfo = new ArrayList<MAOPBranchGEOInfo>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("GEOInfo");
        for (int i = 0; array != null && i < array.length(); i++) {
            // Each array element must be an object; getJSONObject throws JSONException otherwise.
            GEOInfo.add(MAOPBranchGEOInfo.fromJSON(array.getJSONObject(i)));
        }
    }

    /**
     * The number of branches, always the size of getGEOInfo().
     */
    public int getCount() {
        return GEOInfo.size();
    }

    public List<MAOPBranchGEOInfo> getGEOInfo() {
        return GEOInfo;
    }
}
