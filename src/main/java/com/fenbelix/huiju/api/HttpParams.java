/*
 * Collects request body fields as map entries beside a RequestHeader; toJson wraps them as a JSON
 * object with "head" and "body" keys, which HttpRequester posts.
 */
package com.fenbelix.huiju.api;

import com.alibaba.fastjson.JSONObject;
import com.fenbelix.huiju.bean.RequestHeader;

import java.util.HashMap;
import java.util.Set;

public class HttpParams extends HashMap<String, Object> {

    private RequestHeader mHeader = new RequestHeader();

    public RequestHeader getHeader() {
        return mHeader;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        JSONObject bodyJsonObject = new JSONObject();

        // The header goes through fastjson bean mapping, so its getters decide the keys under
        // head.
        JSONObject headJsonObject = (JSONObject) JSONObject.toJSON(mHeader);
        Set<String> keySet = this.keySet();
        for (String key : keySet) {
            bodyJsonObject.put(key, this.get(key));
        }
        obj.put("head", headJsonObject);
        obj.put("body", bodyJsonObject);
        
        return obj.toJSONString();
    }
}
