/*
 * Holds an organization id and a hospital name; both JSON hooks are empty, so toJson yields null
 * and parsing fills nothing.
 */
package com.dallavan.hospital.jinshan.model.card;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class CardHospVo extends AbsBaseVoSerializ
{
	public int orgid;
	public String hospitalname;

	@Override
	public JSONObject toJson()
	{
		return null;
	}

	@Override
	public void buideJson(JSONObject json) throws JSONException
	{
	}

}
