/*
 * Bundles monitoring data: the last reading, lists of MonBaseDataVo named for day spans of 1, 7,
 * 14, 30 and 365, and the MonTarget thresholds they can be checked against.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MonAllVo extends AbsBaseVoSerializ {
    public MonBaseDataVo last;
    /**
     * None of these lists is initialised, so each is null until assigned.
     */
    public ArrayList<MonBaseDataVo> day_1;
    public ArrayList<MonBaseDataVo> day_7;
    public ArrayList<MonBaseDataVo> day_14;
    public ArrayList<MonBaseDataVo> day_30;
    public ArrayList<MonBaseDataVo> day_365;

    public MonTarget mytarget;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
