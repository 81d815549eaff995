/*
 * Bundles a hotline string, one HealthNew item and an ArrayList of MonBaseDataVo monitor entries
 * into one object. No JSON conversion happens here: buideJson is empty and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.healthnew;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.jinshan.model.monitor.MonBaseDataVo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 首页健康预警VO
*/
public class IndexHealthVo extends AbsBaseVoSerializ {


    public String hotline;
    public HealthNew news;
    public ArrayList<MonBaseDataVo> healthmonitor;


    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
