/*
 * Header shown above a report: type name, organisation id and name, time, source and type numbers,
 * report number and a user name. The no-argument constructor leaves every field at its default,
 * and the seven-argument one sets every field except username.
 */
package com.dallavan.hospital.jinshan.model.report;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/*
    报告的头logo

    */
public class ReportHeader extends AbsBaseVoSerializ {

    public static final long serialVersionUID = 1L;

    public String itemname;     //报告类型名称例如 检验报告 检查报告，如果多个，请一定要加换行符。。。
    public String hosid;        //操作该报告的机构id
    public String hosname;      //操作该报告的机构名称
    public String time;         //报告时间
    public int source;          //报告来源 1检验
    public int type;            //来源内类型编号
    public String oddnumber;    //报告单号
    public String username;     //报告人意思

    public ReportHeader() {
    }

    /**
     * Arguments map one to one, in order, onto the same-named fields; username stays null and must
     * be assigned afterwards when needed.
     */
    public ReportHeader(String itemname, String hosid, String hosname, String time, int source, int type, String oddnumber) {
        super();
        this.itemname = itemname;
        this.hosid = hosid;
        this.hosname = hosname;
        this.time = time;
        this.source = source;
        this.type = type;
        this.oddnumber = oddnumber;
    }


    @Override
    public void buideJson(JSONObject json) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }


}
