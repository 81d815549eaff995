/*
 * A patient's ongoing visit: date, time flag and clinic time window, with per-visit queue details
 * held as CloudTreatWaitVo items.
 */
package com.dallavan.hospital.jinshan.model.cloud.treat;

import java.util.List;

/**
 * 就诊中
 */
public class CloudTreatVo {
    public String patientId; // 患者ID
    public String patientName; // 名称
    public String orderDate; // 就诊日期
    public int timeFlag;
    public String clinicTimeBegin;
    public String clinicTimeEnd;
    public List<CloudTreatWaitVo> waitVistDatil; // 就诊明细
}
