/*
 * One result line of a physical exam item group, with its result, unit, range, prompt and a string
 * record status; buideJson reads nothing and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalItemChildVo extends AbsBaseVoSerializ {

    public String itemName;
    public String result;
    public String unit;
    public String range;
    public String prompt;
    public String recordStatus;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
