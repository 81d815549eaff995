/*
 * Groups InspectVo reports under one year string for a yearly list.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class InspectGroupVo extends BaseVo {

    public String year; //日期
    public List<InspectVo> reports; //检查单列表
}
