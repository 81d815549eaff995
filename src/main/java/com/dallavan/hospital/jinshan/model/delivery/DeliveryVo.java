/*
 * Delivery model that extends AbsBaseVoSerializ and implements its two JSON hooks, buideJson and
 * toJson, without declaring any fields.
 */
package com.dallavan.hospital.jinshan.model.delivery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryVo extends AbsBaseVoSerializ {

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
