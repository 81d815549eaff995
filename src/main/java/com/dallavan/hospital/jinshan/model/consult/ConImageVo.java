/*
 * One picture attached to a consultation message; fileurl starts as an empty string rather than
 * null, and both JSON hooks do nothing.
 */
package com.dallavan.hospital.jinshan.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片返回
 */
public class ConImageVo extends AbsBaseVoSerializ {
	public long					id;
	public int					type;
	public String				fileurl				= "";
	public String typeidentify;
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException {}

}
