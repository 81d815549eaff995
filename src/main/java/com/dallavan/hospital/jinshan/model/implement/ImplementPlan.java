/*
 * Holds one entry of an implementation plan as public fields, identified by planid and the
 * organization it belongs to. The dates are long values. The entry records which round this is,
 * both as the times string and as the current and count ints.
 */
package com.dallavan.hospital.jinshan.model.implement;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class ImplementPlan extends AbsBaseVoSerializ {

    public long planid;             //方案id
    public long orgid;              //机构id
    public String orgname;          //机构名称
    /**
     * free and must are boxed Byte, so either can be null when unset, unlike the int flags in
     * VaccineInfo, which default to 0.
     */
    public Byte free;               //是否允费或者其他
    public Byte must;               //是否必要
    public long yjrq;               //预计日期
    public long jzrq;
    public long yyrq;               //预约日期
    public String times;            //第几次
    public int count;               //总次数
    public int current;             //当前第几次
    public String part;             //部位
    public String prophylactic;     //预防
    public String code;             //代码
    public String target;           //目的
    public String name;             //名称
    public String meno;             //备注

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
