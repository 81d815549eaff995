/*
 * Holds one itemised cost line inside a ListMainCostVo: name, unit, price, quantity and amount.
 */
package com.dallavan.hospital.jinshan.model.list;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ListCostVo extends AbsBaseVoSerializ {

    public String costName;//费用名称
    public String costUnit;//单位
    public double costUnitPrice;//单价
    public double costQuantity;//数量
    /**
     * The amount is stored on its own and is not derived from costUnitPrice times costQuantity, so
     * nothing here keeps the two consistent.
     */
    public double costSubtotal;//金额

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
