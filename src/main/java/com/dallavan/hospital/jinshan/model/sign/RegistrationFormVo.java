/*
 * Holds one registration slip: invoice and HIS order numbers, hospital, patient card number and
 * type, name and age, queue number, schedule date, department, doctor, outNumber and fee. Card
 * type and age are ints while the fee is a string, so arithmetic on it needs parsing first;
 * buideJson does nothing and toJson returns null, so fields are filled directly.
 */
package com.dallavan.hospital.jinshan.model.sign;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：挂号单
 */

public class RegistrationFormVo extends AbsBaseVoSerializ {
    /*
     * 票据号码
     */
    public String invoiceNumber;
    /*
     * HIS订单号
     */
    public String hisOrderNumber;
    /*
     * 医院编码
     */
    public String hospitalCode;
    /*
     * 医院名称
     */
    public String hospitalName;

    /*
     * 就诊卡号
     */
    public String patientMedicalCardNumber;
    /*
     * 就诊卡类型
     */
    public int patientMedicalCardType;
    /*
     * 病人姓名
     */
    public String patientName;
    /*
     * 病人年龄
     */
    public int patientAge;
    /*
     * 号序
     */
    public String queueNumber;

    /*
     * 业务受理时间(挂号时间)
     */
    public String scheduleDate;
    /*
     * 科室编码
     */
    public String departmentCode;
    /*
     * 科室名称
     */
    public String departmentName;
    /*
     * 科室地点
     */
    public String departmentLocation;


    public String doctorName;
    /**
     * Shares its name with SignVo.outNumber, which that class notes as the registration serial
     * number.
     */
    public String outNumber;

    public String serviceFee;// 挂号费


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
