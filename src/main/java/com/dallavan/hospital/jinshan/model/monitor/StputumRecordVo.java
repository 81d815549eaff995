package com.dallavan.hospital.jinshan.model.monitor;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * Holds one record for a patient with text fields for condition, position, mode, time and
 * duration.
 */
public class StputumRecordVo extends BaseVo{
    public String datetime;
    public String idCard;
    public String patientName;
    public String skinCondition;
    public String happentime;
    public String position;
    public String excuteMode;
    public String duration;
}
