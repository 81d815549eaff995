package com.dallavan.hospital.jinshan.model.monitor;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * Holds one exercise record for a patient: a date, a project name and an int amount.
 */
public class SportRecordVo extends BaseVo{
    public String happenDate;
    public String idCard;
    public String patientName;
    public String exerciseProject;
    public int sportData;
}
