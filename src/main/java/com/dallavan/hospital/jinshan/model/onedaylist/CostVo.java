/*
 * Holds one cost category with its total and its CostItemVo lines; costF renders the total for
 * display.
 */
package com.dallavan.hospital.jinshan.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CostVo extends AbsBaseVoSerializ
{

    public String name;
    public BigDecimal cost;
    public int type;
    public ArrayList<CostItemVo> itemList;

    public CostVo()
    {
    }

    @Override
    public void buideJson(JSONObject jsonobject)
            throws JSONException
    {
    }

    public String costF()
    {
        DecimalFormat fnum = new DecimalFormat("0.00");
        // A null cost gives an empty string. Otherwise the value goes through double and the 0.00
        // pattern, so 35.4 becomes "35.40".
        if(null==cost)
            return "";
        return fnum.format(cost.doubleValue());
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
