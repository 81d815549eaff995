/*
 * Groups a fee category's name and total cost, both strings, with its list of
 * FeeRecordDetailItemVo lines. It does no JSON work itself: buideJson is empty and toJson returns
 * null.
 */
package com.dallavan.hospital.jinshan.model.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 费用详情列表
*/
public class FeeRecordDetailVo extends AbsBaseVoSerializ {

    /**
     * 名称
     */
    public String name;
    /**
     * 总费用
     */
    public String cost;

    public List<FeeRecordDetailItemVo> itemlist;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
