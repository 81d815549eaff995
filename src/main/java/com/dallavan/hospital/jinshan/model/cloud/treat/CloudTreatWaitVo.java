package com.dallavan.hospital.jinshan.model.cloud.treat;

/**
 * 在诊详情
 */
public class CloudTreatWaitVo {
    /**
     * Both queue numbers are text, so compare them numerically only after parsing.
     */
    public String currentNumber; // 当前序号
    public String myNumber; // 挂号序号
    public String visitDoctor; // 就诊医生
    public String visitDepartment; // 就诊科室
    public String visitAdress; // 就诊地点
}
