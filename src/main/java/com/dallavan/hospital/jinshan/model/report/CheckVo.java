/*
 * Carries the details of one check report: ordering and executing departments, doctor and auditor,
 * times kept as long values, the examined part, method, item content and advice. No method fills
 * or emits it, since buideJson does nothing and toJson returns null, so callers set the public
 * fields directly.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：检查详情
 */

public class CheckVo extends AbsBaseVoSerializ {
    public String hospitalName;
    public String departmentCode;
    public String departmentName;
    public String executeDepartmentCode;
    public String executeDepartmentName;
    public String checkId;
    public String checkName;
    public long checkTime;
    public long reportTime;
    public String reporter;
    public String doctorName;
    public String doctorCode;
    public String auditor;
    public long examTime;
    public String checkPart;
    public String checkMethod;
    public String itemName;
    public String itemContent;
    public String advice;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
