/*
 * Holds the fields used to look up or list a patient's inpatient stay.
 */
package com.dallavan.hospital.jinshan.model.inhosnotcie;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class PatientFindInHos extends BaseVo {

    public String recordunid;
    /**
     * createtime is a long, while ksrq and jsrq are kept as strings.
     */
    public long createtime;
    public String zyhm;
    public String ryks;
    public String grbm;
    public String patientname;
    public String groupuuid;
    public String ksrq;
    public String jsrq;
    public String idcard;
    public String telephone;
    public String address;
}
