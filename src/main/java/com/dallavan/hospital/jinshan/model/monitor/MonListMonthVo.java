/*
 * Holds one month entry in a monitoring list. It keeps the month number, a total count and a
 * monthday string, and formats the month and year part as text.
 */
package com.dallavan.hospital.jinshan.model.monitor;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.app.tanklib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonListMonthVo extends AbsBaseVoSerializ {

    public String monthday;
    public int month;
    public int total;

    /**
     * 月份数，小于10前面加0
     *
     * @return
     */
    public String monthStr() {
        // Pads single digits to two characters: 3 gives "03" and 12 gives "12". 0 gives "00".
        if (month <= 9) {
            return "0" + month;
        } else {
            return month + "";
        }
    }

    /**
     * 年份
     *
     * @return
     */
    public String yearStr() {
        // Returns the text before the first "-", so "X-Y" gives "X". Empty input, input with no
        // dash, or input that starts with a dash all give "".
        if (StringUtil.isEmpty(monthday)) {
            return "";
        }
        if (monthday.indexOf("-") >= 0) {
            return monthday.substring(0, monthday.indexOf("-"));
        } else {
            return "";
        }
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
