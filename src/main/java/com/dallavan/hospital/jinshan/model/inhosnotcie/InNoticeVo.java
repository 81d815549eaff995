package com.dallavan.hospital.jinshan.model.inhosnotcie;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * Admission and discharge dates are kept as strings, not numeric timestamps.
 */
public class InNoticeVo extends BaseVo
{
    public String grbm;//个人编码
    public String patientName;//患者姓名
    public int age;//年龄
    public String sexs;//性别码
    public String zyhm;//住院号码
    public String ryksdm;//入院科室代码
    public String ryksmc;//入院科室名称
    public String ryrq;//入院日期
    public String cyrq;//出院日期
    public String bqbm;//病区编码
}
