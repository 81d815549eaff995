package com.dallavan.hospital.jinshan.model.healthfile;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
* 门诊就诊预约实体类。
*/
public class OutPatientRecordVo extends BaseVo {
}
