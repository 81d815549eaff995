/*
 * Describes one visit in detail: patient, date, hospital, department and disease summary, plus
 * three lists for extra information, checks and tests, and medications.
 */
package com.dallavan.hospital.jinshan.model.cloud.archive;

import java.util.List;

/**
 * 就诊档案详情信息
 */
public class CloudArchiveDetailVo {
    public String patientName;        // 患者名称
    public String visitDate;          // 就诊日期 
    public String hospitalName;       // 医院名称
    public String visitDepartment;    // 诊断科室
    public String diseaseName;        // 疾病概要
    public List<CloudArchiveDetailOtherVo> otherInfo; // 基本信息
    public List<CloudArchiveDetailCheckVo> checkItem; // 检查检验 
    public List<CloudArchiveDetailDrugVo> drugItem; // 用药信息
}
