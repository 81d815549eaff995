/*
 * Extends BaseVo with string fields for an examination's type, marks, data, times, item, booking
 * data, location and phone number, plus an int order number. It defines no methods of its own.
 */
package com.dallavan.hospital.jinshan.model.healthfile;

import com.dallavan.hospital.jinshan.model.base.BaseVo;

/**
* 处方预约就诊记录实体类。
*/
public class PerscriptionRecordVo extends BaseVo {
    public String examineType;
    public String examineMarks;
    public String examineData;
    public String examineTime;
    public String examineBeginTime;
    public String examineEndTime;
    public String examineItem;
    public String reserveData;
    public String location;
    public String phoneNumber;
    public int orderNumber;
}
