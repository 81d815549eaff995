/*
 * Holds one news entry: title, column code, address, crowd, image address, description, id and a
 * count, all in public fields that callers fill directly.
 */
package com.dallavan.hospital.jinshan.model.news;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsItemVo extends AbsBaseVoSerializ {
        public int count;
        public String title;
        public String columncode;
        public String address;
        public String crowd;
        public String imgurl;
        public int id;
        public String des;
        /**
         * createdon is stored as a long number, unlike the other descriptive fields, which are
         * text.
         */
        public long createdon;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
