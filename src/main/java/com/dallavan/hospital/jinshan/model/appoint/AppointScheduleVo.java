package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one schedule slot: service ids, a stop flag, fee, count, date and a time flag as bare
 * integers. buideJson assigns nothing and toJson returns null.
 */
public class AppointScheduleVo extends AbsBaseVoSerializ {

    public int idService;
    public int isStop;
    public double regFee;
    public int scheduleCount;
    public int serviceCode;
    public String scheduleDate;
    public int timeFlag;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
