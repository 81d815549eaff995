/*
 * Groups VaccineInfo entries under a single target string.
 */
package com.dallavan.hospital.jinshan.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfoList extends AbsBaseVoSerializ {
    /**
     * The list is not initialised here, so it stays null until a caller assigns it.
     */
    public ArrayList<VaccineInfo> list;
    public String target;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
