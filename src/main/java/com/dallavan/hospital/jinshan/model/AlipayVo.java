/*
 * Carries the fields of a payment result: hospital code, receipt number, business type, interface
 * and page identifiers, ID number and serial number. Neither JSON method here does any work.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付返回Vo
 */
public class AlipayVo extends AbsBaseVoSerializ {
    /**
     * 医院代码
     */
    public String hospitalCode;
    /**
     * 收据及发票号
     */
    public String invoiceNumber;
    /**
     * 业务类型
     */
    public int bustype;
    /**
     * 支付接口编号
     */
    public String fid;
    /**
     * 页面接口的唯一标识
     */
    public String uid;
    /**
     * 证件号码
     */
    public String identificationNumbers;
    /**
     * 流水号
     */
    public String hisOrderNumber;

    @Override
    public void buideJson(JSONObject json) throws JSONException {
        
    }

    /**
     * Callers get null here, not an empty JSONObject.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
