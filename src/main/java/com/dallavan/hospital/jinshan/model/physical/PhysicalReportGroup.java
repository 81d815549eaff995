/*
 * Holds one exam group of a report with its number, name, summary and PhysicalReportItem list.
 * layout defaults to 1, so callers must set 0 explicitly.
 */
package com.dallavan.hospital.jinshan.model.physical;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

public class PhysicalReportGroup extends BaseVo {
    /**
     * 体检内容总结
     */
    public String groupSummary;

    /**
     * 体检组编号
     */
    public String groupNo;

    /**
     * 体检组名称
     */
    public String groupName;

    /**
     * 体检组项目
     */
    public List<PhysicalReportItem> itemList;

    /**
     * 布局(0:平铺 1:常规布局)
     */
    public int layout = 1;
}
