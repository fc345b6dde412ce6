/*
 * Holds one notification message and converts it to and from a JSON string. parseJson reads a push
 * payload or a stored entry, and toJson writes back every field, including the defaults that
 * parseJson filled in. Because toJson writes read, internal_id and createTime, a message that is
 * stored and reloaded keeps its id and time instead of getting new ones.
 */
package com.obnotro.freshman.model.umeng;

import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class FmSystemMessage {


    /**
     * Type codes read from the JSON "type" key; only the two association types carry an
     * associationId.
     */
    public static final int Type_System = 0;
    public static final int Type_Association_Notification = 1;
    public static final int Type_Association_Joined = 2;

    String message;
    int type;
    int associationId;
    int id;
    /**
     * Boxed, and stays false when the JSON has no "read" key.
     */
    Boolean read = false;
    long createTime;

    /**
     * Returns null if the string is not a JSON object or lacks type, message or, for the
     * association types, associationId. The optional keys fall back to defaults.
     */
    public static FmSystemMessage parseJson(String systemMessageInJson) {
        final FmSystemMessage message;
        try {
            JSONObject jsonObj =  new JSONObject(systemMessageInJson);
            int type = jsonObj.getInt("type");

            message = new FmSystemMessage();
            message.setMessage(jsonObj.getString("message"));
            message.setType(type);

            if (type == FmSystemMessage.Type_Association_Joined || type == FmSystemMessage.Type_Association_Notification) {
                message.setAssociationId(jsonObj.getInt("associationId"));
            }

            if (jsonObj.has("read")) {
                message.setRead(jsonObj.getBoolean("read"));
            }

            if (jsonObj.has("internal_id")) {
                message.setId(jsonObj.getInt("internal_id"));
            } else {
                // Without internal_id the id is random, so parsing the same payload twice gives
                // two different ids and two distinct JSON strings when stored.
                message.setId(new Random().nextInt());
            }
            if (jsonObj.has("createTime")) {
                message.setCreateTime(jsonObj.getLong("createTime"));
            } else {
                // A missing createTime becomes the parse time, in epoch milliseconds.
                message.setCreateTime((new Date()).getTime());
            }
        } catch (JSONException jex) {
            return null;
        }

        return message;
    }


    /**
     * Writes the same keys that parseJson reads, so stored output can be parsed back. Returns null
     * if a put throws.
     */
    public String toJson()
    {
        String jsonStr = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("message", message);
            if (type == FmSystemMessage.Type_Association_Joined || type == FmSystemMessage.Type_Association_Notification) {
                jsonObject.put("associationId", associationId);
            }
            jsonObject.put("read", read);
            jsonObject.put("internal_id", id);
            jsonObject.put("createTime", createTime);
            jsonStr = jsonObject.toString();
        } catch (JSONException jex)
        {
        }
        return jsonStr;
    }



    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAssociationId() {
        return associationId;
    }

    public void setAssociationId(int associationId) {
        this.associationId = associationId;
    }

    public Boolean getRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
