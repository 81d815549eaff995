/*
 * Holds one evaluation record and makes it an Android Parcelable so it can be passed between
 * components. The record has a record id, an org id, a user id, patient and diagnosis strings,
 * seven int fields for visit aspects, overall evaluation and status, and free text. writeToParcel
 * writes all sixteen fields in a fixed order. The Parcel constructor reads them back in that same
 * order, and CREATOR gives the framework that constructor for rebuilding instances and arrays.
 */
package com.dallavan.hospital.jinshan.model.evaluation;

import android.os.Parcel;
import android.os.Parcelable;

/**
* 评价实体类。
*/
public class EvaluationVO implements Parcelable {
    public long recordId;
    public String orgid;
    public int userid;
    public String historyid;// 就诊记录ID
    public String patientname;// 就诊人姓名
    public String evaluationtime;// 评价时间
    public String diagnosisname;// 诊断名称
    public String diagnosisdate;// 诊断日期
    public int visitprocedure;// 就诊流程
    public int visitenvironment;// 就诊环境
    public int medicalfacility;// 诊疗设备
    public int serveattitude;// 服务态度
    public int medicaltech;// 医生技术
    public int overallevaluation;// 总体评价
    public int evaluationstatus;// 评价状态
    public String evaluationcontent;// 评价内容

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire format. The Parcel constructor must read the same types in
        // the same sequence, so adding, removing or reordering a field here needs the matching
        // change there, or every later field is read from the wrong position.
        dest.writeLong(this.recordId);
        dest.writeString(this.orgid);
        dest.writeInt(this.userid);
        dest.writeString(this.historyid);
        dest.writeString(this.patientname);
        dest.writeString(this.evaluationtime);
        dest.writeString(this.diagnosisname);
        dest.writeString(this.diagnosisdate);
        dest.writeInt(this.visitprocedure);
        dest.writeInt(this.visitenvironment);
        dest.writeInt(this.medicalfacility);
        dest.writeInt(this.serveattitude);
        dest.writeInt(this.medicaltech);
        dest.writeInt(this.overallevaluation);
        dest.writeInt(this.evaluationstatus);
        dest.writeString(this.evaluationcontent);
    }

    /**
     * Leaves every string null and every number zero until the public fields are set directly.
     */
    public EvaluationVO() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them: one long, then strings and ints
     * as they were written. A string written as null comes back as null.
     */
    protected EvaluationVO(Parcel in) {
        this.recordId = in.readLong();
        this.orgid = in.readString();
        this.userid = in.readInt();
        this.historyid = in.readString();
        this.patientname = in.readString();
        this.evaluationtime = in.readString();
        this.diagnosisname = in.readString();
        this.diagnosisdate = in.readString();
        this.visitprocedure = in.readInt();
        this.visitenvironment = in.readInt();
        this.medicalfacility = in.readInt();
        this.serveattitude = in.readInt();
        this.medicaltech = in.readInt();
        this.overallevaluation = in.readInt();
        this.evaluationstatus = in.readInt();
        this.evaluationcontent = in.readString();
    }

    /**
     * Required by the Parcelable contract. The framework calls createFromParcel to rebuild an
     * EvaluationVO and newArray to allocate arrays of them.
     */
    public static final Parcelable.Creator<EvaluationVO> CREATOR = new Parcelable.Creator<EvaluationVO>() {
        @Override
        public EvaluationVO createFromParcel(Parcel source) {
            return new EvaluationVO(source);
        }

        @Override
        public EvaluationVO[] newArray(int size) {
            return new EvaluationVO[size];
        }
    };
}
