/*
 * Holds one named check item and its content text; its buideJson override reads nothing and toJson
 * returns null.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckItemVo extends AbsBaseVoSerializ {

    public String itemName;
    public String itemContent;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
