/*
 * Stand-in for the Umeng push message (com.umeng.message.entity.UMessage): only the "extra"
 * key/value map that the app reads.
 */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra = new HashMap<String, String>();

    /**
     * Takes the string values of the message's "extra" object, e.g. {"extra": {"data": "..."}}.
     */
    public UMessage(JSONObject json) throws JSONException {
        JSONObject extraJson = json.optJSONObject("extra");
        if (null != extraJson) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraJson.getString(key));
            }
        }
    }
}
