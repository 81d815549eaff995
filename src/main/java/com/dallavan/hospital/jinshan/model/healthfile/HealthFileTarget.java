/*
 * Holds one indicator reading as a date string and a value string. HealthFileIndex keeps one list
 * of these for each measure. Both JSON overrides are empty.
 */
package com.dallavan.hospital.jinshan.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 评估指标项实体
*/
public class HealthFileTarget extends AbsBaseVoSerializ {
    public String date;
    public String value;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
