package com.dallavan.hospital.jinshan.model.cloud.archive;

/**
 * 药品信息
 */
public class CloudArchiveDetailDrugVo {
    /**
     * Element type of CloudArchiveDetailVo.drugItem; every value is kept as text.
     */
    public String drugName;             // 药品名称  
    public String drugSpecifications;   //药品规格
    public String drugConsumption;// 药品用量
    public String drugQuantum;// 用量单位
    public String drugFrequency;// 服药频次
    public String drugUsage;// 给药途径
}
