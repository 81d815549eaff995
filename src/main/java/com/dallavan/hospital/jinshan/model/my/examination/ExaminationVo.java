/*
 * Examination order: order number, time, package name and number, count, amounts and the itemized
 * setDetial list of ExaminationDetailVo entries.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class ExaminationVo extends BaseVo {
    /**
     * 给第三方支付所用的总金额
     */
    public String cash;
    /**
     * 备注
     */
    public String remarks;
    /**
     * 订单号
     */
    public String invoiceNo;
    /**
     * 体检时间
     */
    public String examintime;
    /**
     * 体检项目列表
     */
    public List<ExaminationDetailVo> setDetial;
    /**
     * 产品名称
     */
    public String setName;
    /**
     * 身份证号
     */
    public String identificationNumbers;
    /**
     * 数量
     */
    public String setNumber;
    /**
     * 总金额
     */
    public String totalAmount;
    /**
     * 套餐编号
     */
    public String setno;
}
