/*
 * Holds the fields of a WeChat payment order: app and partner ids, prepay id, package value,
 * nonce, signature and timestamp. All are strings set directly by callers.
 */
package com.dallavan.hospital.jinshan.model.pay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vo for wechat order
 */
public class WechatOrderVo extends AbsBaseVoSerializ {
    public String appid;
    public String partnerid;
    public String packagevalue;
    public String noncestr;
    public String prepayid;
    public String sign;
    public String timestamp;

    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
