/*
 * One item inside an examination package, as listed by ExaminationPackageDetailVo, adding an
 * introduction text to the number, name and price.
 */
package com.dallavan.hospital.jinshan.model.my.examination;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class PackageDetailVo extends BaseVo {
    /**
     * 医院项目编号
     */
    public String itemNo ;
    /**
     * 体检项目名称
     */
    public String itemName ;
    /**
     * 金额
     */
    public String itemPrice ;
    
    //说明
    public String itemIntroduction;
}
