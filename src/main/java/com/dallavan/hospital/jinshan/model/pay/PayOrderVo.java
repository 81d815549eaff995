/*
 * Wraps one order string, orderStr, which callers set directly; buideJson leaves it untouched.
 */
package com.dallavan.hospital.jinshan.model.pay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class PayOrderVo extends AbsBaseVoSerializ {
    public String orderStr;

    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
