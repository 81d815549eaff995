/*
 * Holds one cost category: a name, a total amount and the ListCostVo items under it.
 */
package com.dallavan.hospital.jinshan.model.list;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListMainCostVo extends AbsBaseVoSerializ {

    public String chargeName;//费用类名称
    public double amount;//金额
    /**
     * The list starts empty rather than null. The amount field is not summed from these items.
     */
    public List<ListCostVo> costList = new ArrayList<>();//费用细目

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
