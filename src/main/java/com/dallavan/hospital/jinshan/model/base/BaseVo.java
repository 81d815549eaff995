/*
 * Gives value objects a default JSON bridge: string input is parsed into a JSONObject and handed
 * to the object overload, and toJsonString returns the text of toJson, or null.
 */
package com.dallavan.hospital.jinshan.model.base;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseVo extends AbsBaseVoSerializ
{
	private static final long serialVersionUID = 1L;

	@Override
	public void buideJson(JSONObject json) throws JSONException
	{
	}

	@Override
	public JSONObject toJson()
	{
		return null;
	}

	@Override
	public void buideJson(String str)
	{
		// Null input is ignored, and malformed JSON is printed and swallowed, so the fields stay
		// unchanged.
		if(str != null)
		{
			try
			{
				buideJson(new JSONObject(str));
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public String toJsonString()
	{
		JSONObject json = toJson();
		// The base toJson returns null, so a subclass that doesn't override it yields null here.
		if(json != null)
		{
			return json.toString();
		}
		return null;
	}
}
