package com.dallavan.hospital.jinshan.model.monitor;

import android.support.v4.util.ArrayMap;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MonDataVo extends AbsBaseVoSerializ {
    public int sbp = 0;
    public int dbp = 0;
    public int bpm = 0;

    public int step;
    public double weight;
    public double sugar;
    public int sugartype;// 0.凌晨 1.早餐前 2.早餐后 3.午餐前 4.午餐后 5.晚餐前 6.晚餐后 7.睡前


    /**
     * sugarMap keys 0 to 7 match the sugartype codes. sugarList holds the same labels by index.
     * sugarFilterList puts 全部 first, so its indexes are shifted by one: index 3 there is sugartype 2.
     */
    public static ArrayMap<Integer, String> sugarMap = new ArrayMap<>();

    public static ArrayList<String> sugarList = new ArrayList<>();
    public static ArrayList<String> sugarFilterList = new ArrayList<>();


    static {
        sugarList.add("凌晨");
        sugarList.add("早餐前");
        sugarList.add("早餐后");
        sugarList.add("午餐前");
        sugarList.add("午餐后");
        sugarList.add("晚餐前");
        sugarList.add("晚餐后");
        sugarList.add("睡前");

        sugarFilterList.add("全部");
        sugarFilterList.addAll(sugarList);

        sugarMap.put(0, "凌晨");
        sugarMap.put(1, "早餐前");
        sugarMap.put(2, "早餐后");
        sugarMap.put(3, "午餐前");
        sugarMap.put(4, "午餐后");
        sugarMap.put(5, "晚餐前");
        sugarMap.put(6, "晚餐后");
        sugarMap.put(7, "睡前");
    }


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
