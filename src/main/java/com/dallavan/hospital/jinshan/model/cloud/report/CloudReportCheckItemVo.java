/*
 * One name and content pair from a check report.
 */
package com.dallavan.hospital.jinshan.model.cloud.report;

/**
 * 检查报告项单值
 */
public class CloudReportCheckItemVo {
    public String itemName;
    public String itemContent;
}
