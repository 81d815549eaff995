/*
 * Summarises one fee record by id, visit date, department and name, all as public fields. Its JSON
 * hooks are empty, and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.feeQuery;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 费用记录实体
*/
public class FeeRecordVo extends AbsBaseVoSerializ {

    /**
     * Boxed Long, so the id stays null until assigned.
     */
    public Long id;
    /* 就诊日期*/
    public String clinicdate;
    /* 科室*/
    public String deptname;
    /* 姓名*/
    public String name;

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
