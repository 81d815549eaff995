/*
 * Maps one hospital entry between JSON and six string fields, using the same key names in both
 * directions. buideJson copies a key only when it is present and not null, so absent keys keep the
 * field's previous value. toJson writes all six fields back.
 */
package com.dallavan.hospital.jinshan.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class HosVo extends AbsBaseVoSerializ
{
    public String id;
    public String moudlecode;
    public String mid;
    public String orgid;
    public String orgname;
    public String url;

    @Override
    public void buideJson(JSONObject jsonobject)
            throws JSONException
    {
        // A JSONException thrown by getString is only printed, and it ends parsing early. Fields
        // after the failing key keep their earlier values.
        try
        {
            if(!jsonobject.isNull("id"))
                id = jsonobject.getString("id");
            if(!jsonobject.isNull("moudlecode"))
                moudlecode = jsonobject.getString("moudlecode");
            if(!jsonobject.isNull("mid"))
                mid = jsonobject.getString("mid");
            if(!jsonobject.isNull("orgid"))
                orgid = jsonobject.getString("orgid");
            if(!jsonobject.isNull("orgname"))
                orgname = jsonobject.getString("orgname");
            if(!jsonobject.isNull("url"))
                url = jsonobject.getString("url");
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson()
    {
        // In org.json, putting a null value removes the key, so null fields are left out of the
        // output.
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("id", id);
            jsonObject.put("moudlecode", moudlecode);
            jsonObject.put("mid", mid);
            jsonObject.put("orgid", orgid);
            jsonObject.put("orgname", orgname);
            jsonObject.put("url", url);
        }
        catch(JSONException e)
        {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
