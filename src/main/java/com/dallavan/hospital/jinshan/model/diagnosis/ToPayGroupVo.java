/*
 * Collects unpaid items that share a prescription group number, along with the order details shown
 * for the group and a flag that selects the whole group.
 */
package com.dallavan.hospital.jinshan.model.diagnosis;

import com.app.tanklib.model.AbsBaseVoSerializ;
import com.dallavan.hospital.jinshan.model.CommonToPayVo;

import java.util.ArrayList;

/**
 * 待缴费项目按处方组号（groupNumber）分的组
 */
public class ToPayGroupVo extends AbsBaseVoSerializ {
    private static final long serialVersionUID = 1L;

    public String groupNumber;//组号
    public String costdate;//开单日期
    public String departmentName;//科室
    public String doctorName;//医生
    public boolean isSelected;//整组选中
    /**
     * Starts as an empty list, so a group with no items can be iterated without a null check.
     */
    public ArrayList<CommonToPayVo> toPayVos = new ArrayList<>();//组内项目
}
