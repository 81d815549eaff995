/*
 * One outpatient visit listed under an OutPatientGroupVo year, holding diagnosis, department,
 * times and serial number as strings.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class OutPatientChildVo extends BaseVo {
    public String year; //日期
    public String zdms; //诊断名称
    public String jzksmc; //就诊科室名称
    public String jzkssj; //就诊开始时间
    public String jzjssj; //就诊结束时间
    public String jzlsh; //就诊流水号
}
