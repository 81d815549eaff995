/*
 * Groups OutPatientChildVo visits under one year string for a yearly listing.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class OutPatientGroupVo extends BaseVo {
    public String year; //日期
    public List<OutPatientChildVo> yearData; //日期内项目
}
