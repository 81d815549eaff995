/*
 * Pairs a schedule list with a doctor list; nothing here links entries across the two lists. Both
 * start null, buideJson assigns nothing and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.jinshan.model.DoctorVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointNum extends AbsBaseVoSerializ {
    public ArrayList<AppointNumList> appointdata;//排班数据
    public ArrayList<DoctorVo> doctordata;//医生数据

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
