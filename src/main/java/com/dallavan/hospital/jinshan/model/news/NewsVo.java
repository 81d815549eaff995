/*
 * Groups a news page: a list of NewsColumnVo columns, a list of NewsItemVo entries and an ownersub
 * string. Both lists stay null until a caller assigns them.
 */
package com.dallavan.hospital.jinshan.model.news;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsVo extends AbsBaseVoSerializ {
    public String ownersub;
    public ArrayList<NewsColumnVo> columns;
    public ArrayList<NewsItemVo> news;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
