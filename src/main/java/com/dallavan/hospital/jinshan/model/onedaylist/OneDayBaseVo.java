/*
 * Holds the header of a one-day cost list: bed, number, insurance text, prepaid money, balance,
 * date and hospital name. Helpers turn these into display strings.
 */
package com.dallavan.hospital.jinshan.model.onedaylist;

import com.app.tanklib.model.AbsBaseVoSerializ;

import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class OneDayBaseVo extends AbsBaseVoSerializ
{
    public String bedNum;
    public String number;
    public String medicalInsurance;
    public BigDecimal preMoney;
    public BigDecimal balance;
    public String date;
    public String hosName;

    public OneDayBaseVo()
    {
    }

    public String preMoneyStr()
    {
        DecimalFormat fnum = new DecimalFormat("0.00");
        // Both money helpers return an empty string for null and otherwise two decimals, e.g. 1000
        // becomes "1000.00".
        if(preMoney==null)
            return "";
        return fnum.format(preMoney.doubleValue());
    }

    public String balanceStr()
    {
        DecimalFormat fnum = new DecimalFormat("0.00");
        if(balance==null)
            return "";
        return fnum.format(balance.doubleValue());
    }

    public String infoStr()
    {
        // String concatenation prints null fields as "null". Bed 12, number A1 and insurance X
        // give "12床  A1  X".
        return bedNum + "床" + "  " + number + "  " + medicalInsurance;
    }

    @Override
    public void buideJson(JSONObject jsonobject)
            throws JSONException
    {
    }

    @Override
    public JSONObject toJson() {
        return null;
    }
}
