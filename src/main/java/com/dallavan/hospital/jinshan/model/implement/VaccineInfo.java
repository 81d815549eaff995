/*
 * Holds one vaccine entry in a plan. It keeps the same descriptive fields as ImplementPlan but
 * stores its id as a String and its flags as ints.
 */
package com.dallavan.hospital.jinshan.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineInfo extends AbsBaseVoSerializ{

    /**
     * Unlike ImplementPlan.planid, which is a long, this id is text.
     */
    public String id;               //方案id
    public String name;             //名称
    public String meno;             //备注
    public int count;               //总次数
    public int current;             //当前第几次
    public String times;            //第几次
    public String part;             //部位
    public String prophylactic;     //预防
    public String code;             //代码
    public String target;           //目的
    /**
     * must and free are primitive ints, so a missing value reads as 0 and cannot be told apart
     * from an explicit 0.
     */
    public int must;           //是否必做
    public int free;           //是否免费

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
