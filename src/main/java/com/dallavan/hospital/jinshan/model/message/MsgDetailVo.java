/*
 * Holds one message's detail. buideJson fills each field from a JSON object, reading only the keys
 * that are present and non-null.
 */
package com.dallavan.hospital.jinshan.model.message;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgDetailVo extends AbsBaseVoSerializ {
    public String content;//内容
    public int kinds;
    public long createdate;
    public int mrid;
    public int status;
    public int msgtype;
    public String uid;


    @Override
    public void buideJson(JSONObject json) {
        try {
            if(!json.isNull("content")) {
                content = json.getString("content");
            }

            if(!json.isNull("kinds")) {
                kinds = json.getInt("kinds");
            }

            if(!json.isNull("createdate")) {
                createdate = json.getLong("createdate");
            }

            if(!json.isNull("mrid")) {
                mrid = json.getInt("mrid");
            }

            if(!json.isNull("msgtype")) {
                msgtype = json.getInt("msgtype");
            }

            if(!json.isNull("status")) {
                status = json.getInt("status");
            }

            if(!json.isNull("uid")) {
                uid = json.getString("uid");
            }

        } catch (JSONException e) {
            // A value of the wrong type ends parsing at that key. For example, a non-numeric
            // msgtype leaves content through mrid already set, while status and uid stay as they
            // were.
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
