/*
 * Holds one prescription with its header fields and the MedicationChildVo drug lines under it.
 */
package com.dallavan.hospital.jinshan.model.medication;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class MedicationGroupVo extends BaseVo
{
    public String recipeNum;//处方号
    public String deptName;//开单部门
    public String recipeDate;//开单日期
    public String doctorName;//开单医生
    public String recipeTypeName;//处方类型
    /**
     * amount and herbsDose are held as strings, not numbers.
     */
    public String amount;//金额
    public String herbsDose;//草药袋数
    /**
     * Not initialised, so it is null until assigned.
     */
    public List<MedicationChildVo> drugDetail;//子项
}
