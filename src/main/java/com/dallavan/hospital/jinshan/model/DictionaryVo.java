/*
 * Bare record of nine public int and String fields with no JSON logic: buideJson ignores its
 * argument and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DictionaryVo extends AbsBaseVoSerializ {
	public int iid;
	public String cid;
	public String memo;
	public int pid;
	public String idx;
	public int flag;
	public int sort;
	public String gbcode;
	public String title;

	@Override
	public void buideJson(JSONObject json) throws JSONException {

	}

	@Override
	public JSONObject toJson() {
		return null;
	}
}
