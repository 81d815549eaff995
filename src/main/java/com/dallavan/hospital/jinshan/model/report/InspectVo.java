/*
 * Describes one inspection report with its departments, doctor, auditor, status and times, all
 * times as strings, and the InspectItemVo rows holding its results.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class InspectVo extends BaseVo {
    public String inspectId;
    public String executeDepartmentCode;
    public String executeDepartmentName;
    public String hospitalName;
    public int inspectStatus;  // 中标之前报告为0,中标之后变为1
    public String inspectTime;
    public String inspectName;
    public String reporter;
    public String doctorName;
    public String auditor;
    public String reportTime;
    public String examTime;
    public String doctorCode;
    public String departmentCode;
    public String departmentName;
    /**
     * Has no initial value and stays null until set, unlike the lists in OutPatientDetailVo.
     */
    public List<InspectItemVo> inspectionItems;
}
