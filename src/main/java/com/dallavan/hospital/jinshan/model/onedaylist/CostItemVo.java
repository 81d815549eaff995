/*
 * Holds one billed line of a cost category: name, unit price, quantity and total. Its helpers
 * format the money values with two decimals for display.
 */
package com.dallavan.hospital.jinshan.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class CostItemVo extends AbsBaseVoSerializ
{
    public String name;
    public BigDecimal price;
    public int number;
    public BigDecimal totalCost;

    @Override
    public void buideJson(JSONObject jsonobject)
            throws JSONException
    {
    }

    public String info()
    {
        DecimalFormat fnum = new DecimalFormat("0.00");
        // The output starts with the fullwidth yuan sign. A null price leaves only the sign and
        // the count, e.g. "￥  x3".
        StringBuilder s=new StringBuilder("\uffe5");
        if(price!=null)
            s.append(fnum.format(price.doubleValue()));
        s.append("  x").append(number);
        return s.toString();
    }


    public String totalCostF()
    {
        DecimalFormat fnum = new DecimalFormat("0.00");
        // A missing total gives an empty string instead of "0.00".
        if(null==totalCost)
            return "";
        return fnum.format(totalCost.doubleValue());
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
