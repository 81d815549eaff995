/*
 * Holds growth guidance text and development values for BMI, height and weight, all as strings;
 * the development samples are decimal numbers stored as text, so callers parse them before any
 * arithmetic.
 */
package com.dallavan.hospital.jinshan.model.my;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class GrowGuideModel extends AbsBaseVoSerializ {
    public  String bmiGuide ;

    public  String bmiDevelopment ;//"20.4"
    public  String heightGuide ;//"?"
    public  String heightDevelopment ;//"110.6"
    public  String weightGuide ;//"?"
    public  String weightDevelopment ;//"19.8"

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
