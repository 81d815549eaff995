package com.dallavan.hospital.jinshan.model.sign;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：挂号、门诊缴费、预约取号通用的列队信息
 * (*若没有返回的字段以独立的Vo为准*)
 */

public class SignVo extends AbsBaseVoSerializ {
    /*
     * 门诊流水号
     */
    public String outOrderNumber;
    /*
     * 票据号码
     */
    public String invoiceNumber;
    /*
     * HIS订单号
     */
    public String hisOrderNumber;

    /*
     * 医院编码
     */
    public String hospitalCode;
    /*
     * 医院名称
     */
    public String hospitalName;
    /*
     * 医保卡类型 0-就诊卡 1-身份证 2-医保卡 3-港澳套 4-外地医保 5-异地医保 6-一卡通
     */
    public int patientMedicalCardType;
    /*
     * 病人姓名
     */
    public String patientName;
    /*
     * 病人性别
     */
    public int patientSex;
    /*
     * 病人年龄
     */
    public int patientAge;
    /*
     * 挂号流水号
     */
    public String outNumber;
    /*
     * 医生编码
     */
    public String doctorCode;
    /*
     * 业务受理时间(挂号时间)
     */
    public String commitTime;
    /*
     * 号序
     */
    public String queueNumber;
    /*
     * 服务费
     */
    public String serviceFee;
    /*
     * 科室编码
     */
    public String departmentCode;
    /*
     * 科室名称
     */
    public String departmentName;
    /*
     * 科室地址
     */
    public String departmentLocation;
    /*
     * 医生姓名
     */
    public String doctorName;
    /*
     * 医生级别名称
     */
    public String doctorLevel;
    /*
     * 预约 挂号类型：1-预约 2-挂号
     */
    public int appointmentType;

    /*
     *预约日期
     */
    public String scheduleDate;
    /**
     * 	格式 HHMM-HHMM
     *            开始时间
     */
    public String beginTime;

    /**
     *      * 格式 HHMM-HHMM
     *      结束时间
     */
    public String endTime;

    /**
     * 预约挂号接口用到 当前时间 yyyy-MM-dd HH:mm:ss
     */
    public String currentDate;


    // 挂号单状态 0代表已经取消 1代表缴费前就诊
    public int orderStatus;

    /**
     * patientMedicalCardType and orderStatus default to 0 when unset, which already reads as a
     * visit card and as a cancelled order.
     */
    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
