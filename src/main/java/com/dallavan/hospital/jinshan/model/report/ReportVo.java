/*
 * Summary of one lab or check report in a list: ids, names, number, title, two times, memo, a
 * viewed flag and source and type codes.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONObject;

/**
 * description:检验单/检查单
 */
public class ReportVo extends AbsBaseVoSerializ {

    private static final long serialVersionUID = 1L;

    public String id;
    public String itemname; //【检测项目名称】itemname
    public String hosid; //【检测机构id】hosid （条码/*查看检验报告*/）
    public String hosname; //【检测机构名称】hosname
    public String oddnumber; //【单号】oddnumber
    public String title; //【标题】title
    public String orgname; //【标题】orgname
    public long time; //【报告时间】time
    public long reporttime; //【报告时间比time返回的时间多点】reporttime
    public String memo; //【备注】memo
    /**
     * Starts at 1, so a new report counts as not viewed until code sets it to 0.
     */
    public int flag = 1;// 添加的标记,用来标记已查看不需要显示x了,0查看,1没查看
    public int source;// 1检验 2-检查
    public int type;// 报告内容类型编号

    /**
     * Unlike the sibling classes, this override leaves out the throws JSONException clause.
     */
    @Override
    public void buideJson(JSONObject json) {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
