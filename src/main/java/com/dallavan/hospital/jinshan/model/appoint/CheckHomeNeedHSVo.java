/*
 * Keeps two text fields behind getters and setters, unlike the public fields of its siblings.
 * Nothing here reads or writes JSON: buideJson assigns nothing and toJson returns null, so the
 * values arrive only through the setters.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckHomeNeedHSVo extends AbsBaseVoSerializ {

    private String wxts;
    private String yyghxxts;

    public String getWxts() {
        return wxts;
    }

    public String getYyghxxts() {
        return yyghxxts;
    }

    public void setWxts(String wxts) {
        this.wxts = wxts;
    }

    public void setYyghxxts(String yyghxxts) {
        this.yyghxxts = yyghxxts;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
