/*
 * One inpatient stay within an InHospitalRecordVo year group, with its serial number, discharge
 * department, dates and diagnosis, all kept as strings.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class InHospitalChildVo extends BaseVo {

    public String zylsh; //住院流水号
    public String jgksmc; //出院科室名称
    public String ryrq; //入院日期
    public String cyrq; //出院日期
    public String zdms; //诊断描述

}
