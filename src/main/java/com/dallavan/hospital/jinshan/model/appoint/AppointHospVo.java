/*
 * Holds a hospital's code and name as public strings; buideJson reads nothing and toJson returns
 * null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointHospVo extends AbsBaseVoSerializ {

    public String hospitalCode;
    public String hospitalName;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
