package com.dallavan.hospital.jinshan.model.physical;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class PhysicalRecordSimple extends BaseVo {
    /**
     * 1	examinName	string	Y	体检名称	2019年简单体检
     * 2	examinDate	method "yyyy-MM-dd"	Y	体检日期	2019-05-01
     * 3	examinCost	string	 	体检费用	100
     * 4	examinNo	Y		体检编号	1234576
     * 5	examinSex	Y	1	所属性别(0为女性;1为男性;2为通用)	1
     * 6	examinType	Y		体检类型:1.常规；2.专家门诊；3.住院	1
     * 7	sort	Y		排序序号	1
     */
    public String examinName;
    /**
     * examinSex and examinType are Strings even though the table lists numeric codes, e.g.
     * examinSex holds "1", not 1.
     */
    public String examinDate;
    public String examinCost;
    public String examinNo;
    public String examinSex;
    public String examinType;
    public String sort;
}
