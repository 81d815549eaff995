/*
 * One cost line inside PayDetailVo.detailsItems. The quantity is the double itemNumber, the amount
 * is a separate double, and unit and specifications are free text.
 */
package com.dallavan.hospital.jinshan.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 缴费详情的子项费用分类
 */

public class PayDetailItemVo extends AbsBaseVoSerializ{
    /**
     * Name of this cost category, shown on the line.
     */
    public String costName;
    public int plasters;    //贴数
    public double price;    //单价
    public String unit;
    public String specifications;
    public double itemNumber;
    public double amount;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
