/*
 * Plain mutable holder for one referral department record, with identifiers, names, organisation
 * and contact fields; it has no behaviour, so every field is 0 or null until a caller sets it.
 */
package com.dallavan.hospital.jinshan.model.referral;

public class ReferralDeptVO {
    public int id;
    public String code;
    public String title;
    public String pcode;
    public String orgcode;
    public String spell;
    public String intro;
    public int orgid;
    public int flag;
    public int sort;
    //医院转诊科室code
    public int sources;
    //第三方转诊科室code
    public String thirdpartydeps;
    public String orgname;
    public String tel;
    public String linkman;
}
