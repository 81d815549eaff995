/*
 * Top level of one physical exam report: dates, the auditing and summary doctors, summary,
 * suggestion, an examinReportPdf field and the PhysicalItemVo groups in details. It does no JSON
 * work itself, because buideJson is empty and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PhysicalVo extends AbsBaseVoSerializ {

    public String physicalDate;
    public String auditingDoctor;
    public String auditingDate;
    public String summary;
    public String summaryDoctor;
    public String suggestion;
    public int recordStatus;
    public String examinReportPdf;
    public List<PhysicalItemVo> details;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
