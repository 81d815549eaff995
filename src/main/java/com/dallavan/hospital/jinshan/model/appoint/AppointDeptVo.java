/*
 * Holds a department's fields plus a child list of AppointDeptChildVo, giving a two-level tree.
 * The JSON hooks assign nothing, and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDeptVo extends AbsBaseVoSerializ {

    public String departmentCode;
    public String departmentName;
    public String departmentSummary;
    public String deptAddress;
    public int isLeaf;
    public List<AppointDeptChildVo> child;


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
