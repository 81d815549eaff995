/*
 * Holds one news column as a code and a title in public fields that callers fill directly;
 * buideJson leaves both untouched.
 */
package com.dallavan.hospital.jinshan.model.news;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsColumnVo  extends AbsBaseVoSerializ {
    public String gbcode;
    public String title;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
