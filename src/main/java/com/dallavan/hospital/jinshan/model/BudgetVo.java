/*
 * Holds a settlement estimate: receipt number, amount, explanatory text, and insurance type as a
 * code, a description and a parameters string. Both JSON hooks are empty.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算预估
 */
public class BudgetVo extends AbsBaseVoSerializ {
    /**
     * 收据及发票号
     */
    public String invoiceNumber;
    /**
     * 结算金额
     */
    public double amount;
    /**
     * 结算说明
     */
    public String settlementInstructions;
    /**
     * 险种类型
     */
    public int insuranceType;
    /**
     * 险种类型描述
     */
    public String insuranceTypeDes;
    /**
     * 险种代码
     */
    public String insuranceParameters;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
        
    }

    /**
     * Always yields null, so serializing this object through this method gives no JSON.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
