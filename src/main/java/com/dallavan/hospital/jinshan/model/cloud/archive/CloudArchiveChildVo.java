/*
 * One visit record within a year's archive list, holding date, hospital, department, disease
 * summary, serial number and code.
 */
package com.dallavan.hospital.jinshan.model.cloud.archive;

public class CloudArchiveChildVo {
    /** 医院就诊档案 **/
    public String archiveDate;// 就诊日期
    public String hospitalName;// 医院名称
    public String visitDepartment;// 就诊科室
    public String diseaseName;// 疾病概要
    public String serialNumber;// 就诊序列号
    public String archiveCode;
}
