/*
 * Carries one schedule slot: its date and weekday name, fee, remaining numbers, status and stop
 * flag, and the department, doctor and service it belongs to; ClassesDateVo holds a list of these.
 */
package com.dallavan.hospital.jinshan.model.classes;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

public class ScheduleDataBean extends BaseVo {
    public String scheduleType;
    public String description;
    public String deptId;
    public String doctorLevel;
    public int    zdResourceType;
    public int    doctorType;
    public String scheduleDate;
    public int    idDateslot;
    public String schScheduleUuid;
    public String deptName;
    public double regFee;
    public int    serviceCode;
    public String weekName;
    public int    idService;
    public int    id;
    public String doctorId;
    public String name;
    public String dateAppointment;
    public int    surplusNumber;
    public int    status;
    public int    isStop;

}
