package com.dallavan.hospital.jinshan.model.monitor;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * Holds one medication record: the drug, dose, route and frequency for a patient, all as strings.
 */
public class DrugRecordVo extends BaseVo {
    public String datetime;
    public String idCard;
    public String patientName;
    public String drugName;
    public String happentime;
    public String drugDose;
    public String takeWay;
    public String frequency;
}
