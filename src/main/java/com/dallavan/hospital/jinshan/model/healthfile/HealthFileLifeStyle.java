/*
 * Records lifestyle habits as four int fields named drink, eatEhabit, smoke and train, nested
 * inside HealthFileUserInfo. Both JSON hooks do nothing.
 */
package com.dallavan.hospital.jinshan.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 生活方式
*/
public class HealthFileLifeStyle extends AbsBaseVoSerializ {

    public int drink;
    public int eatEhabit;
    public int smoke;
    public int train;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
