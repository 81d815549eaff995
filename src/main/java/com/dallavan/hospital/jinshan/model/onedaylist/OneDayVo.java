/*
 * Holds a whole one-day cost list: the OneDayBaseVo header and the CostVo categories under it.
 * Both stay null until a caller assigns them.
 */
package com.dallavan.hospital.jinshan.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayVo extends AbsBaseVoSerializ
{
    public OneDayBaseVo baseInfo;
    public ArrayList<CostVo> costList;

    public OneDayVo()
    {
    }

    @Override
    public void buideJson(JSONObject jsonobject)
            throws JSONException
    {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
