/*
 * Has no fields of its own; all it has comes from AbsBaseVoSerializ.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorInfo extends AbsBaseVoSerializ {
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
