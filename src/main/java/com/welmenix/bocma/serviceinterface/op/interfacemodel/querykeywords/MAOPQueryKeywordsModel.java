/*
 * Turns a keyword query response into a list of entries, each pairing a keyword string with an
 * integer type id, in response order.
 */
package com.welmenix.bocma.serviceinterface.op.interfacemodel.querykeywords;

import com.welmenix.bocma.serviceinterface.op.interfacemodel.MAOPBaseResponseModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Response of keywordQuery: at most 500 keywords from the asked id on.
 */
public class MAOPQueryKeywordsModel extends MAOPBaseResponseModel {

    /**
     * A merchant keyword and the consumption type it maps to.
     */
    public static class KeywordEntity {
        /**
         * Public fields with no getters; fromJSON writes them directly and callers read them the
         * same way.
         */
        public String keyword;
        public int typeId;
    }

    /**
     * The class sets no size limit; the list holds whatever one response sends, and it is empty
     * when keywordList is absent.
     */
    private List<KeywordEntity> keywordList = new ArrayList<KeywordEntity>();

    @Override
    public void fromJSON(JSONObject json) throws JSONException {
        JSONArray array = json.optJSONArray("keywordList");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            KeywordEntity entity = new KeywordEntity();
            entity.keyword = item.optString("keyword");
            // A missing or non-numeric typeId becomes 0, so it cannot be told apart from a real 0.
            entity.typeId = item.optInt("typeId");
            keywordList.add(entity);
        }
    }

    public List<KeywordEntity> getKeywordList() {
        return keywordList;
    }
}
