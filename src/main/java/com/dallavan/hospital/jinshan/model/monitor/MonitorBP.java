/*
 * Holds one blood pressure value as float sbp and dbp, with a unit string.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorBP extends AbsBaseVoSerializ {
    public float sbp;
    public float dbp;
    public String unit;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
