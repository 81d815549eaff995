/*
 * Bundles the lists that make up one inpatient stay's detail; caseOfill is a List<?>, so its
 * elements carry no type.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class InHospitalDetailVo extends BaseVo {

    public List<?> caseOfill; //病历首页
    public List<InspectVo> examin;//检查详情
    public List<String> fphm;
    public List<OperationBean> operation;
}
