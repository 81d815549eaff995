package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one doctor's codes, name, job, level, resume, type and service ids, plus a registration
 * fee stored as a double. buideJson assigns nothing and toJson returns null.
 */
public class AppointDocVo extends AbsBaseVoSerializ {

    public String departmentCode;
    public String doctorCode;
    public String doctorJob;
    public String doctorLevel;
    public String doctorName;
    public String doctorResume;
    public int doctorType;
    public int idService;
    public double regFee;
    public int scheduleType;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
