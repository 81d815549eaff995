/*
 * One operation entry in InHospitalDetailVo: four string fields and no behaviour.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class OperationBean  extends BaseVo{
    public String jssj;
    public String kssj;
    public String ssmc;
    public String ssysxm;
}
