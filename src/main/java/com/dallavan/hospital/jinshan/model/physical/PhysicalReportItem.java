package com.dallavan.hospital.jinshan.model.physical;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * All fields are Strings, so results and reference ranges stay text, e.g. a range such as
 * "3.5-5.5".
 */
public class PhysicalReportItem extends BaseVo {
    /**
     * 			检查项目	检查结果	参考范围 比较结果单位	比较结果英文标识
     */

    /**
     * 单位
     */
    public String ItemUnit;

    /**
     * 参考范围
     */
    public String ItemReference;

    /**
     * 检查结果
     */
    public String itemResult;
    /**
     * 检查项目
     */
    public String itemName;

    /**
     * 项目编号
     */
    public String itemNo;
}
