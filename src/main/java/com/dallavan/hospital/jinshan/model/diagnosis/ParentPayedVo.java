/*
 * Holds the paid entries that share one invoice number, so that payment details can be listed
 * invoice by invoice.
 */
package com.dallavan.hospital.jinshan.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 出院诊间结算中的支付详情和就诊记录bean类
 */

public class ParentPayedVo extends AbsBaseVoSerializ {
    public String invoiceNumber;
    /**
     * Each element is a single paid charge, and each of those also carries its own invoiceNumber.
     */
    public List<DiagnosisPayedVo> childList;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
