/*
 * A check report: the check, department, patient, submitting and reporting doctors with their
 * times, and its list of name-content items.
 */
package com.dallavan.hospital.jinshan.model.cloud.report;

import com.dallavan.hospital.jinshan.R;

import java.util.List;

/**
 * 检查报告单
 */
public class CloudReportCheckVo {
    public String checkName;
    public String departmentName;
    public String patientName;
    public int patientSex;
    public String reportTime;
    public String reporterDoctor; // 报告医生
    public String submitTime;
    public String submitDoctor; // 送检医生
    public List<CloudReportCheckItemVo> reportItems;// 检查报告单集合

    // 男性与女性的头像资源 id
    public int getSexPic(int vo) {
        // Sex code 1 picks the male icon; any other code picks the female one.
        return (vo == 1) ? R.drawable.ic_male : R.drawable.ic_female;
    }
}
