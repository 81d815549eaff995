/*
 * Holds one schedule row (date, duty, pay, week) and its list of CommonNumVo entries. Equality and
 * hashing use only pay, duty and week, so in a HashSet two rows for different Mondays with the
 * same duty and pay count as one. The JSON hooks assign nothing, and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import android.text.TextUtils;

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
     * Equality uses only pay, duty and week, and ignores date and list. A null field matches only
     * a null field.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance compare equal to this type.
        if (!(o instanceof AppointNumList)) return false;
        AppointNumList mAppointNumList = (AppointNumList) o;
        return TextUtils.equals(pay, mAppointNumList.pay) && TextUtils.equals(duty, mAppointNumList.duty) && TextUtils.equals(week, mAppointNumList.week);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal rows hash alike; with all
        // three null the result is 0, and a lone pay of "" also gives 0.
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
