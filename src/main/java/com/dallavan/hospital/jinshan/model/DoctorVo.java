/*
 * Holds one doctor's profile and fills it from a JSON object through buideJson, which copies each
 * listed key that is present and non-null. toJson returns null, so this class only reads JSON and
 * does not write it. Fields whose key is absent keep their previous value, so one instance can be
 * filled in several passes.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息
 */
public class DoctorVo extends AbsBaseVoSerializ {
	private static final long serialVersionUID = 1L;

	/**
	 * 医生id
	 */
	public String id;
	
	/**
	 * 用户id
	 */
	public String uid;

	/**
	 * 所属科室
	 */
	public String deptname;

	/**
	 * 科室id
	 */
	public String deptid;

	/**
	 * 科室编码
	 */
	public String deptcode;

	/**
	 * 所在院区名字
	 */
	public String orgname;

	/**
	 * 所在院区id
	 */
	public String orgid;

	/**
	 * 医生名字
	 */
	public String name;

	/**
	 * 可以挂号的号源数量
	 */
	public int availablecount;

	/**
	 * 医生职称（如是否专家）
	 */
	public String professionaltitle;

	/**
	 * 擅长
	 */
	public String expert;

	/**
	 * 医生简介
	 */
	public String introduce;

	/**
	 * 头像
	 */
	public String header;

	/**
	 * 拼音
	 */
	public String spell;

	/**
	 * 编码
	 */
	public String code;

	/**
	 * 性别标识
	 */
	public int sexcode;  // 0:男；1：女；2：不详；

	@Override
	public void buideJson(JSONObject json) throws JSONException {
		// A value of the wrong type, such as a non-numeric availablecount, throws inside the try.
		// The exception is printed and swallowed, so keys checked before it stay set and later
		// ones are skipped.
		try {

                
			// isNull is true both for a missing key and for an explicit JSON null, so {"id":null}
			// leaves id unchanged.
			if (!json.isNull("id")) {
				this.id = json.getString("id");
			}

			if (!json.isNull("uid")) {
				this.uid = json.getString("uid");
			}
			if (!json.isNull("deptname")) {
				this.deptname = json.getString("deptname");
			}
			if (!json.isNull("deptid")) {
				this.deptid = json.getString("deptid");
			}
			if (!json.isNull("deptcode")) {
				this.deptcode = json.getString("deptcode");
			}
			if (!json.isNull("name")) {
				this.name = json.getString("name");
			}
			
			
			if (!json.isNull("professionaltitle")) {
				this.professionaltitle = json.getString("professionaltitle");
			}
			if (!json.isNull("expert")) {
				this.expert = json.getString("expert");
			}
			if (!json.isNull("introduce")) {
				this.introduce = json.getString("introduce");
			}

			if (!json.isNull("header")) {
				this.header = json.getString("header");
			}
			if (!json.isNull("spell")) {
				this.spell = json.getString("spell");
			}

			if (!json.isNull("orgid")) {
				this.orgid = json.getString("orgid");
			}
			if (!json.isNull("orgname")) {
				this.orgname = json.getString("orgname");
			}

			// This is the only int field read here. code and sexcode are not looked up in this
			// method, so parsing leaves them untouched.
			if (!json.isNull("availablecount")) {
				this.availablecount = json.getInt("availablecount");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public JSONObject toJson() {
		return null;
	}

}
