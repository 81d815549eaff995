/*
 * Holds one constitution test result, linked to its test by recordId, with a type name and the int
 * fields identifyResult and exchangeCore.
 */
package com.dallavan.hospital.jinshan.model.healthmeasure;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
* 体质测试结果实体类。
*/
public class BodyTestResultVo extends BaseVo {
    public String resultId;
    public String recordId;
    public String physiqueType; // 所属体质
    public int identifyResult;
    public int exchangeCore; // 变化核
}
