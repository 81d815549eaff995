/*
 * Holds a monitoring list: the MonTarget thresholds, a list of year numbers and the MonListMonthVo
 * entries.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MonListVo extends AbsBaseVoSerializ {
    public MonTarget target;
    public List<Integer> year;
    public List<MonListMonthVo> yearlist;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
