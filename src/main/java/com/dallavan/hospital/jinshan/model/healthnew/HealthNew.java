/*
 * Holds one news item: column code, crowd, description, image URL and title as strings, count and
 * id as ints, and createdon as a long. Its JSON overrides are empty and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 新闻资讯 HealthNew
*/
public class HealthNew extends AbsBaseVoSerializ {

    public String columncode;
    public String crowd;
    public String des;
    public String imgurl;
    public String title;
    public int count;
    public int id;
    public long createdon;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
