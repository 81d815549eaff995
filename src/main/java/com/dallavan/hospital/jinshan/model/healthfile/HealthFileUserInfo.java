/*
 * Holds a person's basic profile: age and sex as ints; name, blood type, Rh type, nation and
 * profession as strings; and a nested HealthFileLifeStyle. The JSON overrides are empty, so toJson
 * returns null.
 */
package com.dallavan.hospital.jinshan.model.healthfile;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 个人基本信息
*/
public class HealthFileUserInfo extends AbsBaseVoSerializ {

    public int age;
    public String name;
    public String bloodType;
    public HealthFileLifeStyle lifeStyle;
    /* 民族*/
    public String nation;
    /* 职业*/
    public String profession;
    public int sex;
    /* Rh 血型*/
    public String rh;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
