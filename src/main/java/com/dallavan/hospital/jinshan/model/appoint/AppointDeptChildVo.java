/*
 * Holds one department's code, name, summary, address and isLeaf flag; AppointDeptVo lists these
 * as children. The JSON hooks assign nothing and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointDeptChildVo extends AbsBaseVoSerializ {

    public String departmentCode;
    public String departmentName;
    public String departmentSummary;
    public String deptAddress;
    public int isLeaf;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
