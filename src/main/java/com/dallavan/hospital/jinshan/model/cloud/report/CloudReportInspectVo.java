/*
 * A lab test report: the test, department, patient, submitting and reporting doctors with their
 * times, and its result items.
 */
package com.dallavan.hospital.jinshan.model.cloud.report;

import com.dallavan.hospital.jinshan.R;

import java.util.List;

/**
 * 检验专用
 */
public class CloudReportInspectVo {
	public String inspectName; // 检验项目名称
	public String departmentName; // 代码科室名称
	public String patientName;
	public int patientSex;
	public String reportTime;
	public String reporterDoctor; // 报告医生
	public String submitTime;
	public String submitDoctor;
	public List<CloudReportInspectItemVo> reportItems;

	// 男性与女性的头像资源 id
	public int getSexPic(int vo) {
		// Sex code 1 picks the male icon; any other code picks the female one.
		return (vo == 1) ? R.drawable.ic_male : R.drawable.ic_female;
	}
}
