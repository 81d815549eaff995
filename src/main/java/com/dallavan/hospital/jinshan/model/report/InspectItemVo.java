/*
 * One result row inside an InspectVo; all five values, including the abnormal flag, are kept as
 * strings.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class InspectItemVo extends BaseVo {
    public String itemName; //项目名称
    public String result; //结果
    public String abnormal; //异常标志
    public String itemUnit; //单位
    public String refRange; //参考范围
}
