/*
 * Holds one child follow-up entry as three strings: date, stage and explanation.
 */
package com.dallavan.hospital.jinshan.model.healthmeasure;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
* 儿童体征
*/
public class ChildBodyVo extends BaseVo {
    public String date;//随访日期
    public String stage;
    public String explain;//随访的相关说明
}
