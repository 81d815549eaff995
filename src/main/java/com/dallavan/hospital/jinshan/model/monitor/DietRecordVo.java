/*
 * Holds one diet record for a person identified by idCard, with every value kept as a string.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class DietRecordVo extends BaseVo {
    public String datetime;
    public String idCard;
    public String happentime;
    public String kinds;

    public String numbers;
}
