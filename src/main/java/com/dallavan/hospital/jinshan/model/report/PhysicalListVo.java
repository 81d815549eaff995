/*
 * One entry in a list of physical exams; every field, including sort and examinCost, is a string.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class PhysicalListVo extends BaseVo {
    public String examinNo;
    public String examinType;
    public String examinSex;
    public String examinDate;
    public String examinName;
    public String examinCost;
    public String sort;
}
