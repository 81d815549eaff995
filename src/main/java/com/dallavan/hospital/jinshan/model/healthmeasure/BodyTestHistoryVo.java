/*
 * Describes a past constitution test by record id, date, leaning type and report title, and
 * formats the date for display.
 */
package com.dallavan.hospital.jinshan.model.healthmeasure;

import com.dallavan.hospital.jinshan.model.base.BaseVo;
import com.dallavan.hospital.jinshan.util.DateUtil;

/**
* 曾测试的体质报告。
*/
public class BodyTestHistoryVo extends BaseVo {
    public String recordId;
    public Long recordDate; // 测试日期
    public String subordinatePhysique; // 倾向体质
    public String title; // 测试结果报告标题

    // 测试日期
    public String getRecordDateStr() {
        // A null date yields an empty string without calling the formatter. Otherwise recordDate
        // goes to DateUtil with the yyyy-MM-dd pattern.
        if (recordDate == null)
            return "";
        return DateUtil.formatDateWithPattern("yyyy-MM-dd", recordDate);
    }
}
