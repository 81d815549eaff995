/*
 * Groups one service's list of schedule entries under shared department, doctor and resource
 * details; the inherited BaseVo JSON hooks are empty, so parsing through them leaves these public
 * fields unset.
 */
package com.dallavan.hospital.jinshan.model.classes;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

import java.util.List;

/**
 * 班次
 */
public class ClassesDateVo extends BaseVo {
    public String             scheduleType;
    public String             description;
    public String             deptId;
    public String             doctorLevel;
    public String             deptName;
    public int                idService;
    public int                doctorType;
    public String             resourceName;
    /**
     * 班次
     */
    public List<ScheduleDataBean> scheduleData;
}
