/*
 * Wraps one private text field with a getter and setter. buideJson assigns nothing and toJson
 * returns null, so the value comes in only through the setter.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckNeedHSVo extends AbsBaseVoSerializ {

    private String hcjcts;

    public String getHcjcts() {
        return hcjcts;
    }

    public void setHcjcts(String hcjcts) {
        this.hcjcts = hcjcts;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
