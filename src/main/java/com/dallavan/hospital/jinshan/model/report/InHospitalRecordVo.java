/*
 * Groups inpatient stays under one year string, with one InHospitalChildVo per stay.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class InHospitalRecordVo extends BaseVo {

    public String year; //年份
    public List<InHospitalChildVo> reports; //住院就诊记录子集
}
