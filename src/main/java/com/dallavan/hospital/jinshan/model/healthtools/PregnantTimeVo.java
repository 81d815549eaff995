/*
 * Carries a pregnancy-week result as four strings named time, week, num and info, kept as text
 * rather than numbers. Both JSON overrides are empty.
 */
package com.dallavan.hospital.jinshan.model.healthtools;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 孕周计算
*/
public class PregnantTimeVo extends AbsBaseVoSerializ {

    public String time;
    public String week;
    public String num;
    public String info;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
