package com.dallavan.hospital.jinshan.model.prepay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

/**
 * 住院预缴金缴费记录（auth/hospitalization/listPaymentHistory）
 */
public class PayRecordVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public ArrayList<PayRecordItemVo> paymentRecord = new ArrayList<>();
}
