/*
 * Holds one department's physical exam result: the department name, a summary text and the list of
 * ReportInfoExt item rows under it.
 */
package com.dallavan.hospital.jinshan.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalInfo  extends AbsBaseVoSerializ {
    public String deptname;
    public String summary;
    public List<ReportInfoExt> projectList;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
