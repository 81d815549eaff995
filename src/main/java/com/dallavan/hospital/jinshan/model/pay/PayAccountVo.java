/*
 * Holds one organisation's payment account settings. Alipay partner, key and notify fields sit
 * beside WeChat partner, key, app id and notify fields.
 */
package com.dallavan.hospital.jinshan.model.pay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vo for account
 */
public class PayAccountVo extends AbsBaseVoSerializ {
    public int orgid;
    public String orgname;
    public String account;
    /**
     * paytype is kept as free text; nothing here checks it against which provider fields are
     * filled.
     */
    public String paytype;
    public String alipartner;
    public String alipublickey;
    public String aliprivatekey;
    public String alinotifyurl;
    public String wechatpartnerid;
    public String wechatkey;
    public String wechatappid;
    public String wechartnotifyurl;

    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
