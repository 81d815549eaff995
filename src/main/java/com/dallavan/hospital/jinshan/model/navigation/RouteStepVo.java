/*
 * Holds one route's step texts together with its time, distance and end text. The constructor
 * creates an empty steps list, so callers can append steps without a null check.
 */
package com.dallavan.hospital.jinshan.model.navigation;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * vo for route step
 */
public class RouteStepVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public ArrayList<String> steps;
    public String time;
    public String distance;
    public String endtext;

    public RouteStepVo() {
        steps = new ArrayList<>();
    }

    @Override
    public void buideJson(JSONObject jsonObject) {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
