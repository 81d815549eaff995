/*
 * Doctor profile used in consultations: title, expertise, header, organization and sign count;
 * expert defaults to an empty string, and both JSON hooks are empty.
 */
package com.dallavan.hospital.jinshan.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医生信息
 */
public class DoctorVo extends AbsBaseVoSerializ {

	@SuppressWarnings("unused")
	public String				introduce;
	public long					rid;
	@SuppressWarnings("unused")
	public String				teamcode;
	public String				professionaltitle;
	public String				code;
	public int					signcount;
	public String				name;
	public String				expert				= "";
	public String				header;
	public String				orgcode;
	public String orgname;
	/**
	 * These three ids are boxed Longs declared together, so each starts null rather than 0.
	 */
	@SuppressWarnings("unused")
	public Long	doctorid, id, orgid;
	@SuppressWarnings("unused")
	public int sexcode;
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException {}
}
