/*
 * Holds the description, location, order number and serial number returned for an appointment;
 * buideJson assigns nothing and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointConfirmVo extends AbsBaseVoSerializ {

    public String clinicDescription;//就诊描述
    public String clinicLocation;//就诊科室
    public String hisOrderNumber;
    public String serialNumber;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
