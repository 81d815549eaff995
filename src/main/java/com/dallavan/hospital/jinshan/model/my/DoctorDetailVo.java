/*
 * Doctor detail response: a nested BasDoctorBean with the doctor's profile, plus satisfaction and
 * outpatient counts kept beside it.
 */
package com.dallavan.hospital.jinshan.model.my;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
 * 医生详情
 */
public class DoctorDetailVo extends BaseVo {

	public static class BasDoctorBean {
		public String code;// 100"
		public String name;
		public String deptcode;// 骨科
		public String deptname;// 骨科
		public String orgcode;// 20175
		public String orgname;// 金山
		public int sexcode;// 1"
		public String professionaltitle;// 普儿主任医师"
		public int uid;// 100003"
		public int deptid;// 1103000",
		public int id;// 1102100",
		public long birthdate;// "1371281192387"
		public int orgid;// 1102000"
		public String expert;// 普儿"
		public String introduce;// 略"
	}

	/**
	 * Stays null unless assigned, so readers must check it before using the profile fields.
	 */
	public BasDoctorBean basDoctor;
	public int satisfactions;// 98"
	public int outpatientNum;// 500"
}
