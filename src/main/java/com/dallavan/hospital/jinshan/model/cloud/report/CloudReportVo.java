package com.dallavan.hospital.jinshan.model.cloud.report;

/**
 * 检查报告
 */
public class CloudReportVo {
	/**
	 * Carries both check and inspection number and name fields in one type.
	 */
	public String checkNumber; // 检查编号
	public String checkName; // 检查项目名称
	public String inspectNumber; // 检验编号
	public String inspectName; // 检验项目名称
	public String createTime; // 报告时间
	public int identifying;
}
