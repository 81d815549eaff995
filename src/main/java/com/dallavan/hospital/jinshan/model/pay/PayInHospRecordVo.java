package com.dallavan.hospital.jinshan.model.pay;

import com.app.tanklib.model.AbsBaseVoSerializ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * vo for In hosp record
 */

public class PayInHospRecordVo extends AbsBaseVoSerializ {
    /**
     * 字段名	        类型 	是否必填	最大长度	描述	                示例值
     * departmentName	string	Y	            科室名称	                儿科
     * bedNumber	    string	Y	            床号	                    111
     * balance	        double	Y		            余额	                1000
     * totalFee	        double	Y		            使用总费用	            1500
     * inDate	        string	Y		            入院日期	                2016-06-21 18:37:46
     * outDate	        string	Y		            出院日期	                2016-07-01 08:13:11
     * otherDescription	string	Y	            备注	                    轮转面试
     * inHospitalRecordNumber	string	Y		住院流水号	                11111
     * status	        int	    Y		        0待交款 1交款中 2已出院结算

     */

    public String departmentName;
    public String bedNumber;
    /**
     * balance and totalFee are primitives and default to 0.0, so a zero cannot be told apart from
     * a value that was never set.
     */
    public double balance;
    public double totalFee;
    public String inDate;
    public String outDate;
    public String otherDescription;
    public String inHospitalRecordNumber;
    /**
     * status defaults to 0, which the table above maps to awaiting payment, so an unset record
     * reads as that state.
     */
    public int status;

    @Override
    public void buideJson(JSONObject jsonobject) throws JSONException {

    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
