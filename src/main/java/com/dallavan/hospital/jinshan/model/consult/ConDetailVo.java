/*
 * A consultation's full view: the doctor, the message list, a status and the user's evaluation;
 * both JSON hooks are empty, so toJson yields null.
 */
package com.dallavan.hospital.jinshan.model.consult;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConDetailVo extends AbsBaseVoSerializ {

	public DoctorVo				doctor;
	public List<ConDetaiListVo>	advisory;
	public int					status;
	public EvaluateVo			evaluate;
	@Override
	public JSONObject toJson() {
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException {}

}
