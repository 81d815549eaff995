/*
 * Carries a single info string; buideJson reads nothing from its argument and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointCancelVo extends AbsBaseVoSerializ {

    public String info;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
