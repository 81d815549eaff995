/*
 * Groups an iscompleted string with a family list of MyFamilyVo and a doctors list of DoctorVo;
 * the lists start null. The JSON hooks assign nothing, and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.jinshan.model.DoctorVo;
import com.dallavan.hospital.jinshan.model.my.MyFamilyVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointIndexVo extends AbsBaseVoSerializ {

    public String iscompleted;
    public ArrayList<MyFamilyVo> family;
    public ArrayList<DoctorVo> doctors;


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
