/*
 * One examination item in an order: hospital item number, item name and its price kept as text.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class ExaminationDetailVo extends BaseVo {
    /**
     * 医院项目编号
     */
    public String itemNo;
    /**
     * 体检项目名称
     */
    public String itemName;
    /**
     * 金额
     */
    public String itemPrice;

}
