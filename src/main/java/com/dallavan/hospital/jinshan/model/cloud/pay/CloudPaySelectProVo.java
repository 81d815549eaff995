/*
 * One check item within a paid fee, with a selection flag and a helper that formats its notes.
 */
package com.dallavan.hospital.jinshan.model.cloud.pay;

import java.io.Serializable;

/**
 * 已交付费用中的项目部分
 */
public class CloudPaySelectProVo implements Serializable {

    public String hisOrderNumber; // HIS订单号
    public String checkTime;
    public String mattersNeeding; // 注意事项
    public String checkCode; // 检查项目代码
    public String sourceNumber; // 来源编号 挂号从挂号中带过来的 检查检验需要重新传值
    public String checkName; // 检查项目名称
    public boolean isSelected;

    public String getMattersNeeding(String vo) {
        // A newline goes after each full stop 。, so each sentence sits on its own line under the
        // 注意事项 heading; a null argument throws on contains.
        if (vo.contains("。")) {
            return "注意事项\n" + vo.replace("。", "。\n");
        } else {
            return "注意事项\n" + vo;
        }
    }

    public void setSelect(boolean select) {
        isSelected = select;
    }
}
