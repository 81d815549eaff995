/*
 * Groups the fee items of one visit under a selectable header with its date, department and
 * doctor.
 */
package com.dallavan.hospital.jinshan.model.cloud.pay;

import com.dallavan.hospital.jinshan.model.CommonToPayVo;

import java.util.List;

/**
 * 已交付费用中的费用部分
 */
public class CloudPayWaitPayParentVo {
    public boolean                 isSelected;
    public String                  groupNumber; // 诊次号
    public String                  costdate; // 费用产生时间
    public String                  departmentName;  
    public String                  doctorName; // 医生姓名
    public List<CommonToPayVo>     childList; // 检查集合

    /**
     * Sets the header flag and pushes the same value to every child, so header and items match;
     * childList must be non-null.
     */
    public void setAllSelected(boolean vo) {
        isSelected = vo;
        for (CommonToPayVo child : childList) {
            child.setSelect(vo);
        }
    }

    public void setSelect(boolean select) {
        isSelected = select;
    }

}
