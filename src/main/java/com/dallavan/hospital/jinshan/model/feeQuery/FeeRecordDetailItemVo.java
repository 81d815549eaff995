/*
 * Holds one line of a fee detail: an item name, an int quantity, and price and total cost kept as
 * strings. Both JSON overrides are empty, so the class does no JSON conversion of its own.
 */
package com.dallavan.hospital.jinshan.model.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 费用记录项实体
*/
public class FeeRecordDetailItemVo extends AbsBaseVoSerializ {

    /* 名称*/
    public String name;
    /* 数量*/
    public int number;
    /* 金额*/
    public String price;
    /* 总费用*/
    public String totalcost;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
