/*
 * Aggregates a health file: the person's basic info, the history details, and five lists of dated
 * HealthFileTarget readings for blood pressure, blood sugar and weight. The JSON overrides are
 * empty, so nothing here converts to or from JSON.
 */
package com.dallavan.hospital.jinshan.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 健康档案总的实体
*/
public class HealthFileIndex extends AbsBaseVoSerializ {

    public HealthFileUserInfo userInfo;
    public HealthFileInfo info;
    /**
     * Each list holds date and value string pairs. This class imposes no order or length on them,
     * and an unassigned list is null.
     */
    public List<HealthFileTarget> dpBloodPressures;
    public List<HealthFileTarget> fbsBloodSugars;
    public List<HealthFileTarget> pbsBloodSugars;
    public List<HealthFileTarget> spBloodPressures;
    public List<HealthFileTarget> weights;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
