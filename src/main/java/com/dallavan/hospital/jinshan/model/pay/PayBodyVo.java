/*
 * Holds the request body for a payment: hospital code, user ids, business type and the order
 * number, plus extra fields for in-hospital payments. toJson writes all nine fields under their
 * own field names.
 */
package com.dallavan.hospital.jinshan.model.pay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vo for body(pay)
 */
public class PayBodyVo extends AbsBaseVoSerializ {
    //医院编码
    public String hospitalCode;
    //微信openid
    public String uid;
    //fm
    public String fid;
    //0门诊，1预约，2住院预交金
    public int bustype;
    /**
     * 当bustype==0时，表示hisOrderNumber=缴费单号122792
     * 当bustype==1时，表示hisOrderNumber=preorderID
     * 当bustype==2时，表示hisOrderNumber=patientId
     */
    public String hisOrderNumber;

    //住院必传
    public String inHospitalRecordNumber;

    //住院需要
    public String identificationNumbers;//住院必传
    public String invoiceNumber;//住院必传
    public String idCard;

    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        // put drops null string fields from the JSON. bustype, being an int, is always written,
        // including its default 0.
        JSONObject json=new JSONObject();
        try {
            json.put("hospitalCode", hospitalCode);
            json.put("uid", uid);
            json.put("fid", fid);
            json.put("bustype", bustype);
            json.put("hisOrderNumber", hisOrderNumber);
            json.put("invoiceNumber", invoiceNumber);
            json.put("identificationNumbers", identificationNumbers);
            json.put("inHospitalRecordNumber", inHospitalRecordNumber);
            json.put("idCard", idCard);
        } catch (JSONException e) {
            // A put failure is only printed, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }
}
