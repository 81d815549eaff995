/*
 * Detail of one report: text fields for findings, times, diagnosis, opinion and remarks, plus the
 * ReportListVo result rows.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportDetailVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    public String seeimage;
    public String timecheck;
    public String timereport;
    public String diagnosis;
    public String orgreport;
    public String opinion;
    public String remark;
    /**
     * Declared as ArrayList, so only an ArrayList can be assigned; it stays null until set.
     */
    public ArrayList<ReportListVo> listReportInfoExt;


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }

}
