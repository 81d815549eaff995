/*
 * A user's rating of a consultation, with content, creation time, quality, attitude and efficiency
 * ratings, and the username; both JSON hooks do nothing.
 */
package com.dallavan.hospital.jinshan.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评价
 */
public class EvaluateVo extends AbsBaseVoSerializ {

	/**
	 * The boxed ids start null, while the int ratings start at 0.
	 */
	@SuppressWarnings("unused")
	public Long					id, uid, aid;
	@SuppressWarnings("unused")
	public String				content;
	public long					createdate;
	public int					quality, attitude, efficiency;
	public String				username;

	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException {}

}
