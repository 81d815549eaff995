/*
 * Holds one card's id, number, type, owner and display titles; both JSON hooks are empty, so
 * serialization yields null and parsing sets no field.
 */
package com.dallavan.hospital.jinshan.model.card;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class CardVo extends AbsBaseVoSerializ
{

	public int id;
	public String cardnum;
	/**
	 * 就诊卡类型
	 * 1 社会保障卡（原IC卡）
	 * 2 就诊卡
	 */
	public String cardtype;
	public String belong;
	public String cardtypetitle;
	public String belongname;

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
