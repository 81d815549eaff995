/*
 * A patient's archive header with visits grouped by year, plus helpers that format age and sex for
 * display, e.g. getAge(30) gives "30岁".
 */
package com.dallavan.hospital.jinshan.model.cloud.archive;

import java.util.List;

public class CloudArchiveVo {
	public String patientId;// 患者ID
	public String patientName;// 患者名称
	public int patientAge;// 患者年龄
	public int patientSex;// 患者性别
	public String hospitalCode;// 医院编码
	public List<CloudArchiveParentVo> visitYearList;// 就诊时间
	
	public String getAge(int vo){
		return vo+"岁";
	}
	
	public String getSex(int vo){
		// Only code 1 maps to male; any other value gives female.
		if (vo == 1) {
			return "男";
		} else {
			return "女";
		}
	}
}
