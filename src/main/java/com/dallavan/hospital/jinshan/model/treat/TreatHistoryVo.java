package com.dallavan.hospital.jinshan.model.treat;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 就诊历史（auth/vishistory/listVishistory）
 */
public class TreatHistoryVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String historyId;//就诊记录ID
    public String hospitalName;//医院
    public String departmentName;//科室
    public String diagnosisName;//诊断
    public String diagnosisNameDate;//诊断日期
}
