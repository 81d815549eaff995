package com.dallavan.hospital.jinshan.model.queue;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 排队叫号（auth/queues/listQueues）
 */
public class QueueVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String departmentName;//科室
    public String doctorName;//医生
    public String currentNumber;//当前叫号
    public String serialNumber;//我的号码（groupType为"1"时为最大号码）
    public String departmentLocation;//就诊地址
    public String groupType;
}
