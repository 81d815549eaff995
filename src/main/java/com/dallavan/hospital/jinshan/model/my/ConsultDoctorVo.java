/*
 * Holds one doctor's name and numeric ID from a consultation record.
 */
package com.dallavan.hospital.jinshan.model.my;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * 会诊记录医生数据
 */
public class ConsultDoctorVo extends BaseVo {	
	public String doctorName;
	public int doctorId;
}
