/*
 * Describes one unpaid charge for a patient, with patient, department, doctor, cost and
 * insurance-card details. It also has an isSelected flag that tracks selection in memory. Nothing
 * is read from or written to JSON here: buideJson is empty and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待缴费项目
 */
public class CommonToPayVo extends AbsBaseVoSerializ {
    /**
     * 证件号码
     */
    public String identificationNumber;
    /**
     * 病人编码（门诊号）
     */
    public String patientCode;
    /**
     * 病人姓名
     */
    public String patientName;
    /**
     * 科室名称
     */
    public String departmentName;
    /**
     * 费用时间
     */
    public String costdate;
    /**
     * 费用代码
     */
    public String costCode;
    /**
     * 医生姓名
     */
    public String doctorName;
    
    /**
     * 诊疗项目类型
     */
    public String projectType;
    /**
     * 金额
     */
    public double totalCost;
    /**
     * 病人类别代码
     */
    public String patientNature;
    /**
     * 病人性质
     */
    public String patientNatureDes;
    /**
     * 病人医保卡类别
     */
    public int patientMedicalCardType;
    /**
     * 病人医保卡卡号
     */
    public String patientMedicalCardNumber;
    /**
     * 医嘱处方标志
     */
    public int medicalPrescription;
    /**
     * 项目组号
     */
    public String groupNumber;
    /**
     * 区分处方，检验和检查的标志
     */
    public int isFlag;

    /**
     * Starts false, so a new item is unselected until setSelect is called.
     */
    public boolean isSelected = false;

    public void setSelect(boolean isSelected) {
        this.isSelected = isSelected;
    }

    @Override
    public void buideJson(JSONObject json) throws JSONException {
        
    }

    /**
     * Returns null, so neither isSelected nor the charge fields are carried in JSON by this class.
     */
    @Override
    public JSONObject toJson() {
        return null;
    }
}
