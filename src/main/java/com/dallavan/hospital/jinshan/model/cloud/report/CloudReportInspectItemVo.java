/*
 * One lab test result with its unit, reference range and abnormal flag.
 */
package com.dallavan.hospital.jinshan.model.cloud.report;

/**
 * 检查报告item
 */
public class CloudReportInspectItemVo {
	public String itemName;
	public int abnormal; // 0是正常值 other异常，
	public String itemResult;
	public String unit;
	public String refrange; // 参考值范围
}
