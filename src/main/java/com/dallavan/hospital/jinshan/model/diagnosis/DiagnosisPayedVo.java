/*
 * One paid charge entry for a patient. The cost name, date, amount, invoice number, cashier and
 * remark are all held as strings, and executionStatus is an int. ParentPayedVo groups these
 * entries under an invoice number.
 */
package com.dallavan.hospital.jinshan.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class DiagnosisPayedVo extends AbsBaseVoSerializ {
    public String costName;
    public String costdate;
    public String patientName;
    /**
     * 费用
     */
    public String amount;
    /**
     * 发票号
     */
    public String invoiceNumber;
    /**
     * 收银员
     */
    public String cashierClerk;
    public String remark;
    public int executionStatus;


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
