package com.dallavan.hospital.jinshan.model.medication;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * Every field, including price, quantity and subtotal, is a String, so any arithmetic needs
 * parsing first.
 */
public class MedicationChildVo extends BaseVo
{
    public String drugName;//药品名称
    public String specifications;//规格
    public String unit;//单位
    public String price;//单价
    public String quantity;//数量
    public String subtotal;//小计
    public String frequency;//频次
    public String dosage;//每次量
    public String dosageUnit;//单位
    public String useage;//用法
    public String days;//天数
    public String remark;//医嘱
    public String herbsRemark;//医嘱
    public String boilMethod;//特殊煎煮法
}
