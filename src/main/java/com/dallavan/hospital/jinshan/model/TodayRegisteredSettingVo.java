/*
 * Carries the same-day registration switch and its message. forbidden is a String, so "0" and "1"
 * are compared as text. Neither JSON method does anything.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当日挂号设置
 */
public class TodayRegisteredSettingVo extends AbsBaseVoSerializ {
    /**
     * 是否禁止当日挂号
     */
    public String forbidden;    //0：允许当日挂号     1：禁止当日挂号
    /**
     * 提示消息
     */
    public String msg;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
