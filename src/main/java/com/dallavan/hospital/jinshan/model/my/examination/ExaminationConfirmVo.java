/*
 * Collects the examinee, date and payment details for confirming a physical examination and
 * serializes them with toJson under keys equal to the field names.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 体检确认
 */
public class ExaminationConfirmVo extends BaseVo {

    /**
     * 体检人卡号
     */
    public String patientNo;
    /**
     * 体检人类型
     */
    public int bustype;
    /**
     * 用户id
     */
    public String uid;
    /**
     * 付款方式
     */
    public String payMode;
    /**
     * 交易流水
     */
    public String hospitalCode;
    /**
     * 实付金额
     */
    public double payAmount;
    /**
     * 体检人
     */
    public String patientName;
    /**
     * 体检人身份证号
     */
    public String identificationNumbers;
    /**
     * 性别
     */
    public String patientSex;
    /**
     * 手机号
     */
    public String patientPhone;
    /**
     * 身份证号
     */
    public String patientID;
    /**
     * 体检日期
     */
    public String examinDate;

    @Override
    public JSONObject toJson() {
        // A fresh object is built on each call, so later changes to the fields do not alter a JSON
        // already returned.
        JSONObject json = new JSONObject();
        try {
            // Null strings are left out, since org.json put with a null value removes the key
            // instead of storing it.
            json.put("hospitalCode", hospitalCode);
            json.put("identificationNumbers", identificationNumbers);
            json.put("patientName", patientName);
            json.put("patientSex", patientSex);
            json.put("patientNo", patientNo);
            json.put("patientPhone", patientPhone);
            json.put("patientID", patientID);
            json.put("examinDate", examinDate);
            // A NaN or infinite payAmount throws here, so the catch returns a JSON holding only
            // the eight keys put above.
            json.put("payAmount", payAmount);
            json.put("bustype", bustype);
            json.put("payMode", payMode);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
