/*
 * Holds one family member's details as public fields on the AbsBaseVoSerializ base, and turns the
 * sex code into a boolean. Its buideJson override is empty and toJson returns null, so the class
 * neither reads nor writes JSON itself.
 */
package com.dallavan.hospital.jinshan.model.family;

import android.util.Log;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 家人
*/
public class FamilyVo extends AbsBaseVoSerializ {

    public String age;
    public long birthdate;
    public String cardtype;
    public String id;
    public String idcard;
    public String mobile;
    public String name;
    public String relation;
    public String relationtitle;
    public String sexcode;//1为男


    /**
     * Logs sexcode, then parses it as an integer. "1" gives true and "2" gives false. A
     * non-numeric code such as "M" makes Integer.parseInt throw NumberFormatException.
     */
    public boolean isMale() {
        Log.d("ttttt", sexcode);
        if (1 == Integer.parseInt(sexcode))
            return true;
        else
            return false;
    }

    @Override
    public void buideJson(JSONObject jsonObject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
