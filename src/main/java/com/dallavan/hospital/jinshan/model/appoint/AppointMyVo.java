/*
 * Holds one appointment record: patient, department, doctor, schedule, times, order and invoice
 * numbers, queue number and status codes. Times and dates stay plain strings, and nothing here
 * parses them. buideJson assigns nothing and toJson returns null.
 */
package com.dallavan.hospital.jinshan.model.appoint;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointMyVo extends AbsBaseVoSerializ {

    public int appointmentType;
    public String beginTime;
    public String commitTime;
    public String currentDate;
    public String departmentCode;
    public String departmentLocation;
    public String departmentName;
    public String doctorCode;
    public String doctorLevel;
    public String doctorName;
    public String endTime;
    public String hisOrderNumber;
    public String invoiceNumber;
    public String outNumber;
    public String outOrderNumber;
    public int patientAge;
    public String patientName;
    public int patientSex;
    public String queueNumber;
    public String scheduleDate;
    /**
     * The fee is kept as text, unlike the double regFee in the doctor and schedule records.
     */
    public String serviceFee;
    public String zdAppointmentType;
    public String visitAddress;
    /**
     * Status and card type are bare integers; their meanings are not mapped anywhere in this
     * class.
     */
    public int orderStatus;
    public int patientMedicalCardType;

    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
