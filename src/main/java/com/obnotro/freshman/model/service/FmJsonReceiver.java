/*
 * Callback that receives a single parsed JSON object.
 */
package com.obnotro.freshman.model.service;

import org.json.JSONObject;

public interface FmJsonReceiver {
    void receiveJson(JSONObject jsonObject);
}
