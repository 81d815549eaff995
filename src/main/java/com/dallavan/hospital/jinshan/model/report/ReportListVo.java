/*
 * One result row within ReportDetailVo's listReportInfoExt: indicator, result, unit, reference
 * range and abnormal mark, all strings. buideJson reads nothing from its argument and toJson
 * returns null, so callers set the fields directly.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description:检验单列表中的子信息
 */
public class ReportListVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    public String inspectionitem; //【检验对象、指标】inspectionitem
    public String result; //【检验结果】result
    public String unit; //【检验单位】unit
    public String referencerange; //【检验参考范围】referencerange
    public String abnormalmark; //【异常符号】abnormalmark

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
