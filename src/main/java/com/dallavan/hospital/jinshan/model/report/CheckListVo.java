package com.dallavan.hospital.jinshan.model.report;

public class CheckListVo {

    public String checkNumber;//检查单号
    public String zyhm;//住院号码
    public String mzlsh;//门诊号码
    public String identifying;//手术流水号或门诊流水号
    public String deptName;//开单科室名称
    public long createTime;//消息下发时间
    /**
     * The codes arrive as strings, so compare them with equals rather than as numbers.
     */
    public String source;//消息来源，0院外报告，1 his检验，2 his检查
    public String checkName;
}
