/*
 * Summary of one examination package; every field, including prices, display order and count, is a
 * string, so sorting or summing requires parsing first.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class ExaminationPackageVo extends BaseVo {
    /**
     * 套餐编号
     */
    public String setNo;
    /**
     * 金额
     */
    public String setPrice;
    /**
     * 显示顺序
     */
    public String displayOrder;
    /**
     * 套餐名称
     */
    public String setName;
    /**
     * 套餐说明
     */
    public String SetIntroduction;
    /**
     * 套餐数量
     */
    public String setNumber;
    /**
     * 套餐原价
     */
    public String originalPrice;
}
