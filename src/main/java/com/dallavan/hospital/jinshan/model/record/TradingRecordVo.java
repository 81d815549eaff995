package com.dallavan.hospital.jinshan.model.record;

import com.app.tanklib.model.AbsBaseVoSerializ;

/**
 * 门诊交易记录（auth/outPatientFee/listPayments）
 */
public class TradingRecordVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String FPHM;//发票号码
    public String ZFBZ;//作废标志
    public String JSLX;//结算类型，如"挂号付费"
    public String SFRQ;//收费日期
    public String ZJJE;//总计金额
}
