package com.dallavan.hospital.jinshan.model.monitor;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * Holds one environment reading for a patient, with temperature and humidity as ints.
 */
public class EnvironmentRecordVo extends BaseVo{
    public String datetime;
    public String idCard;
    public String patientName;
    public String happentime;
    public int temperature;
    public int humidity;
}
