/*
 * Order record for one inpatient record number and dine date, with its dish lines in details.
 */
package com.dallavan.hospital.jinshan.model.dish;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

/**
 * 订餐记录详情
 */

public class DishRecordVo extends BaseVo {
    public String inHospitalRecordNumber;
    public String patientName;
    public String dineDate;
    public List<DishRecordItemVo> details;
}
