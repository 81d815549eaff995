/*
 * Holds one result row of an exam item: item name, result, reference range, unit and abnormal
 * mark. All are kept as plain strings, with no parsing or range checks.
 */
package com.dallavan.hospital.jinshan.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vo for report info ext
 */
public class ReportInfoExt extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String inspectionitem;
    public String result;
    public String referencerange;
    public String unit;
    public String abnormalmark;

    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
