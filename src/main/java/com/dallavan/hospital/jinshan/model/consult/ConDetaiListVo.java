/*
 * One message in a consultation thread, with type, sender details, content, timestamp and attached
 * pictures; both JSON hooks are empty, so toJson yields null and buideJson sets nothing.
 */
package com.dallavan.hospital.jinshan.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话详情
 */
public class ConDetaiListVo extends AbsBaseVoSerializ {
	public long					id;
	public int					type;
	public String				orgcode;
	public String				doctorid;
	public String				advisoryname;
	public String				header;
	public String				content;
	public long					contentdate;
	public int					sexcode;
	public List<ConImageVo>		pictures;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException {}

}
