/*
 * Holds a person's history as five strings plus a list of family history entries. The buideJson
 * override is empty and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 病史情况
*/
public class HealthFileInfo extends AbsBaseVoSerializ {

    public String allergicHistory;
    public String diseaseHistory;
    public String heredityHistory;
    public String operationHistory;
    public String transfusionHistory;
    /**
     * Entries are plain strings, and the list is null unless it is assigned.
     */
    public List<String> familyHistorys;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
