package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.jinshan.model.CommonNumVo;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointNumList extends AbsBaseVoSerializ {

    public String date;// 日期
    public String duty;// 班别
    public String pay; // 费用
    public String week;// 星期
    public List<CommonNumVo> list;

    /**
     * Equality uses only pay, duty and week, and ignores date and list. The argument must be an
     * AppointNumList, and all three of these fields must be non-null on this object.
     */
    @Override
    public boolean equals(Object o) {
        AppointNumList mAppointNumList = (AppointNumList) o;
        return pay.equals(mAppointNumList.pay) && duty.equals(mAppointNumList.duty) && week.equals(mAppointNumList.week);
    }

    @Override
    public int hashCode() {
        int result = pay != null ? pay.hashCode() : 0;
        result = 31 * result + (duty != null ? duty.hashCode() : 0);
        result = 31 * result + (week != null ? week.hashCode() : 0);
        return result;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
