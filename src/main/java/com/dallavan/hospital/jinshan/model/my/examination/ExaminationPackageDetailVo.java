/*
 * Package detail response: original and package prices as strings, plus the list of items the
 * package contains.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

/**
 * 套餐详情 GetPackageDetial
 */
public class ExaminationPackageDetailVo extends BaseVo {

    public String originalPrice; //套餐原价
    public String setPrice; //套餐价格
    public List<PackageDetailVo> itemList; //体检列表

}
