/*
 * Holds a signed-in user's profile and session token, and converts it to and from JSON. buideJson
 * fills fields from an already parsed object, buideLocalJson parses a string first, and toJson
 * writes the same twenty keys that both readers look for, so toJson().toString() can be read back
 * by buideLocalJson. Each reader skips keys that are missing or JSON null, which leaves that
 * field's current value in place. Each reader stops at the first JSONException and prints it.
 * getSex turns sexcode into a label, and isHosp always answers false.
 */
package com.dallavan.hospital.jinshan.model.account;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends AbsBaseVoSerializ {

    /**
     * cardtype	证件类型
     * ecardcode	就诊卡
     * idcard	身份证号
     * token	用户令牌
     * username	用户名
     * birthdate	出生日期，默认 -1
     * header	用户头像路径
     * mobile	联系电话
     * realname	姓名
     * sexcode	1-男 2-女
     */
    private static final long serialVersionUID = 1L;
    public String cardtype;
    public String ecardcode;
    public String idcard;
    public String token;
    public String username;
    /**
     * -1 stays in place until a reader finds a birthdate key, and toJson always writes it, so an
     * unset value comes back as -1 after a round trip.
     */
    public long birthdate = -1;
    /**
     * header and sn start as empty strings, so toJson always emits them; the other String fields
     * start null, and org.json's put drops a key whose value is null.
     */
    public String header = "";
    public String mobile;
    public String realname;
    /**
     * The default 0 matches neither case in getSex, so an unset code yields an empty label.
     */
    public int sexcode;
    public String age;
    public String sn = "";
    public String id;
    public String nationality;
    public String addressstr;
    public String title;
    public int orgid;
    public double longitude;
    public double latitude;
    public String patientCode;

    /**
     * Codes 1 and 2 map to the two labels; 0 or any other value gives an empty string rather than
     * null.
     */
    public String getSex() {
        switch (sexcode) {
            case 1:
                return "男";
            case 2:
                return "女";
            default:
                return "";
        }
    }

    @Override
    public void buideJson(JSONObject json) {
        // Keys are read in this order, and one failure ends the whole block; for example, a
        // non-numeric birthdate makes getLong throw after sn, cardtype, id, ecardcode, token and
        // username are set, and the later fields keep their old values.
        try {
            if (!json.isNull("sn"))
                sn = json.getString("sn");
            if (!json.isNull("cardtype"))
                cardtype = json.getString("cardtype");
            if (!json.isNull("id"))
                id = json.getString("id");
            if (!json.isNull("ecardcode"))
                ecardcode = json.getString("ecardcode");
            if (!json.isNull("token"))
                token = json.getString("token");
            if (!json.isNull("username"))
                username = json.getString("username");
            if (!json.isNull("birthdate"))
                birthdate = json.getLong("birthdate");
            if (!json.isNull("idcard"))
                idcard = json.getString("idcard");
            if (!json.isNull("header"))
                header = json.getString("header");
            if (!json.isNull("mobile"))
                mobile = json.getString("mobile");
            if (!json.isNull("realname"))
                realname = json.getString("realname");
            if (!json.isNull("sexcode"))
                sexcode = json.getInt("sexcode");
            if (!json.isNull("age"))
                age = json.getString("age");
            if (!json.isNull("nationality"))
                nationality = json.getString("nationality");
            if (!json.isNull("addressstr"))
                addressstr = json.getString("addressstr");
            if (!json.isNull("title"))
                title = json.getString("title");
            if (!json.isNull("orgid"))
                orgid = json.getInt("orgid");
            if (!json.isNull("longitude"))
                longitude = json.getDouble("longitude");
            if (!json.isNull("latitude"))
                latitude = json.getDouble("latitude");
            if (!json.isNull("patientCode"))
                patientCode = json.getString("patientCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void buideLocalJson(String jsonString) {
        try {
            // Malformed text throws here before any field is touched, so the object stays
            // unchanged; past this point keys are read in toJson's order, so a failure leaves a
            // different set of fields updated than in buideJson.
            JSONObject json = new JSONObject(jsonString);
            if (!json.isNull("cardtype"))
                cardtype = json.getString("cardtype");
            if (!json.isNull("ecardcode"))
                ecardcode = json.getString("ecardcode");
            if (!json.isNull("idcard"))
                idcard = json.getString("idcard");
            if (!json.isNull("token"))
                token = json.getString("token");
            if (!json.isNull("username"))
                username = json.getString("username");
            if (!json.isNull("birthdate"))
                birthdate = json.getLong("birthdate");
            if (!json.isNull("header"))
                header = json.getString("header");
            if (!json.isNull("mobile"))
                mobile = json.getString("mobile");
            if (!json.isNull("realname"))
                realname = json.getString("realname");
            if (!json.isNull("sexcode"))
                sexcode = json.getInt("sexcode");
            if (!json.isNull("age"))
                age = json.getString("age");
            if (!json.isNull("sn"))
                sn = json.getString("sn");
            if (!json.isNull("id"))
                id = json.getString("id");
            if (!json.isNull("nationality"))
                nationality = json.getString("nationality");
            if (!json.isNull("addressstr"))
                addressstr = json.getString("addressstr");
            if (!json.isNull("title"))
                title = json.getString("title");
            if (!json.isNull("orgid"))
                orgid = json.getInt("orgid");
            if (!json.isNull("longitude"))
                longitude = json.getDouble("longitude");
            if (!json.isNull("latitude"))
                latitude = json.getDouble("latitude");
            if (!json.isNull("patientCode"))
                patientCode = json.getString("patientCode");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // A null String field removes the key instead of storing JSON null, so it is absent
            // from the output, and the readers then leave that field as it is.
            json.put("cardtype", cardtype);
            json.put("ecardcode", ecardcode);
            json.put("idcard", idcard);
            json.put("token", token);
            json.put("username", username);
            json.put("birthdate", birthdate);
            json.put("header", header);
            json.put("mobile", mobile);
            json.put("realname", realname);
            json.put("sexcode", sexcode);
            json.put("age", age);
            json.put("sn", sn);
            json.put("id", id);
            json.put("nationality", nationality);
            json.put("addressstr", addressstr);
            json.put("title", title);
            json.put("orgid", orgid);
            // put rejects NaN or infinite doubles with a JSONException; the catch then returns the
            // object without longitude, latitude and patientCode.
            json.put("longitude", longitude);
            json.put("latitude", latitude);
            json.put("patientCode", patientCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Fixed at false, with no field consulted.
     */
    public boolean isHosp() {
        return false;
    }

}
