package com.dallavan.hospital.jinshan.model.treat;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.util.ArrayList;

/**
 * 就诊明细中的一类费用（auth/vishistory/vishistoryDetail）
 */
public class TreatDetailVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String chargeName;//费用类别
    public String remark;//说明
    public double amount;//金额
    public ArrayList<TreatCostVo> costList = new ArrayList<>();//费用项目
}
