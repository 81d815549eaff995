package com.dallavan.hospital.jinshan.model.physical;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vo for physical record
 */
public class PhysicalRecord extends AbsBaseVoSerializ {
    //流水号	String
    public String recordId;
    //医院名称	String
    public String hosname;
    //体检日期	method testFormat = new SimpleDateFormat( "yyyy-MM-dd" );	Date
    public String date;
    //报告日期	method	Date
    public String reportDate;

    /**
     * date and reportDate are Strings, so any yyyy-MM-dd formatting named in the field comments
     * happens outside this class.
     */
    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
