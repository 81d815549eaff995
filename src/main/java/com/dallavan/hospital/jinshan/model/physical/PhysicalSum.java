/*
 * Holds a physical exam conclusion and its advice as two strings, sumup and advice, which callers
 * assign directly.
 */
package com.dallavan.hospital.jinshan.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalSum extends AbsBaseVoSerializ {
    public String sumup;
    public String advice;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
